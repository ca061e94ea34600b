/*
 * Binds each EZDeviceRecordFile to an item_history row showing its start and stop time, and keeps
 * one row selected. A tap stores that row's adapter position, redraws all rows so only it is grey,
 * then hands the record to the EZSDK listener's Play.
 */
package com.mibetor.adpter;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ezuikit.R;
import com.mibetor.comm.EZSDK;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The day's SD-card records, "MM-dd HH:mm~MM-dd HH:mm"; a tap highlights the row and plays it.
 */
public class RecordHistoryAdpter extends BaseQuickAdapter<EZDeviceRecordFile, BaseViewHolder> {
    private final EZSDK mListener;
    /**
     * Adapter position of the grey row; -1 means no row is highlighted.
     */
    private int selectedPosition = -1;

    public RecordHistoryAdpter(List<EZDeviceRecordFile> data, EZSDK listener) {
        super(R.layout.item_history, data);
        mListener = listener;
    }

    /**
     * Only stores the position; rows show the change when they are next bound.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final EZDeviceRecordFile item) {
        // E.g. a record from 09:05 to 09:35 on 3 March shows "03-03 09:05~03-03 09:35".
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.US);
        helper.setText(R.id.tv_time_node, format.format(item.getStartTime().getTime()) + "~" + format.format(item.getStopTime().getTime()));
        View row = helper.getView(R.id.ll_parent);
        row.setBackgroundColor(selectedPosition == helper.getAdapterPosition() ? Color.parseColor("#dddddd") : Color.WHITE);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = helper.getAdapterPosition();
                // Redraws every row so the previously grey row turns white again before playing
                // starts.
                notifyDataSetChanged();
                mListener.Play(item);
            }
        });
    }
}
