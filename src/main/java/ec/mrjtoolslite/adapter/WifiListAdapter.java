/*
 * Fills list rows from Wi-Fi scan results, picking a signal icon from the reported level and from
 * whether the network looks open. It shows a recommend label for the stored target SSID or for
 * names with a fixed prefix. Rows are recycled through a holder kept in the view tag. Each bind
 * also reads connection info from the WifiController singleton and hides the row while that info
 * has no SSID. setWifiList swaps the backing list and refreshes.
 */
package ec.mrjtoolslite.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.business.ProcessorManager;
import ec.mrjtoolslite.wifi.WifiController;

import java.util.List;

public class WifiListAdapter extends BaseAdapter {
    private Context mContext;
    private Resources mResource;
    private LayoutInflater mLayoutInflater;
    private List<ScanResult> mWifiList;
    class ViewHolder{
        TextView txtWifiName;
        TextView txtRecommend;
        ImageView imageWifiSignal;
    }
    public WifiListAdapter(Context context,List<ScanResult> wifiList){
        mWifiList = wifiList;
        mLayoutInflater = LayoutInflater.from(context);
        mResource = context.getResources();
        mContext = context;
    }
    public void setWifiList(List<ScanResult> wifiList){
        mWifiList = wifiList;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mWifiList.size();
    }
    @Override
    public Object getItem(int position) {
        return mWifiList.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.wifi_list_item,null);
            holder = new ViewHolder();
            holder.txtWifiName = (TextView)convertView.findViewById(R.id.txt_wifi_name);
            holder.txtRecommend = (TextView)convertView.findViewById(R.id.txt_recommend);
            holder.imageWifiSignal = (ImageView)convertView.findViewById(R.id.image_wifi_signal_strength);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Guards against a position past the end of the list, returning the row unfilled.
        if(position >= mWifiList.size()){
            return convertView;
        }

        ScanResult sr = mWifiList.get(position);
        boolean isEncrypt = true;
        // Only these two exact capability strings count as open. Any other string, including ones
        // with extra flags, selects a lock icon.
        if(sr.capabilities.equals("[ESS]") || sr.capabilities.equals("[WPS][ESS]")){
            isEncrypt = false;
        }
        int signalIconResId = 0;
        // Levels map to four bars: 0 to -50 gives 4, -51 to -70 gives 3, -71 to -80 gives 2, and
        // -81 to -100 gives 1, so a level of -65 picks the 3-bar icon. A level outside 0 to -100
        // matches no branch and leaves the id at 0.
        int signalStrength = sr.level;
        if(signalStrength <= 0 && signalStrength >= -50){
            if(isEncrypt){
                signalIconResId = R.drawable.ic_wifi_lock_signal_4;
            }else{
                signalIconResId = R.drawable.ic_wifi_signal_4;
            }
        }else if(signalStrength < -50 && signalStrength >= -70){
            if(isEncrypt){
                signalIconResId = R.drawable.ic_wifi_lock_signal_3;
            }else{
                signalIconResId = R.drawable.ic_wifi_signal_3;
            }
        }else if(signalStrength < -70 && signalStrength >= -80){
            if(isEncrypt){
                signalIconResId = R.drawable.ic_wifi_lock_signal_2;
            }else{
                signalIconResId = R.drawable.ic_wifi_signal_2;
            }
        }else if(signalStrength < -80 && signalStrength >= -100){
            if(isEncrypt){
                signalIconResId = R.drawable.ic_wifi_lock_signal_1;
            }else{
                signalIconResId = R.drawable.ic_wifi_signal_1;
            }
        }
        WifiInfo wifiInfo = WifiController.getInstance().getWifiInfo();
        String currentSSID = wifiInfo.getSSID();
        // INVISIBLE rather than GONE keeps the row's space in the list.
        if(currentSSID == null){
            convertView.setVisibility(View.INVISIBLE);
        }else{
            convertView.setVisibility(View.VISIBLE);
            // The label shows when the SSID equals the one stored in ProcessorManager or starts
            // with the fixed prefix. indexOf returning 0 means a match at the start.
            if((ProcessorManager.CURR_WIFI_SSID != null && ProcessorManager.CURR_WIFI_SSID.equals(sr.SSID)) || sr.SSID.indexOf("XIAOZHOU")==0){
                holder.txtRecommend.setVisibility(View.VISIBLE);
            }else{
                holder.txtRecommend.setVisibility(View.INVISIBLE);
            }
        }
        holder.txtWifiName.setText(sr.SSID);
        holder.imageWifiSignal.setImageResource(signalIconResId);

        return convertView;
    }

}
