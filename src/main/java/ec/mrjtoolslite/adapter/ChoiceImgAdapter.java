/*
 * Adapter for the event image grid. Each entry is either an image path loaded with Glide or the
 * literal "add", which shows the add tile. Tapping the add tile asks AddEventActivity to pick as
 * many images as fit within six. Tapping an image opens EditImgActivity and tells the activity
 * which image is being edited. Rows are never recycled.
 */
package ec.mrjtoolslite.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.ui.act.AddEventActivity;
import ec.mrjtoolslite.ui.act.EditImgActivity;
import ec.mrjtoolslite.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ChoiceImgAdapter extends BaseAdapter {
    List<String> mImgs = new ArrayList<>();
    private final AddEventActivity mConext;
    private final int width;
    private final int itemWidth;

    public ChoiceImgAdapter(AddEventActivity conext, List<String> imgs) {
        mImgs = imgs;
        this.mConext = conext;
        WindowManager wm = (WindowManager) mConext.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        // Computed as (screen width − 2 × dip2px(10)) / 3 with integer division. For example, a
        // 1080-pixel screen with dip2px returning 30 gives (1080 − 60) / 3 = 340.
        itemWidth = (width - DensityUtil.dip2px(mConext, 10.0F) * 2) / 3;
    }

    @Override
    public int getCount() {
        return mImgs.size();
    }

    @Override
    public Object getItem(int i) {
        return mImgs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Inflates a fresh view on every call and ignores the recycled one.
        View xConvertView = LayoutInflater.from(mConext).inflate(R.layout.item_event_img, null);
        final ChoiceImgAdapter.ViewHolder holder = new ChoiceImgAdapter.ViewHolder(xConvertView);
        final String imgUrl = mImgs.get(position);
        // The match is an exact string compare, so a path equal to "add" would show the add tile.
        if (imgUrl.equals("add")) {
            holder.imgEnvet.setImageResource(R.drawable.add_img);
            holder.tvAddImg.setVisibility(View.VISIBLE);
            holder.imgEnvet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list size includes the "add" entry. For example, three images plus "add"
                    // give 6 − 4 = 2.
                    mConext.goLucksiege(6 - mImgs.size());
                    holder.imgEnvet.setBackgroundResource(R.drawable.boder);
                }
            });
        } else {
            Glide.with(mConext).load(imgUrl).asBitmap()
                    .centerCrop()
                    .placeholder(R.color.color_f6)
                    .into(holder.imgEnvet);
            holder.imgEnvet.setBackgroundResource(R.color.transparent);
            holder.imgEnvet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mConext, EditImgActivity.class);
                    intent.putExtra("img", imgUrl);
                    // AddEventActivity receives request code 13 in its result callback.
                    mConext.startActivityForResult(intent, 13);
                    mConext.setEditBitmapUrl(imgUrl);
                }
            });
        }

        return xConvertView;
    }


    /**
     * ButterKnife fills both annotated fields from the inflated item layout.
     */
    static class ViewHolder {
        @BindView(R.id.imgEnvet)
        ImageView imgEnvet;
        @BindView(R.id.tv_add_img)
        TextView tvAddImg;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
