package ec.mrjtoolslite.bean.event;

import ec.mrjtoolslite.bean.BaseRsp;
import ec.mrjtoolslite.bean.Tag;
import java.util.List;

/**
 * The event types of a customer.
 */
public class EventTypeListRsp extends BaseRsp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Tag {
        private String eventTypeId;
        private String name;

        public String getEventTypeId() {
            return eventTypeId;
        }

        public void setEventTypeId(String eventTypeId) {
            this.eventTypeId = eventTypeId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String getKey() {
            return eventTypeId;
        }
    }
}
