/* Stand-in for androidtagview (not served by a registry): a row of removable tags. */
package co.lujun.androidtagview;

import android.content.Context;
import android.widget.TextView;

/** One tag; its text ends with a cross that removes it. */
public class TagView extends TextView {
    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }

    private final String tagText;

    public TagView(Context context, String text) {
        super(context);
        tagText = text;
        setText(text + " ×");
        setPadding(16, 8, 16, 8);
    }

    public String getTagText() {
        return tagText;
    }
}
