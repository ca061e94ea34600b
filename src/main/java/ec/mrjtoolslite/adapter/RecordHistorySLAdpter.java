/*
 * Binds recorded time ranges to list rows, showing each as a short start~end label. A tap
 * highlights that row and reports the range to the registered listener for playback. The selected
 * index is shared by the click handler, setPosition and convert, which compares it with each row's
 * adapter position on every bind. A tap stores the index and calls notifyDataSetChanged, so every
 * visible row is rebound and the old highlight is cleared.
 */
package ec.mrjtoolslite.adapter;

import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmevex.qysdk.HourIndexInfo;
import com.evmevex.qysdk.RegionTimeInfo;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.utils.DateUtils;

import java.text.ParseException;
import java.util.List;

public class RecordHistorySLAdpter extends BaseQuickAdapter<RegionTimeInfo,BaseViewHolder> {
    /**
     * -1 means no row is highlighted. It is compared with adapter positions, so it has to stay in
     * step with changes to the data.
     */
    private  int selectedPosition=  -1;
    private RecordHistorySLListener mRecordHistorySLListener;

    public RecordHistorySLAdpter(List<RegionTimeInfo> data) {
        super(R.layout.item_history, data);


    }

    @Override
    protected void convert(final BaseViewHolder viewHolder, final RegionTimeInfo item) {
        View view = viewHolder.getView(R.id.ll_parent);
        // 判断是否被选中 改变颜色
            if (selectedPosition == viewHolder.getAdapterPosition()){
                view.setBackgroundColor(Color.parseColor("#dddddd"));
            }else{
                view.setBackgroundColor(Color.WHITE);

            }
        HourIndexInfo start_time = item.getStart_time();
        HourIndexInfo end_time = item.getEnd_time();

        // Full timestamps use the same layout as the pattern parsed in the click handler; for
        // example, month 3 and second 5 become "03" and "05".
        final String strStartTime = start_time.getYear()+ "-" +getTwoTime(start_time.getMonth()) + "-" + getTwoTime(start_time.getDay()) + " " + getTwoTime(start_time.getHour()) + ":" + getTwoTime(start_time.getMinute()) + ":" + getTwoTime(start_time.getSecond());
        final String strEndTime = end_time.getYear() + "-" + getTwoTime(end_time.getMonth()) + "-" + getTwoTime(end_time.getDay()) + " " + getTwoTime(end_time.getHour()) + ":" + getTwoTime(end_time.getMinute()) + ":" + getTwoTime(end_time.getSecond());//视频结束时间
        // The display labels drop the year and seconds, giving row text like "03-05 08:30~03-05
        // 09:10".
        String time1 = getTwoTime(start_time.getMonth()) + "-" + getTwoTime(start_time.getDay()) + " " + getTwoTime(start_time.getHour()) + ":" + getTwoTime(start_time.getMinute());
        String time2 = getTwoTime(end_time.getMonth()) + "-" + getTwoTime(end_time.getDay()) + " " + getTwoTime(end_time.getHour()) + ":" + getTwoTime(end_time.getMinute());


        viewHolder.setText(R.id.tv_time_node,time1+ "~" +time2);

            view.setOnClickListener(new View.OnClickListener() {//添加点击事件

                @Override
                public void onClick(View v) {
                    try {
                        // The position is stored before parsing, so the highlight moves even if
                        // parsing fails and nothing plays.
                        selectedPosition = viewHolder.getAdapterPosition();
                        notifyDataSetChanged();
                        if (mRecordHistorySLListener!=null){
                            long time = DateUtils.stringToLong(strStartTime, "yyyy-MM-dd HH:mm:ss");
                            long endStamp = DateUtils.stringToLong(strEndTime, "yyyy-MM-dd HH:mm:ss");
                            // Passes the parsed start divided by 1000 and the raw end-minus-start
                            // difference. With millisecond stamps, a one-minute range gives a
                            // second argument of 60000.
                            mRecordHistorySLListener.play(time / 1000, endStamp - time);
                            Log.e("time","time:"+time/1000);
                            Log.e("time","length:"+(endStamp - time));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            });


    }
    /**
     * Zero-pads to two digits: 7 becomes "07" and 12 stays "12".
     */
    private String getTwoTime(int time) {
        if (time < 10) {
            return "0" + time;
        } else {
            return "" + time;
        }
    }
    /**
     * Changes only the stored index; the caller has to refresh the adapter for the highlight to
     * move.
     */
    public void setPosition(int position){
            this.selectedPosition =position;
    }

    public void setmRecordHistorySLListener(RecordHistorySLListener listener) {
        this.mRecordHistorySLListener = listener;
    }
    public interface RecordHistorySLListener{
          void play(long time,long endTime);
    }
}
