/*
 * Request type that adds no fields to those of JsonBase.
 */
package ec.mrjtoolslite.bean.pin;

import ec.mrjtoolslite.bean.JsonBase;

public class HeartReq extends JsonBase{

    public HeartReq(){

    }
}
