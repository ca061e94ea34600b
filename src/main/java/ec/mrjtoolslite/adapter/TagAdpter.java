/*
 * Lists tags as tappable rows. A tap appends the tag to an internal selection list and to the
 * given tag container, then scrolls the given scroll view to its bottom. The selection list only
 * grows here, and getSelectedTag hands out the same list object.
 */
package ec.mrjtoolslite.adapter;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.bean.Tag;

import java.util.ArrayList;
import java.util.List;

public class TagAdpter extends BaseQuickAdapter<Tag,BaseViewHolder> {
    List<Tag> selectedTag = new ArrayList<>();
    private final TagContainerLayout tagSendForWho1;
    private final ScrollView scrollView1;

    public TagAdpter(List<Tag> data, TagContainerLayout tagSendForWho1, ScrollView scrollView1) {
        super(R.layout.item_tag, data);
        this.tagSendForWho1 = tagSendForWho1;
        this.scrollView1 = scrollView1;

    }

    @Override
    protected void convert(BaseViewHolder viewHolder, final Tag item) {
        viewHolder.setText(R.id.resolution_tv,item.getName());
        TextView resolutionTv = viewHolder.getView(R.id.resolution_tv);
        // indexOf compares with equals, so a tap on a tag equal to one already selected is ignored
        // and the container gets no duplicate.
        viewHolder.getView(R.id.ll_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    //如果tag已经选中，不允许重复选中
                    if (selectedTag.indexOf(item) != -1) {
                        return;
                    }
                //给选中tag列表增加一个标签
                selectedTag.add(item);
                //标签控件增加一个tag

                tagSendForWho1.addTag(item.getName());
                //滚动条刷新到底部
                scrollView1.postDelayed(new Runnable() {
                    // The 150 ms delay lets the container lay out the new tag before the scroll,
                    // so the scroll reaches it.
                    @Override
                    public void run() {
                        scrollView1.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 150);

            }
        });


    }

    /**
     * Returns the live list, so changes made by the caller affect the duplicate check on later
     * taps.
     */
    public List<Tag> getSelectedTag() {
        return selectedTag;
    }
}
