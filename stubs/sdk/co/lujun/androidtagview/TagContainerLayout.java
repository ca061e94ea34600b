/* Stand-in for androidtagview (not served by a registry): a row of removable tags. */
package co.lujun.androidtagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;


/** Tags in order; a tap on a tag's cross asks the listener to remove it. */
public class TagContainerLayout extends LinearLayout {
    private TagView.OnTagClickListener listener;

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.listener = listener;
    }

    public void addTag(String text) {
        final TagView tag = new TagView(getContext(), text);
        tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTagCrossClick(indexOfChild(tag));
                }
            }
        });
        addView(tag);
    }

    public void removeTag(int position) {
        removeViewAt(position);
    }
}
