/*
 * Response whose data field holds one device's full details: identity, network settings,
 * timestamps, mounting values, and box and point positions as integers. DataEntity keeps
 * everything in public fields and is Serializable. Its only logic is getLens, which falls back to
 * a character of the IMEI when lens is empty.
 */
package ec.mrjtoolslite.bean.device;

import ec.mrjtoolslite.bean.BaseRsp;
import ec.mrjtoolslite.utils.StringUtils;

import java.io.Serializable;

public class GetDeviceDetailRsp extends BaseRsp {

    public DataEntity data;
    /**
     * Serializable, so the detail record can be stored or handed on without the response wrapper.
     */
    public static class DataEntity implements Serializable {
        //     设备ID
        public String deviceId;
        //     设备IMEI
        public String imei;
        public String imsi;//:设备Imsi
        public String wlanMac;//:设备Mac地址
        public String wlanSsid;//:设备Ssid
        //     设备别名
        public String alias;
        //     设备类型
        public String product;
        //     设备机型
        public String mode;
        //     到期时间
        public String serviceDate;
        //     设备是否已联网
        public boolean online;
        //     主DNS
        public String masterDns;
        //     副DNS
        public String slaveDns;
        //     安全版本
        public String security;
        public String lens;
        //     设备登录ip
        public String ip;
        //     设备登录ip掩码
        public String mask;
        //     网关
        public String gateway;
        //     软件版本号
        public String softVersion;
        //     最后登录时间
        public String lastLogin;
        //     最后心跳时间
        public String lastHeart;
        //     最后上报数据时间
        public String lastDataTime;
        //     最近live包上报时间
        public String lastReport;
        //     是否已经初始化过网络
        public boolean initNetwork;
        public int direction;
        public int height;
        public int boxTop;// : 盒子的距离顶部的位置
        public int boxRight;// : 盒子的距离右边的位置
        public int boxBottom;// : 盒子的距离底部的位置
        public int boxLeft;// : 盒子的距离左边的位置
        public int topPoint;// : 测量点顶部
        public int rightPoint;// : 测量点右边
        public int bottomPoint;// : 测量点底部
        public int leftPoint;// : 测量点左边
        public String img;//:抓拍图片
        public int netType;
        public String password;
        public String ssid;
        public String encrypt;

        // 未返回镜头信息时，取IMEI的第三位
        public String getLens() {
            // When StringUtils.isEmpty reports lens as empty, returns the single character at
            // index 2 of imei; for example, imei "86123" gives "1". In that case imei must be
            // non-null and at least three characters long, or the call throws.
            if(StringUtils.isEmpty(lens)) {
                return imei.substring(2, 3);
            }
            return lens;
        }
    }

}
