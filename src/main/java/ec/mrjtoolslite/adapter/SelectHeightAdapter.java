/*
 * Shows an array of height labels in a list, each row with a check box that is ticked only for the
 * position set through setSelectPosition. The starting value of -1 ticks none. Rows are recycled
 * through a holder kept in the view tag.
 */
package ec.mrjtoolslite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import ec.mrjtoolslite.R;

/**
 * 选择高度适配器
 */

public class SelectHeightAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String[] heightArray;
    private int selectPosition = -1;

    public SelectHeightAdapter(String[] heightArray, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.heightArray = heightArray;
    }

    @Override
    public int getCount() {
        return heightArray.length;
    }

    @Override
    public Object getItem(int position) {
        return heightArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Does not refresh the list, so notifyDataSetChanged has to be called afterwards for the tick
     * to move.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder=new ViewHolder();

            convertView = inflater.inflate(R.layout.select_height_item, null);
            holder.text = (TextView)convertView.findViewById(R.id.tv_height);
            holder.cb = (CheckBox) convertView.findViewById(R.id.check_box);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The check box is display-only, so taps reach the row and the ticked state comes from
        // selectPosition alone.
        holder.cb.setClickable(false);
        // Both branches set the state because a recycled row may still be ticked from another
        // position.
        if (selectPosition == position) {
            holder.cb.setChecked(true);
        } else {
            holder.cb.setChecked(false);
        }
        holder.text.setText(heightArray[position]);


        return convertView;
    }


    private class ViewHolder {
        TextView text;
        CheckBox cb;

    }
}
