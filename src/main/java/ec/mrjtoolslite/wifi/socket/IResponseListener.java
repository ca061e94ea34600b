/*
 * Declares one callback that receives a single parsed TCP response.
 */
package ec.mrjtoolslite.wifi.socket;

import ec.mrjtoolslite.wifi.message.TcpBaseRsp;

public interface IResponseListener {

	public void onReceiveMessage(TcpBaseRsp rsp);
	
}
