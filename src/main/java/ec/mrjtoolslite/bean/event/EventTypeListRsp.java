/*
 * Lists a customer's event types. Each DataBean serves as a Tag whose key is its eventTypeId, and
 * it also carries a name.
 */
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

    public static class DataBean implements Tag {
        private String eventTypeId;
        private String name;

        public String getEventTypeId() {
            return eventTypeId;
        }

        public String getName() {
            return name;
        }

        /**
         * Returns the same id as getEventTypeId, so a chosen tag maps straight back to its event
         * type.
         */
        @Override
        public String getKey() {
            return eventTypeId;
        }
    }
}
