/*
 * Drives Wi-Fi switching through WifiController on background threads, retrying on a fixed
 * schedule. doProcess joins the user's network with ssid, password, keyType and encryptType, which
 * must be set first, calling the controller every 5 seconds for up to MAX_SWITCH_WIFI_TIMES
 * attempts. switchToDevWifi joins the device network with a random static address, up to 30
 * attempts, and tells the handler when they run out. Each loop stops only when stopSwitchWifi
 * clears its flag or its attempts are used up. disconnectDevWifi then drops and removes the
 * network id from the last device attempt.
 */
package ec.mrjtoolslite.business;

import android.os.Handler;
import android.os.SystemClock;

import ec.mrjtoolslite.utils.LogUtils;
import ec.mrjtoolslite.wifi.WifiController;

import java.util.Random;

public class SwitchWifiProcessor extends Processor{
    private static String TAG = "SwitchWifiProcessor";
    /**
     * volatile so a stopSwitchWifi call from another thread is seen by the loop threads at their
     * next check.
     */
    private volatile boolean wifiSwitching;
    private volatile boolean devWifiSwitching;
    /**
     * Ten attempts five seconds apart give the user network about 50 seconds.
     */
    private int MAX_SWITCH_WIFI_TIMES = 10;
    private int switchWifiTimes = 0;
    private int switchDevWifiIndex = 0;// 切换设备wifi的次数
    private String ssid;// 用户输入的wifi名称
    private String password;// 用户输入的wifi密码
    private int encryptType;
    private int keyType;
    /**
     * Network id returned by the latest switchToDevWifi attempt, 0 if none ran; disconnectDevWifi
     * acts on it.
     */
    private int devWifiNetId;


    public SwitchWifiProcessor(Handler handler) {
        super(handler);
        devWifiSwitching = false;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public void doProcess() {
        switchToUserWifi();
    }


    /**
     * 切换到个用户连接的wifi
     */
    private void switchToUserWifi() {
        // Flag and counter are set before the thread starts, so a stopSwitchWifi call right after
        // this is not undone.
        wifiSwitching = true;
        switchWifiTimes = 0;
        new Thread() {
            @Override
            public void run() {
                WifiController wifiController = WifiController.getInstance();
                while (wifiSwitching) {
                    try {
                        // The counter rises by one per attempt and meets 10 exactly; after the
                        // tenth attempt and its wait the loop ends without any handler message,
                        // unlike the device-network loop.
                        if (switchWifiTimes != MAX_SWITCH_WIFI_TIMES) {
                            wifiController.switchToUserWifi(ssid, password, keyType, encryptType);
                            switchWifiTimes++;
                            LogUtils.i(TAG, "switchToUserWifi 第" + switchWifiTimes + "次");
                            // A stop request takes effect only after this wait ends.
                            Thread.sleep(5000);
                        } else {
                            wifiSwitching = false;
                            switchWifiTimes = 0;
                            break;
                        }
                    } catch (Exception e) {
                        // An attempt whose switch call throws counts too, and the next one waits
                        // the same 5 seconds.
                        LogUtils.i(TAG, "switchToUserWifi error:" + e.getMessage());
                        switchWifiTimes++;
                        SystemClock.sleep(5000);
                    }
                }
            }
        }.start();
    }

    public void stopSwitchWifi() {
        // Clearing a flag ends its loop at the next check, after the current wait; the counters
        // reset so a later run starts from zero.
        if (wifiSwitching) {
            wifiSwitching = false;
            switchWifiTimes = 0;
        }
        if (devWifiSwitching){
            devWifiSwitching = false;
            switchDevWifiIndex = 0;
        }
    }

    /**
     * 切换到SSID为devWifiSSID的wifi
     *
     * @param devWifiSSID
     */
    public void switchToDevWifi(final String devWifiSSID) {
        new Thread() {
            @Override
            public void run() {
                // Flag and counter are set inside the new thread, once it runs.
                devWifiSwitching = true;
                switchDevWifiIndex = 0;
                Random random = new Random();
                while (devWifiSwitching) {
                    try {
                        if (switchDevWifiIndex != 30) {
                            // nextInt(254) yields 0 to 253, so the host part is 2 to 255; 0 gives
                            // 192.168.58.2. It never takes .1, the default device host of the TCP
                            // processors.
                            String ip = "192.168.58." + (random.nextInt(254) + 2);
                            // Static address with prefix length 24; each attempt overwrites
                            // devWifiNetId.
                            devWifiNetId = WifiController.getInstance().switchToDevWifi(devWifiSSID, "DEVICE_WIFI_PASSWORD", ip, 24);
                            switchDevWifiIndex++;
                            LogUtils.i(TAG, "switchToDevWifi:" + devWifiSSID + ",ip=" + ip + ",netId[" + devWifiNetId + "]"
                                    + " 第" + switchDevWifiIndex + "次") ;
                            // Thirty attempts five seconds apart give the device network about 150
                            // seconds.
                            Thread.sleep(5000);
                        } else {
                            devWifiSwitching = false;
                            switchDevWifiIndex = 0;
                            // Out of attempts: the owner hears that the switch failed.
                            handler.sendEmptyMessage(UpdateProcessor.MSG_SWITCH_DEV_WIFI_FAILED);
                            break;
                        }
                    } catch (Exception e) {
                        LogUtils.i(TAG, "switchToDevWifi->" + e.getMessage());
                        // A failed attempt counts, and the short pause keeps a call that keeps
                        // throwing from spinning the loop.
                        switchDevWifiIndex++;
                        SystemClock.sleep(50);
                    }
                }
            }
        }.start();
    }

    public void disconnectDevWifi(){
        LogUtils.i(TAG,"断开与终端的网络:["+devWifiNetId+"]");
        // The network is disconnected first and then removed, both by the id from the last
        // attempt.
        WifiController.getInstance().disConnectionWifi(devWifiNetId);
        WifiController.getInstance().removeWifi(devWifiNetId);
    }

}
