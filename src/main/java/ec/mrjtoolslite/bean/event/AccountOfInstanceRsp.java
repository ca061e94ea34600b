package ec.mrjtoolslite.bean.event;

import ec.mrjtoolslite.bean.BaseRsp;
import ec.mrjtoolslite.bean.Tag;
import java.util.List;

/**
 * The accounts of an instance, who may be told of an event.
 */
public class AccountOfInstanceRsp extends BaseRsp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Tag {
        private String accountId;
        private String name;

        public String getName() {
            return name;
        }

        @Override
        public String getKey() {
            return accountId;
        }
    }
}
