/*
 * Shows a list of tags parsed from the "datas" JSON extra and lets the user pick some. The chosen
 * tags appear in a TagContainerLayout, and each one can be removed with its cross. Confirm, the
 * back image and the back key all return the chosen tags as JSON in the "selected" extra with
 * RESULT_OK.
 */
package ec.mrjtoolslite.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.adapter.TagAdpter;
import ec.mrjtoolslite.bean.Tag;
import ec.mrjtoolslite.bean.event.AccountOfInstanceRsp;
import ec.mrjtoolslite.bean.event.EventTypeListRsp;
import ec.mrjtoolslite.ui.base.BaseActivity;

import java.util.List;

public class TagSelectActivity extends BaseActivity {

    @BindView(R.id.image_back)
    ImageView imageBack;
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.sl_tag)
    ScrollView slTag;
    @BindView(R.id.tv_tagSendForWho)
    TagContainerLayout tagSendForWho;
    @BindView(R.id.recyclerView)
    RecyclerView rvTagList;

    private TagAdpter tagAdpter;
    /**
     * Filled by Gson from the "datas" JSON, using the element type chosen by the "type" extra.
     */
    private List<Tag> tags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tag);
        ButterKnife.bind(this);
        initData();
        initEvent();
    }

    private void initData() {
        Intent intent = getIntent();
        String jsonString = intent.getStringExtra("datas");
        // The "type" extra picks the element type for parsing: account entries or event types.
        // Any other value closes the screen without building the list.
        int type = intent.getIntExtra("type", 0);
        switch (type) {
            case AddEventActivity.ACCOUNT_OK:
                tags = new Gson().fromJson(jsonString, new TypeToken<List<AccountOfInstanceRsp.DataBean>>() {
                }.getType());
                break;
            case AddEventActivity.TYPE_OK:
                tags = new Gson().fromJson(jsonString, new TypeToken<List<EventTypeListRsp.DataBean>>() {
                }.getType());
                break;
            default:
                finish();
                return;
        }
        // The adapter gets the parsed list together with the tag container and its scroll view;
        // its getSelectedTag list is what gets returned.
        tagAdpter = new TagAdpter(tags, tagSendForWho, slTag);
        rvTagList.setAdapter(tagAdpter);
        rvTagList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void initEvent() {
        tagSendForWho.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {

            }

            @Override
            public void onTagLongClick(int position, String text) {


            }

            @Override
            public void onTagCrossClick(int position) {

                // Removing the same position from the adapter's selected list and from the
                // container keeps the two lists in step, so a later cross click matches the right
                // entry.
                tagAdpter.getSelectedTag().remove(position);
                tagSendForWho.removeTag(position);
            }

        });

    }

    @OnClick({R.id.image_back, R.id.tv_confirm})
    public void onViewClicked(View view) {
        // Both ids go to back(), so the back image returns the selection just as confirm does.
        switch (view.getId()) {
            case R.id.image_back:
                back();
                break;
            case R.id.tv_confirm:
                back();
                break;
            default:
                break;
        }
    }

    private void back() {
        // Reuses the launching intent as the result, so the original "datas" and "type" extras go
        // back to the caller along with "selected".
        Intent intent = getIntent();
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();

        intent.putExtra("selected", gson.toJson(tagAdpter.getSelectedTag()));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also returns the selection with RESULT_OK instead of cancelling, and the
        // event is reported as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
