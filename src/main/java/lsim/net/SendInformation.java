/*
 * Wraps one message send: it holds a target id, a payload, a connect flag and a socket address,
 * and hands them to a new MessageManager whose return value is kept for getReturn. Both run and
 * start send and then clear the connect flag, so a second call on the same object sends with
 * connect false. If sendMessage throws, the flag stays as it was. run also pauses half a second
 * after sending. testConnection sends a fixed request string and reports false when sending
 * throws.
 */
package lsim.net;

import dispatcher.application.MessageManager;

import java.net.InetSocketAddress;

public class SendInformation {
	private String id;
	private Object mes;
	private boolean connect;
	private InetSocketAddress address;
	private Object ret;
	
	public SendInformation(String id, Object mes, boolean connect, InetSocketAddress address) {
		this.address = address;
		this.id = id;
		this.mes = mes;
		this.connect = connect;
	}
	
	public void run() throws Exception{
		MessageManager m = new MessageManager();
		ret = m.sendMessage(id, mes, connect, address.getHostName(), address.getPort());
		// The half-second pause comes before the flag is cleared, so isConnect still reads true
		// during it.
		Thread.sleep(500);
		connect = false;
		System.out.println("Messages " + mes.getClass().getCanonicalName() + " sent");
	}
	
	public void start() throws Exception{
		MessageManager m = new MessageManager();
		ret = m.sendMessage(id, mes, connect, address.getHostName(), address.getPort());
		System.out.println("Messages " + mes.getClass().getCanonicalName() + " sent");
		connect = false;
	}
	
	public Object getReturn(){
		return ret;
	}
	
	public static Boolean testConnection(InetSocketAddress address) throws Exception{
		MessageManager m = new MessageManager();
		try{
			// Any exception from the send is caught and turned into false, so callers only see the
			// exceptions that constructing the MessageManager throws.
			m.sendMessage("test", "request::3", false, address.getHostName(), address.getPort());
		}catch(Exception e){
			return false;
		}
		return true;
	}

	public boolean isConnect() {
		return connect;
	}

	@Override
	public String toString() {
		return "SendInformation [id=" + id + ", mes=" + mes + ", connect=" + connect + ", address=" + address + ", ret="
				+ ret + "]";
	}
}
