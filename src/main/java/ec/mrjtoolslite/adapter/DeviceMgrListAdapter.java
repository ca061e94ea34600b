/*
 * Builds device list rows from a mixed list. Items of type "sep" are section headers; all other
 * items are device rows. Each kind has its own layout and holder, and a recycled view is reused
 * only when its tag holds the matching holder. A device row shows its name, binding and instance
 * text, plus one network button. The button's label, colour, visibility and action depend on
 * online state, model, software version and optional permission. Clicks go to ButtonClickListener.
 * changeData and setPermission replace state and redraw the list.
 */
package ec.mrjtoolslite.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.bean.device.DeviceListItem;
import ec.mrjtoolslite.bean.device.DeviceListSep;
import ec.mrjtoolslite.bean.device.DeviceMode;
import ec.mrjtoolslite.bean.device.DeviceRsp;
import ec.mrjtoolslite.bean.rn.DeviceList;
import ec.mrjtoolslite.utils.StringUtils;
import ec.mrjtoolslite.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:设备列表适配器
 */

public class DeviceMgrListAdapter extends BaseAdapter {
  /**
   * A "sep" item must be a DeviceListSep and any other item a DeviceRsp, otherwise the casts in
   * getView throw.
   */
  private List<DeviceListItem> datas;
  private LayoutInflater mInflater;
  private Context mContext;
  private ButtonClickListener mListener;
  private DeviceList permission;
  private Resources res;

  /**
   * 设备列表适配器
   * @param datas         //数据列表
   * @param ctx           //上下文
   * @param mListener     //按钮点击响应
   */
  public DeviceMgrListAdapter(ArrayList<DeviceListItem> datas, Context ctx, ButtonClickListener mListener) {
    this.datas = datas;
    this.mContext = ctx;
    this.mListener = mListener;
    mInflater = LayoutInflater.from(ctx);
    res = ctx.getResources();
  }

  /** 不能将分割行设置成可点击*/
  @Override
  public boolean isEnabled(int position) {
    // Separator rows cannot be clicked. getType must not be null for any item.
    if (datas.get(position).getType().equals("sep")) {
      return false;
    }

    return true;
  }

