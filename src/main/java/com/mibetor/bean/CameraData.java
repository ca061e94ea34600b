package com.mibetor.bean;

import ec.mrjtoolslite.bean.video.YingShiBean;

/**
 * The Ezviz camera JS hands to the playback screen, as its "cameraData" JSON: the same camera as
 * the live view's.
 */
public class CameraData extends YingShiBean {
}
