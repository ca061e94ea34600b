/*
 * Carries the device's newest picture as the img string under data.
 */
package ec.mrjtoolslite.bean.device;

import ec.mrjtoolslite.bean.BaseRsp;

/**
 * The device's newest picture.
 */
public class DevicePicRsp extends BaseRsp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String img;

        public String getImg() {
            return img;
        }
    }
}