  @Override
  public Object getItem(int position) {
    // Always returns null, so callers must read items from their own list.
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getCount() {
    if(datas != null)
      return datas.size();

    return 0;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    DeviceListItem item = datas.get(position);
    if (item.getType().equals("sep")) {
      ViewHolderSep spHolder;
      final DeviceListSep sep = (DeviceListSep) item;
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.item_devicelist, null);
        spHolder = new ViewHolderSep(convertView);
        convertView.setTag(spHolder);
      } else {
        // A recycled view may belong to the other row kind, so it is inflated again when the
        // holder class differs.
        if (convertView.getTag() instanceof ViewHolderSep)
          spHolder = (ViewHolderSep) convertView.getTag();
        else {
          convertView = mInflater.inflate(R.layout.item_devicelist, null);
          spHolder = new ViewHolderSep(convertView);
          convertView.setTag(spHolder);
        }
      }
      // Padding is reset to 0 in the else branch because recycled views keep their old padding.
      if(sep.getStatus().equals(UIUtils.getString(R.string.device_mgr_not_online))){
        convertView.setPadding(0, 16, 0, 0);
      } else {
        convertView.setPadding(0, 0, 0, 0);
      }
      spHolder.spName.setText(sep.getStatus());
      spHolder.spNumber.setText(String.valueOf(sep.getNumber()));
    } else {
      ViewHolderData dataHolder;
      final DeviceRsp data = (DeviceRsp) item;
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.item_devicetitle, null);
        dataHolder = new ViewHolderData(convertView);
        convertView.setTag(dataHolder);
      } else {
        if (convertView.getTag() instanceof ViewHolderData)
          dataHolder = (ViewHolderData) convertView.getTag();
        else {
          convertView = mInflater.inflate(R.layout.item_devicetitle, null);
          dataHolder = new ViewHolderData(convertView);
          convertView.setTag(dataHolder);
        }
      }
      // Joined by plain concatenation, so a null alias shows as "null".
      dataHolder.tvName.setText(data.alias + "(" + data.getImei() + ")");
      String dbp = data.getDeviceBindPassageways() == null ? "" : data.getDeviceBindPassageways();
      dataHolder.tvDeviceBind.setText(mContext.getResources().getString(R.string.TvDeviceBind) + dbp);
      String instance = data.getDeviceBindInstances() == null ? "" : data.getDeviceBindInstances();
      dataHolder.tvInstance.setText(mContext.getResources().getString(R.string.TvInstance) + instance);



      DeviceMode deviceMode = StringUtils.getModeBySn(data.getImei());

      // Online rows may show a red remove-network button. Offline rows show a blue set-network
      // button whatever the model.
      if(data.isOnline()){
        if (deviceMode == DeviceMode.M1){
          //M1是否1.3.3及以上版本
          if (getSoftWareVersion(data.getSoftVersion()) < 133) {
            dataHolder.btnNet.setVisibility(View.INVISIBLE);
          } else if (data.isOnline()) {
            dataHolder.btnNet.setVisibility(View.VISIBLE);
            dataHolder.btnNet.setText(mInflater.getContext().getResources().getString(R.string.device_mgr_remove_network));
            dataHolder.btnNet.setTextColor(mInflater.getContext().getResources().getColorStateList(R.color.red_text_color));
            dataHolder.btnNet.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                mListener.deleteNet(data);
              }
            });
          } else {
            dataHolder.btnNet.setVisibility(View.GONE);
          }
        }else if (deviceMode == DeviceMode.M2 || deviceMode == DeviceMode.M1S || deviceMode == DeviceMode.M3 || deviceMode == DeviceMode.M4 ||
                deviceMode == DeviceMode.M6 ||deviceMode == DeviceMode.N1 || deviceMode == DeviceMode.N2 || deviceMode == DeviceMode.C1) {
          dataHolder.btnNet.setVisibility(View.VISIBLE);
          dataHolder.btnNet.setText(mInflater.getContext().getResources().getString(R.string.device_mgr_remove_network));
          dataHolder.btnNet.setTextColor(mInflater.getContext().getResources().getColorStateList(R.color.red_text_color));
          dataHolder.btnNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              mListener.deleteNet(data);
            }
          });
     }
        // Checked after the model branches, so a denied permission hides the button. A null
        // permission means no limit.
        if (permission != null) {
          if (!permission.getParam().getPermission().isAllowDelNet()){
            dataHolder.btnNet.setVisibility(View.GONE);
          }
        }
      }else{
        dataHolder.btnNet.setVisibility(View.VISIBLE);
        dataHolder.btnNet.setText(mInflater.getContext().getResources().getString(R.string.device_mgr_set_network));
        dataHolder.btnNet.setTextColor(mInflater.getContext().getResources().getColorStateList(R.color.blue_text_color));
        dataHolder.btnNet.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            mListener.setNet(data);
          }
        });
      }

      // Applies whether the device is online or not, so M4 and UNKOWN rows never show the button.
      if (deviceMode == DeviceMode.M4 || deviceMode == DeviceMode.UNKOWN) {
        dataHolder.btnNet.setVisibility(View.GONE);
      }
    }
    return convertView;
  }

  /** TextView wrapper*/
  private static class ViewHolderSep {
    public TextView spName;
    public TextView spNumber;

    public ViewHolderSep(View v) {
      spName = (TextView) v.findViewById(R.id.device_list_separate_item_tv_name);
      spNumber = (TextView) v.findViewById(R.id.device_list_separate_item_tv_amount);
    }
  }

  /** TextView wrapper*/
  private static class ViewHolderData {
    public TextView tvName;
    public TextView btnNet;
    public TextView tvDeviceBind;  //设备绑定库存
    public TextView tvInstance;    //数据实例

    public ViewHolderData(View v) {
      tvName = (TextView) v.findViewById(R.id.tv_name);
      btnNet = (TextView) v.findViewById(R.id.btn_net);
      tvDeviceBind = (TextView) v.findViewById(R.id.tv_deviceBind);
      tvInstance = (TextView) v.findViewById(R.id.tv_instance);
    }
  }

  /** 改变数据*/
  public void changeData(List<DeviceListItem> datas) {
    this.datas = datas;
    // notifyDataSetChanged reruns getView so the new list is drawn.
    notifyDataSetChanged();
  }

  /** 设置权限列表*/
  public void setPermission(DeviceList permission) {
    this.permission = permission;
    // Redraws so the permission check is applied to every online row.
    notifyDataSetChanged();
  }

  /**
   * setNet is called from offline rows and deleteNet from online rows.
   */
  public interface ButtonClickListener {
    void setNet(DeviceRsp data);
    void deleteNet(DeviceRsp data);
  }

  /**
   * 如果软件版本为2.0.3 返回 203
   * @param softwareVersion
   * @return
   */
  int getSoftWareVersion(String softwareVersion) {
    // Needs exactly five characters and reads digits at positions 0, 2 and 4. "2.0.3" gives 203,
    // "1.10.2" gives 0, and a non-digit at those positions throws NumberFormatException.
    if (softwareVersion == null)
      return 0;

    if (softwareVersion.length() != 5) {
      return 0;
    }

    int hundredsPlace = Integer.valueOf(String.valueOf(softwareVersion.charAt(0)));
    int decadePlace = Integer.valueOf(String.valueOf(softwareVersion.charAt(2)));
    int unitPlace = Integer.valueOf(String.valueOf(softwareVersion.charAt(4)));

    int softVersion = hundredsPlace * 100 + decadePlace * 10 + unitPlace;

    return softVersion;
  }
}
