package ec.mrjtoolslite.bean.event;

import ec.mrjtoolslite.bean.BaseRsp;

/**
 * Answer of saving an event.
 */
public class AddEventRsp extends BaseRsp {
}
