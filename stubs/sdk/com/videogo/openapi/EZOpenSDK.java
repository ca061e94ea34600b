/* Stand-in for the Ezviz camera SDK and its UI kit (the cameras and their cloud are devices and a server that cannot be had here): it answers from its own state and draws no video. */
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** The SDK's entry: a camera's PTZ, picture quality and SD-card records. */
public class EZOpenSDK {
    private static EZOpenSDK instance;
    private String accessToken;
    private final Map<String, String> lastPtz = new HashMap<>();
    private final Map<String, Integer> videoLevels = new HashMap<>();

    /**
     * This stub ignores both arguments and only creates a new instance, while the real SDK
     * initializes itself with them.
     */
    public static synchronized void initLib(Object application, String appKey) {
        instance = new EZOpenSDK();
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

    /**
     * This stub moves nothing and ignores speed. It only stores the command and action under
     * "serial/camera" for getLastPTZ, while the real SDK sends them to the camera.
     */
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

    /** The camera's records in [start, end]: one to three a day, drawn from the camera and the day, none past now. */
    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo, Calendar start, Calendar end)
            throws BaseException {
        check(deviceSerial);
        List<EZDeviceRecordFile> list = new ArrayList<>();
        Calendar day = (Calendar) start.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        Random r = new Random((deviceSerial + "/" + cameraNo + "/" + day.getTimeInMillis()).hashCode());
        long minute = 60000L, from = day.getTimeInMillis() + (30 + r.nextInt(360)) * minute;
        for (int n = 1 + r.nextInt(3); n > 0; n--, from += (30 + r.nextInt(360)) * minute) {
            EZDeviceRecordFile f = new EZDeviceRecordFile();
            f.setStartTime(Calendar.getInstance());
            f.getStartTime().setTimeInMillis(from);
            from += (10 + r.nextInt(50)) * minute;
            f.setStopTime(Calendar.getInstance());
            f.getStopTime().setTimeInMillis(Math.min(from, System.currentTimeMillis()));
            if (f.getStartTime().compareTo(f.getStopTime()) >= 0) break;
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
