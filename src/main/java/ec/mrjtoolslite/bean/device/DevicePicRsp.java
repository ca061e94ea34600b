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

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String img;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
