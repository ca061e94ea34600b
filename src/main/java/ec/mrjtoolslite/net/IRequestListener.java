package ec.mrjtoolslite.net;

import ec.mrjtoolslite.bean.BaseRsp;

/**
 * Answer of an ECVolley request, on the main thread. response gets every parsed body, whatever its
 * status; error gets transport and parse failures.
 */
public interface IRequestListener<T extends BaseRsp> {
    void response(T result);

    void error(String message);
}
