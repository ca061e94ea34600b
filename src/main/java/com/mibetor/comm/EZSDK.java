package com.mibetor.comm;

import com.videogo.openapi.bean.EZDeviceRecordFile;

/**
 * What the record list asks of the playback screen.
 */
public interface EZSDK {
    void Play(EZDeviceRecordFile file);
}
