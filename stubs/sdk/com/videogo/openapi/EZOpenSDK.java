/* Stand-in for the Ezviz camera SDK and its UI kit (the cameras and their cloud are devices and a server that cannot be had here): it answers from its own state and draws no video. */
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's entry: a camera's PTZ, picture quality and SD-card records. Each camera has records on
 * every day up to today, 10:00-10:20 and 15:00-15:40; later days have none.
 */
public class EZOpenSDK {
    private static EZOpenSDK instance;
    private final String appKey;
    private String accessToken;
    private final Map<String, String> lastPtz = new HashMap<>();
    private final Map<String, Integer> videoLevels = new HashMap<>();

    private EZOpenSDK(String appKey) {
        this.appKey = appKey;
    }

    public static synchronized void initLib(Object application, String appKey) {
        instance = new EZOpenSDK(appKey);
    }

    public static EZOpenSDK getInstance() {
        return instance;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    private void check(String deviceSerial) throws BaseException {
        if (accessToken == null || accessToken.isEmpty()) {
            throw new BaseException("no access token");
        }
        if (deviceSerial == null || deviceSerial.isEmpty()) {
            throw new BaseException("no such device");
        }
    }

    public synchronized boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                                           EZConstants.EZPTZAction action, int speed) throws BaseException {
        check(deviceSerial);
        lastPtz.put(deviceSerial + "/" + cameraNo, command + " " + action);
        return true;
    }

    public synchronized String getLastPTZ(String deviceSerial, int cameraNo) {
        return lastPtz.get(deviceSerial + "/" + cameraNo);
    }

    public synchronized boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        check(deviceSerial);
        videoLevels.put(deviceSerial + "/" + cameraNo, videoLevel);
        return true;
    }

    public synchronized Integer getVideoLevel(String deviceSerial, int cameraNo) {
        return videoLevels.get(deviceSerial + "/" + cameraNo);
    }

    private static Calendar at(Calendar day, int hour, int minute) {
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo, Calendar start, Calendar end)
            throws BaseException {
        check(deviceSerial);
        List<EZDeviceRecordFile> list = new ArrayList<>();
        if (start.after(Calendar.getInstance())) {
            return list;
        }
        int[][] spans = {{10, 0, 10, 20}, {15, 0, 15, 40}};
        for (int[] s : spans) {
            EZDeviceRecordFile f = new EZDeviceRecordFile();
            f.setStartTime(at(start, s[0], s[1]));
            f.setStopTime(at(start, s[2], s[3]));
            if (!f.getStartTime().before(start) && !f.getStopTime().after(end)) {
                list.add(f);
            }
        }
        return list;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial, cameraNo);
    }
}
