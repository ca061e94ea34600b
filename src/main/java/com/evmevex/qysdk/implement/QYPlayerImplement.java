/*
 * Bridges a native streaming library to Android playback, talk and recording. StartConnect parses
 * a relay URL, connects, then logs in. Each control command is sent through Call as JSON with a
 * method code, and its reply is posted to uiHandler. Media comes back through _onPlayMessageNew:
 * video frames go to the VideoPlayer and, while recording, to the VideoRecord, and audio packets
 * are parsed by checkAudioTrack before sendRawAudio and AudioPlay use the audio fields it set.
 * SetCanvas must run before StartConnect for the cache time to apply, and before frames arrive for
 * them to be shown.
 */
package com.evmevex.qysdk.implement;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;

import com.evmevex.audio.AudioPlay;
import com.evmevex.audio.adpcm;
import com.evmevex.qysdk.QYDisconnectReason;
import com.evmevex.qysdk.QYPlayDelegate;
import com.evmevex.qysdk.QYPlayer;
import com.evmevex.qysdk.Request.CtrlPTZRequestModel;
import com.evmevex.qysdk.Request.CtrlRelaySpeenModel;
import com.evmevex.qysdk.Request.CtrlReplayTimeRequestModel;
import com.evmevex.qysdk.Request.SetDrawRectRequestModel;
import com.evmevex.util.AndroidEnv;
import com.evmevex.util.RecordThreadV4;
import com.evmevex.video.VideoPlayer;
import com.evmevex.video.VideoRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QYPlayerImplement extends QYBase implements QYPlayer
{
    static
    {
        // Loads libqysdk once per class load, before any of the native methods declared at the end
        // of the class can be called.
        System.loadLibrary("qysdk");

    }
    /**
     * Gives native replies one shape, a result code plus a QYParam. Code 0 means success in
     * StartConnect's chain.
     */
    public interface Callback
    {
        void on(int code, QYParam param);
    }
    /**
     * Read on every audio packet in _onPlayMessageNew; only while true are packets handed to
     * AudioPlay.
     */
    private boolean audioSwitch = false;
    /**
     * Set to the inverse of CtrlTalk's argument, so it is false while a talk is open; Release
     * reads it.
     */
    private boolean talkSwitch = false;
    private QYPlayDelegate delegate;
    /**
     * Last whole-second frame time sent to onReplayTimeChange, so the delegate hears only when the
     * second changes.
     */
    private long backTime;
    private int bitRateB = 0;
    /**
     * Guarded together with videoRecord by synchronized(this): frames are only written while this
     * is true and videoRecord is non-null.
     */
    private boolean isStartRecord = false; // 录像是否启动
    private String recordAbuPath;
    /**
     * Raised when a recording starts and lowered at the first key frame that arrives after it.
     */
    private boolean isRecordKey = false;
    private SurfaceHolder surfaceHolders;
    private VideoPlayer video;
    private RecordThreadV4 recordThread;
    private VideoRecord videoRecord;
    /**
     * 0 when endRecord found the recorded file on disk, -1 otherwise or before any recording ends.
     */
    private int ifIsRecordSuc = -1; /* 录像是否成功 */

    /**
     * Audio format last parsed by checkAudioTrack; -1 until the first recognised audio packet.
     */
    private int audioType = -1;
    private int audioCycle = -1;
    private int audioBit = -1;
    private int audioChannel = -1;
    /**
     * Payload size in bytes of one decoded audio block. blockBuff is sized to it and adpcmBuff to
     * a quarter of it.
     */
    private int audioBlock = -1;
    private byte[] adpcmBuff;
    private byte[] blockBuff;
    private ConcurrentLinkedQueue<byte[]> audioData = new ConcurrentLinkedQueue<byte[]>();

    /**
     * Static, so these relay values are shared by every player instance; relayType is written by
     * StartConnect.
     */
    static public String relayIp;           //服务器ip
    static public int relayPort;            //服务器端口
    static public String relayRoomId;       //房间号
    static public String relayViewKey;      //标识
    static public String relayId;           //终端id
    static public String relayChannelId;    //通道id
    static public int relayType;            //0预览直播，1回放   2语音对讲

    /**
     * Video bytes counted since the last tick of the flow thread, which turns them into KB per
     * second in flow and zeroes the count.
     */
    private int total = 0;
    private float flow = 0;
    private int videoHeight;
    private int videoWidth;
    private Thread flowThread;

    public QYPlayerImplement()
    {
        // Base setup and native init must come before AudioPlay gets this instance as its handler
        // and before the counter thread starts.
        super.Init();

        _Init();
        AudioPlay.getInstance().setHandlers(QYPlayerImplement.this);

        // Counts the flow once a second until Release interrupts it.
        flowThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                while (true)
                {
                    try
                    {
                        Thread.sleep(1000);
                        // Example: 51200 bytes of video payload in one second gives 51200 / 1024 =
                        // 50.0 KB/s.
                        flow = total / 1024.0f;
                        total = 0;

                    }
                    catch (InterruptedException e)
                    {
                        // Interruption is the only way out of the loop; Release sends it.
                        return;
                    }
                }
            }
        });
        flowThread.start();

    }
    /**
     * Turns a native reply into a Callback call: the Object is cast back to Callback and called
     * with the API id and params. A null callback is skipped, and any exception, including a
     * failed cast, is printed, not thrown.
     */
    public void _onJNICall(int apiid,Object callback,QYParam params)
    {
        try
        {
            Callback fp = (Callback) callback;
            if (fp != null)
            {
                fp.on(apiid, params);
            }
        }
        catch (Exception e)
        {
            System.out.println("zwc_error:" + e.getMessage().toString());
        }
    }

    @Override
    public void SetQYPlayDelegate(QYPlayDelegate delegate)
    {
        this.delegate = delegate;
    }

    /**
     * url流地址：
     */
    @Override
    public void StartConnect(String url, final OnCommonCallBack callBack)
    {
        if(!url.equals(""))
        {
            final String QYPlayerServer = "://";
            int index =  url.indexOf(QYPlayerServer);
            url.substring(0,index);
            String param = url.substring(index+QYPlayerServer.length());
            final String[] params = param.split("/");
            String ip = params[0].split(":")[0];
            int port = Integer.valueOf(params[0].split(":")[1]);
            final String roomId = params[2];
            final String viewKey = params[3];

            // An unknown type word leaves the static relayType at its previous value.
            if (params[1].equals("preview")) {
                relayType = 0;
            } else if (params[1].equals("playback")) {
                relayType = 1;
            } else if (params[1].equals("talk")) {
                relayType = 2;
            }
            if(video!=null) {
                // Playback runs with no cache; preview and talk buffer 1000. This only applies if
                // SetCanvas has already created the player.
                if (1 == relayType) {
                    video.SetCacheTime(0);
                } else {
                    video.SetCacheTime(1000);
                }
            }

            // Login runs only after the server connect reports 0. Any other connect code goes
            // straight back to the caller, and a login result is passed through as is.
            _ConnectServer(ip, port, new Callback() {
                @Override
                public void on(int code, QYParam params) {
                    if(code == 0) {
                        _StartLogin(1, roomId, viewKey, new Callback() {
                            @Override
                            public void on(int code, QYParam params) {
                                callBack.on(code);
                            }
                        });
                    }
                    else
                    {
                        callBack.on(code);
                    }
                }
            });
        }
        else
        {
            callBack.on(-40001);
        }
    }

    @Override
    public void SetQYPlay4EventDelegat()
    {

    }

    @Override
    public void Release()
    {
        // Stops the flow counter first, then the talk recorder, native session, player and
        // recorder, so no live object outlives the session.
        flowThread.interrupt();
        // A talk still on (CtrlTalk(true) last) stops its recording too.
        if (recordThread != null && !talkSwitch) {
            recordThread.pause();
        }
        _Close();
        if (video != null) {
            video.Release();
            video = null;
        }
        isStartRecord = false;
        if(videoRecord != null) {
            videoRecord.release();
            videoRecord = null;
        }
    }

    /**
     * Native replies are posted to uiHandler, so callback.on runs on that handler's thread instead
     * of the one the native layer called from.
     */
    @Override
    public void Call(String value,int method,final OnPlayCallBack callback)
    {
        _Call(value, method, new Callback() {
            @Override
            public void on(final int code, final QYParam params)
            {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.on(code, params);
                    }
                });
            }
        });
    }

    @Override
    public void CtrlPTZ(CtrlPTZRequestModel ptzRequest,final OnCommonCallBack callBack)
    {
        // The PTZ request is sent as the JSON fields action, time, speed and prepoint under method
        // 1715002. A JSONException is printed and whatever was filled in is still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("action", ptzRequest.getPTZtype());
            json.put("time", ptzRequest.getDuration());
            json.put("speed", ptzRequest.getSpeed());
            json.put("prepoint", ptzRequest.getPrepoint());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call(json.toString(), 1715002, new OnPlayCallBack()
        {
            @Override
            public void on(int code, QYParam params)
            {
                callBack.on(code);
            }
        });

    }

    @Override
    public void CtrlPTZSet(CtrlPTZRequestModel ptzRequest,final OnCommonCallBack callBack)
    {
        // Builds the same JSON and method code as CtrlPTZ, so both calls send identical requests
        // for the same model.
        JSONObject json = new JSONObject();
        try {
            json.put("action", ptzRequest.getPTZtype());
            json.put("time", ptzRequest.getDuration());
            json.put("speed", ptzRequest.getSpeed());
            json.put("prepoint", ptzRequest.getPrepoint());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call(json.toString(),1715002, new OnPlayCallBack()
        {
            @Override
            public void on(int code, QYParam params)
            {
                callBack.on(code);
            }
        });

    }

    @Override
    public void CtrlReplaySpeen(CtrlRelaySpeenModel ptzRequest,final OnCommonCallBack callBack) {
        // Sends only the speed field under method 1715006; the callback receives just the result
        // code.
        JSONObject json = new JSONObject();
        try {
            json.put("speed", ptzRequest.getSpeed());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call(json.toString(),1715006, new OnPlayCallBack()
        {
            @Override
            public void on(int code, QYParam params)
            {
                callBack.on(code);
            }
        });

    }

    @Override
    public void CtrlReplayTime(CtrlReplayTimeRequestModel ptzRequest,final OnCommonCallBack callBack)
    {

        JSONObject json = new JSONObject();
        String strs[] = new String[6];
        try {

            // Only ctrl 1 carries a position. Any other ctrl value sends just the play field.
            if(ptzRequest.getCtrl() == 1) {
                if (ptzRequest.getTime() != 0) {
                    // The time is taken as seconds since the epoch and turned into milliseconds
                    // for Date. Formatting uses the device's default time zone.
                    long timestamp = ptzRequest.getTime() * 1000L;
                    String date = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒").format(new Date(timestamp));
                    // The pattern puts one of six marker characters after each field. Splitting on
                    // those characters leaves year, month, day, hour, minute and second as six
                    // zero-padded number strings, in that order.
                    strs = date.split("[年月日时分秒]");

                }
                // A time of 0 skips the format, so strs is still the initial array of six nulls
                // when these fields are put.
                json.put("year", strs[0]);
                json.put("month", strs[1]);
                json.put("day", strs[2]);
                json.put("hour", strs[3]);
                json.put("min", strs[4]);
                json.put("sec", strs[5]);
            }
            json.put("play", ptzRequest.getCtrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call(json.toString(),1715005, new OnPlayCallBack()
        {
            @Override
            public void on(int code, QYParam params)
            {
                callBack.on(code);
            }
        });

    }

    /**
     * 当前流量(KB/s)，保留一位小数
     */
    @Override
    public float GetFlow()
    {
        // Rounds to one decimal, for example 12.3456 becomes round(123.456) / 10 = 12.3.
        return Math.round(flow * 10.0f) / 10.0f;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and returns whole seconds since the
     * epoch. A bad string throws ParseException.
     */
    private long dateToStamp(String date) throws ParseException
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime() / 1000L;
    }

    @Override
    public void SetDrawRect(SetDrawRectRequestModel rectRequest,final OnCommonCallBack callBack)
    {
        JSONObject json = new JSONObject();
        JSONObject region = new JSONObject();
        JSONArray leftup = new JSONArray();
        JSONArray rightdown = new JSONArray();
        try {
            // Builds {"region":{"leftup":[x,y],"rightdown":[x,y]}} from the two corner points and
            // sends it under method 1715007.
            leftup.put(0, rectRequest.getLefttop().getX());
            leftup.put(1, rectRequest.getLefttop().getY());
            rightdown.put(0, rectRequest.getRightbottom().getX());
            rightdown.put(1, rectRequest.getRightbottom().getY());
            region.put("leftup", leftup);
            region.put("rightdown", rightdown);
            json.put("region", region);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call(json.toString(),1715007, new OnPlayCallBack()
        {
            @Override
            public void on(int code, QYParam params)
            {
                callBack.on(code);
            }
        });

    }

    @Override
    public void SendWords(String words,final OnCommonCallBack callBack)
    {
        JSONObject json = new JSONObject();
        try {
            // Wraps the text as {"words": ...} and sends it under method 1715005, the same code
            // CtrlReplayTime uses.
            json.put("words", words);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call(json.toString(),1715005, new OnPlayCallBack()
        {
            @Override
            public void on(int code, QYParam params)
            {
                callBack.on(code);
            }
        });

    }

    @Override
    public void SendAudioData(byte[] data)
    {
        // Hands the bytes straight to the native layer without inspecting or copying them here.
        _SendAudio(data);
    }

    /**
     * 发送音频数据
     */
    @Override
    public void SendRawAudioData(int type,byte[] buffer)
    {
        // Loops the caller's buffer back to the delegate with its full length. The buffer must be
        // non-null when a delegate is set.
        if (delegate != null) {
            delegate.onAudioCallBackFn(type, buffer, buffer.length);
        }
    }

    @Override
    public int ActionType() {
        // Returns the static type from the last parsed URL: 0 preview, 1 playback, 2 talk.
        return relayType;
    }

    /**
     * 控制音频播放
     */
    @Override
    public int CtrlAudio(boolean open)
    {
        // The flag gates packet playback in _onPlayMessageNew, and AudioPlay is started or stopped
        // to match.
        audioSwitch = open;
        if(open)
        {
            AudioPlay.getInstance().start();
        }
        else
        {
            AudioPlay.getInstance().stop();
        }

        return 0;
    }
    /**
     * 控制录音播放---对讲会用到
     */
    @Override
    public int CtrlTalk(boolean open)
    {
        talkSwitch = !open;
        if (true == open) {
            // Every open makes and starts a new RecordThreadV4 after setting its static run flag;
            // the thread gets this instance as its handler.
            RecordThreadV4.isRun = true;
            recordThread = new RecordThreadV4();
            recordThread.setHandlers(QYPlayerImplement.this);
            recordThread.start();

        }
        else
        {
            // Closing pauses the last recorder if one was made, then starts AudioPlay, which turns
            // playback on even if CtrlAudio had turned it off.
            if(recordThread!=null)
                recordThread.pause();
            AudioPlay.getInstance().start();
        }
        return 0;
    }
    /**
     * 截屏
     */
    @Override
    public Bitmap CaptureGetBitmap()
    {
        // Returns null until SetCanvas has created the player.
        if (video != null) {
            return video.CaptureBitmap();
        }
        return null;
    }
    /**
     * 截屏(存到本地)
     */
    @Override
    public int Capture(Context activity,String path)
    {
        int ret = -1;

        if (video != null) {
            Bitmap bitmap = video.CaptureBitmap();
            // The path must have a "." extension after its last "/". Example: "/pics/a.jpg" gives
            // dir "/pics/" and image name "a".
            int lastSlash = path.lastIndexOf("/");
            int lastDot = path.lastIndexOf(".");
            String dir = path.substring(0, lastSlash+1);
            String imagename = path.substring(lastSlash+1, lastDot);

            // ret stays -1 when there is no player or no frame to capture. The bitmap is recycled
            // once saved, so it is not kept.
            if(bitmap!=null) {
                AndroidEnv.saveImageToGallery(activity, dir, bitmap, imagename);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                ret = 0;
            }
        }
        return ret;
    }
    /**
     * 截屏返回本地存储路径
     */
    @Override
    public String CaptureGetImgUrl(Context activity, String dir, String imagename)
    {
        String savepath = null;

        // Returns null when there is no player or no frame; otherwise it returns the path
        // AndroidEnv reports for the saved image.
        if (video != null && video.CaptureBitmap() != null) {
            savepath = AndroidEnv.saveImageToString(activity, dir, video.CaptureBitmap(), imagename);

        }

        return savepath;

    }
    /**
     * 设置播放
     */
    @Override
    public int SetCanvas(SurfaceHolder hwnd)
    {
        // Always returns 0; a later call with a new holder reuses the same player.
        startPlayer(hwnd);
        return 0;
    }
    /**
     * 开始录像
     */
    @Override
    public void startRecord(String path) {

        // Kept so endRecord can check the output file even after the recorder is gone.
        recordAbuPath = path;
        ifIsRecordSuc = -1;
        if(isStartRecord) {
            isStartRecord = false;
        }

        isRecordKey = false;
        synchronized (this) {
            // Any recorder still running is finished and released before a new one replaces it,
            // inside the same lock the frame writer uses.
            if (videoRecord!=null) {
                videoRecord.Endrecord();
                videoRecord.release();
                videoRecord = null;
                videoRecord = new VideoRecord();
            }
            else
            {
                videoRecord = new VideoRecord();
            }

            int lastSlash = path.lastIndexOf("/");
            // A path whose only slash is at index 0, or that has none, never starts recording. A
            // fresh VideoRecord is still made but no frames reach it.
            if (lastSlash > 0) {
                String dir = path.substring(0, lastSlash + 1);
                File fileDir = new File(dir);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                isStartRecord = true;
                isRecordKey = true;
                videoRecord.Startrecord(path);

                //服务强制发关键帧
                ForceOutKeyFrames();
                System.out.println("===wholeally_开始录像===:"+System.currentTimeMillis());
            }
        }

    }
    /**
     * 停止录像
     */
    @Override
    public int endRecord() {
        // Turning off the flag and dropping the recorder under the lock means the media thread
        // cannot write to a released recorder.
        synchronized (this) {
            if(true==isStartRecord)
            {
                isStartRecord = false;
                if(videoRecord!=null) {
                    videoRecord.Endrecord();
                    videoRecord.release();
                    videoRecord = null;
                }
            }
        }
        // The result depends only on whether the file exists, not on its content. A null or
        // never-set path counts as failure.
        if(true == fileIsExists(recordAbuPath))
        {
            ifIsRecordSuc = 0;
        }
        else
        {
            ifIsRecordSuc = -1;
        }
        System.out.println("===wholeally_结束录像===:"+System.currentTimeMillis());
        return ifIsRecordSuc;
    }
    /**
     * 开始播放声像
     */
    private void startPlayer(SurfaceHolder holder)
    {// h.264播放
        surfaceHolders = holder;
        // Creates the player once and keeps it until Release. A null holder leaves the player
        // without a surface.
        if (video == null)
        {

            video = new VideoPlayer();
        }
        if (holder != null)

        {
            video.SetSurfaceView(holder);
        }
    }
    private void _onDisconnectNew()
    {
        if(delegate!=null)
        {
            // Every disconnect is reported as Unknown, posted to uiHandler, and dropped when no
            // delegate is set.
            final QYDisconnectReason  reason = QYDisconnectReason.Unknown;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.onDisConnect(reason);
                }
            });
        }
    }

    private long timeStamp;
    /**
     * Routes native media by event code: 1517000 video, 1517001 audio, 1517003 text. Other codes
     * and null buffers are ignored.
     */
    public void _onPlayMessageNew(int event,int channelid,byte[] buff)
    {
        if(buff == null) return;
        /**视频数据:H264格式**/
        if(event == 1517000)
        {
            // Each video frame has a 15-byte header that is counted out of the flow figure but
            // kept in the data passed on.
            total += buff.length - 15;
            // 前8字节为大端序时间戳(毫秒)
            for (int i = 0; i < 8; i++) {
                // Eight shifts of 8 bits push every old bit out of the 64-bit field, so reusing it
                // without reset still yields exactly bytes 0 to 7.
                timeStamp <<= 8;
                timeStamp |= (buff[i])&0xff;
            }

            // Example: 1500 ms and 1999 ms both give second 1, so only the first of them reaches
            // onReplayTimeChange.
            long cuTime = timeStamp/1000;
            if(delegate!=null&&cuTime!=backTime) {
                delegate.onReplayTimeChange(cuTime);
                backTime = cuTime;
            }


            {
                bitRateB += buff.length;
                // Bytes 11-12 and 13-14 are big-endian width and height. For example 0x07,0x80
                // gives 1920 and 0x04,0x38 gives 1080.
                int width = (buff[11]&0xff)<<8;
                width = (width) | (buff[12]&0xff);
                int height = (buff[13]&0xff)<<8;
                height = (height) | (buff[14]&0xff);

                int ffType = buff[10];
                System.out.println("==============00====="+ffType);
                // Only frames with type byte 1 are checked for a size change. The delegate gets
                // onVideoSizeChange then onStartVideo, once per new size.
                if (1 == ffType) {
                    if (width != videoWidth || height != videoHeight) {
                        System.out.println("==============01====="+ffType);
                        videoWidth = width;
                        videoHeight = height;
                        if (delegate != null) {
                            System.out.println("==============02====="+ffType);
                            delegate.onVideoSizeChange(width, height);
                            delegate.onStartVideo();
                        }
                    }
                    if (true == isStartRecord && true == isRecordKey) {
                        isRecordKey = false;
                    }
                }
                // The lock pairs with startRecord and endRecord, so a frame is never written after
                // the recorder is released.
                synchronized (this) {
                    if (isStartRecord) {
                        if(1==ffType) {
                            System.out.println("===wholeally_key_timeStamp===:" + (System.currentTimeMillis()) +";=width=:"+width+";=height=:"+height);
                        }
                        videoRecord.AddH264Data(buff, buff.length);
                    }
                }

                if (video != null) {
                    // The whole frame, header included, goes to the player as well as the
                    // recorder.
                    video.AddVideoData(buff);
                }
            }

        }
        /**语音数据**/
        else if(event == 1517001)
        {
            // The order matters: checkAudioTrack must parse the header and size the buffers before
            // sendRawAudio copies into them.
            synchronized (this)
            {
                if (true == isStartRecord) {
                    videoRecord.AddAudioData(buff, buff.length);
                }
            }

            checkAudioTrack(buff);
            sendRawAudio(buff);
            if (true == audioSwitch){
                AudioPlay.getInstance().play(buff);
            }

        }
        else if(event == 1517003)
        {
            try {
                // The payload is decoded as UTF-8 text and handed to onWordNotic.
                String words = new String(buff,"UTF-8");
                if (delegate != null) {
                    delegate.onWordNotic(words);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    public void _onRequest(String url,int request, int channelgid, int channelId, int eventId)
    {
        System.out.println("===intuppept_messagezwc=123456==:"+url+";"+request+";"+channelgid+";"+channelId+";"+eventId);

    }


    /**
     * Picks the header layout by packet length: 167 and 647 carry it at bytes 0-6, 655 at bytes
     * 8-14. Any other length changes nothing.
     */
    private void checkAudioTrack(byte[] buff)
    {
        int type,cycle,bit,channelCount,block;
        switch (buff.length)
        {
            case 167:  //压缩格式   adpcm
                // Header fields are type, 2-byte big-endian cycle, bit, channel count and 2-byte
                // big-endian block size.
                type = buff[0] & 0xff;
                cycle = (buff[1] & 0xff)<<8;
                cycle = (cycle)|(buff[2] & 0xff);
                bit = buff[3] & 0xff;
                channelCount = buff[4] & 0xff;
                block = (buff[5] & 0xff)<<8;
                block = (block) | (buff[6] & 0xff);
                if (type != audioType || cycle != audioCycle || bit != audioBit|| channelCount != audioChannel)
                {
                    audioType = type;
                    audioCycle = cycle;
                    audioBit = bit;
                    audioChannel = channelCount;
                    synchronized (this)
                    {
                    }
                }
                audioBlock = block;
                synchronized (this) {
                    // Buffers are remade only when the block size changes. Example: block 640
                    // gives blockBuff 640 and adpcmBuff 160 bytes, and 167 - 7 = 160 payload bytes
                    // fit exactly.
                    if (blockBuff == null ||  blockBuff.length != audioBlock) {
                        blockBuff = new byte[audioBlock];
                        adpcmBuff = new byte[audioBlock/4];
                    }
                }
                break;
            case 655: // 非压缩格式 pcm
                // Here the header sits 8 bytes in, and the payload starts at 15: 655 - 15 = 640
                // bytes for a 640-byte block.
                type = buff[8] & 0xff;
                cycle = (buff[9] & 0xff)<<8;
                cycle = (cycle)|(buff[10] & 0xff);
                bit = buff[11] & 0xff;
                channelCount = buff[12] & 0xff;
                block = (buff[13] & 0xff)<<8;
                block =(block) | (buff[14] & 0xff);

                if (type != audioType || cycle != audioCycle || bit != audioBit|| channelCount != audioChannel)
                {
                    audioType = type;
                    audioCycle = cycle;
                    audioBit = bit;
                    audioChannel = channelCount;
                    audioBlock = block;
                    synchronized (this)
                    {
                    }
                }
                audioBlock = block;
                synchronized (this) {
                    if (blockBuff == null  || blockBuff.length != audioBlock) {
                        blockBuff = new byte[audioBlock];
                        adpcmBuff = new byte[audioBlock/4];
                    }
                }
                break;
            case 647:
                // Same layout as the 167-byte case, but the 640 bytes after the 7-byte header (647
                // - 7) are used as-is without decoding.
                type = buff[0] & 0xff;
                cycle = (buff[1] & 0xff)<<8;
                cycle = (cycle)|(buff[2] & 0xff);
                bit = buff[3] & 0xff;
                channelCount = buff[4] & 0xff;
                block = (buff[5] & 0xff)<<8;
                block =(block) | (buff[6] & 0xff);
                if (type != audioType || cycle != audioCycle || bit != audioBit|| channelCount != audioChannel)
                {
                    audioType = type;
                    audioCycle = cycle;
                    audioBit = bit;
                    audioChannel = channelCount;
                    synchronized (this)
                    {
                    }
                }
                audioBlock = block;
                synchronized (this) {
                    if (blockBuff == null ||  blockBuff.length != audioBlock) {
                        blockBuff = new byte[audioBlock];
                        adpcmBuff = new byte[audioBlock/4];
                    }
                }
                break;
        }

    }

    /**
     * Any exception while checking, such as from a null path, counts as not found.
     */
    public boolean fileIsExists(String strFile)
    {
        try
        {
            File f=new File(strFile);
            if(!f.exists())
            {
                return false;
            }

        }
        catch (Exception e)
        {
            return false;
        }

        return true;
    }
    /**
     * Each branch first checks that the copy fits both the packet and the target buffer. A packet
     * that fails the check is dropped, not shortened.
     */
    private void sendRawAudio(byte[] buff){

        switch (buff.length)
        {
            case 167:  //压缩格式   adpcm
                if (adpcmBuff == null || (audioBlock / 4) > buff.length - 7 || (audioBlock / 4) > adpcmBuff.length) {
                    break;
                }
                System.arraycopy(buff, 7, adpcmBuff, 0, (audioBlock/ 4));
                // Decodes the quarter-size block into blockBuff. The delegate gets the whole
                // buffer only when the decoded length is positive and fits.
                int pcmLen = adpcm.decoder(adpcmBuff,blockBuff);
                synchronized (this) {

                        if (pcmLen > 0 && pcmLen <= blockBuff.length) {
                            if (delegate != null) {
                                delegate.onAudioCallBackFn(1, blockBuff, blockBuff.length);
                            }
                        }
                }
                break;
            case 655:// 非压缩格式  pcm
            {
                // A 655-byte packet is forwarded only when its header type is 2; other types are
                // parsed but never passed on.
                if (2 == audioType) {
                    if (blockBuff == null || audioBlock > buff.length - 15 || audioBlock > blockBuff.length) {
                        break;
                    }
                    System.arraycopy(buff, 15, blockBuff, 0, audioBlock);
                    synchronized (this)
                    {
                        if(delegate!=null) {
                            delegate.onAudioCallBackFn(1, blockBuff, blockBuff.length);
                        }
                    }

                }
                break;
            }
            case 647:
                if (blockBuff == null || audioBlock > buff.length - 7 || audioBlock > blockBuff.length) {
                    break;
                }
                System.arraycopy(buff, 7, blockBuff, 0, audioBlock);
                synchronized (this)
                {
                    if (delegate != null) {
                        delegate.onAudioCallBackFn(1, blockBuff, blockBuff.length);
                    }
                }
                break;
        }
    }

    private void ForceOutKeyFrames()
    {
        // The reply is ignored; recording goes ahead whether or not the request succeeds.
        Call("",1014002,new OnPlayCallBack(){
            @Override
            public void on(int code, QYParam params) {

            }
        });
    }


    public void playWav(byte[] audioData,int length) {

        Log.e("zwc===", "123456");

        // Only runs when external storage is mounted. Each call appends the bytes to one file in
        // the storage root, then plays the whole file from its start.
        String state = Environment.getExternalStorageState();
        // 判断SdCard是否存在并且是可用的
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            String filename = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator;
            File path1 = new File(filename);
            if (!path1.exists()) {
                path1.mkdirs();
            }
            FileOutputStream outputStream = null;
            try {
                File file = new File(path1, "PhoneToPlatform.h264");
                if (!file.exists())
                    file.createNewFile();
                outputStream = new FileOutputStream(file, true);

                outputStream.write(audioData, 0, length);
                outputStream.flush();
                outputStream.close();

                MediaPlayer mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(new FileInputStream(file).getFD());
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callback objects given to these natives are typed Object; _onJNICall accepts such an Object
     * and casts it back to Callback.
     */
    private native void _Call(String value, int method, Object callback);

    private native void _Close();

    private native void _ConnectServer(String ip, int port, Object callback);

    private native void _Init();

    private native void _SendAudio(byte[] data);

    private native void _StartLogin(int type, String roomId, String viewKey, Object callback);

}
