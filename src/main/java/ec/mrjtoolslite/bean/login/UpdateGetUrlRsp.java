/*
 * Response whose private data field holds an UpdateGetUrlEntity, reached through its getter and
 * setter.
 */
package ec.mrjtoolslite.bean.login;

import ec.mrjtoolslite.bean.BaseRsp;

public class UpdateGetUrlRsp extends BaseRsp {

    private UpdateGetUrlEntity data;

    public UpdateGetUrlEntity getData() {
        return data;
    }

    public void setData(UpdateGetUrlEntity data) {
        this.data = data;
    }
}
