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

    public TagView(Context context, String text) {
        super(context);
        setText(text + " ×");
        setPadding(16, 8, 16, 8);
    }
}
