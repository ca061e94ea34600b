/* Stand-in for the QY camera SDK (its cameras and relay servers are devices and servers that cannot be had here): a model of the SDK's API. */
package com.evmevex.qysdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import com.evmevex.qysdk.Request.CtrlPTZRequestModel;
import com.evmevex.qysdk.Request.CtrlRelaySpeenModel;
import com.evmevex.qysdk.Request.CtrlReplayTimeRequestModel;
import com.evmevex.qysdk.Request.SetDrawRectRequestModel;
import com.evmevex.qysdk.implement.QYParam;

/** A relay connection playing one camera channel: live, playback or talk. */
public interface QYPlayer {
    interface OnCommonCallBack {
        void on(int code);
    }

    interface OnPlayCallBack {
        void on(int code, QYParam params);
    }

    void SetQYPlayDelegate(QYPlayDelegate delegate);

    void StartConnect(String url, OnCommonCallBack callBack);

    void SetQYPlay4EventDelegat();

    void Release();

    void Call(String value, int method, OnPlayCallBack callback);

    void CtrlPTZ(CtrlPTZRequestModel ptzRequest, OnCommonCallBack callBack);

    void CtrlPTZSet(CtrlPTZRequestModel ptzRequest, OnCommonCallBack callBack);

    void CtrlReplaySpeen(CtrlRelaySpeenModel ptzRequest, OnCommonCallBack callBack);

    void CtrlReplayTime(CtrlReplayTimeRequestModel ptzRequest, OnCommonCallBack callBack);

    float GetFlow();

    void SetDrawRect(SetDrawRectRequestModel rectRequest, OnCommonCallBack callBack);

    void SendWords(String words, OnCommonCallBack callBack);

    void SendAudioData(byte[] data);

    void SendRawAudioData(int type, byte[] buffer);

    int ActionType();

    int CtrlAudio(boolean open);

    int CtrlTalk(boolean open);

    Bitmap CaptureGetBitmap();

    int Capture(Context activity, String path);

    String CaptureGetImgUrl(Context activity, String dir, String imagename);

    int SetCanvas(SurfaceHolder hwnd);

    void startRecord(String path);

    int endRecord();
}
