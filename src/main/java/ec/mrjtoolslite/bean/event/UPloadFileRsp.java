package ec.mrjtoolslite.bean.event;

import ec.mrjtoolslite.bean.BaseRsp;
import java.util.List;

/**
 * Answer of uploading an event's photos: where each was stored.
 */
public class UPloadFileRsp extends BaseRsp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String path;

        public String getPath() {
            return path;
        }
    }
}
