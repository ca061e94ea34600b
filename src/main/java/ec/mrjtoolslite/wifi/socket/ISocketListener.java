/*
 * Callbacks for socket events: connection made, connection error, each received response and each
 * sent request.
 */
package ec.mrjtoolslite.wifi.socket;

import ec.mrjtoolslite.wifi.message.TcpBaseReq;
import ec.mrjtoolslite.wifi.message.TcpBaseRsp;

public interface ISocketListener {

	public void onConnected();

	public void onConnectError();

	public void onReceiveMessage(TcpBaseRsp rsp);

	public void onSendMessage(TcpBaseReq req);

}
