/*
 * Bridges MINA session events to the Android UI. When a session opens, it sends a login request
 * built from the activity's user name, password and system id, and marks it silent if the client
 * still holds a pending request. Decoded responses are passed to the activity's handler as a
 * Bundle, but only if they carry sequence 0 or the latest sequence that RequestSequence handed
 * out. Failures and closes are reported through the client's postErrorMsg.
 */
package com.belletia.mina;

import android.os.Bundle;
import android.os.Message;

import com.belletia.bean.request.LoginRequest;
import com.belletia.bean.response.ResponseInfo;
import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.handler.MainActivityHandler;

import java.net.InetSocketAddress;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.SocketSessionConfig;

public class POMClientHander extends IoHandlerAdapter  {
	private MainActivityHandler mainHander = null;
	private MainActivity mainActivity = null;
	
	public POMClientHander(MainActivityHandler hander, MainActivity activity){
		mainHander = hander;
		mainActivity = activity;
	}
	
	@Override
	public void exceptionCaught( IoSession session, Throwable cause )
    {
		session.close(true);
    }
	
	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		ResponseInfo res = (ResponseInfo) message;
		
		// Sequence 0 always passes. Any other reply must answer the most recently encoded request,
		// so if requests 3 and 4 were encoded and the reply to 3 arrives late, it is dropped.
		if (res.getSequence() == 0 || RequestSequence.isCurrentSequence(res.getSequence())) {
		    postMainActivityHandler(res, -1);
		}
	}
	
	private void postMainActivityHandler(ResponseInfo res, int action){
		// The UI handler reads the Bundle keys msgType, msgContent and action; messageReceived
		// always passes -1 as the action.
		Message msg = new Message();
		Bundle b = new Bundle();// 存放数据
	    
		b.putString("msgType", String.valueOf(res.getType()));
		b.putString("msgContent", res.getResponseString());
		b.putInt("action", action);
		
		msg.setData(b);
		
		mainHander.sendMessage(msg);
	}
	  
	@Override
	public void sessionCreated(IoSession session) throws Exception {
		System.out.println("sessionCreated");
		SocketSessionConfig ssc = (SocketSessionConfig) session.getConfig();
		// Turns off Nagle buffering so small requests go out at once.
		ssc.setTcpNoDelay(true);
	}
	
	@Override
	public void sessionOpened(IoSession session) throws Exception {
		if (session.isConnected()) {
			try {
				InetSocketAddress isa = (InetSocketAddress) session
					.getRemoteAddress();
				
				InetSocketAddress addr = (InetSocketAddress) session
					.getLocalAddress();
				
				// A local port of 0 counts as a failed connection: the session is closed and the
				// exception is caught below and reported as an error.
				if (addr.getPort() == 0) {
					session.close(true);
					throw new RuntimeException();
				}
				
				String userName = mainActivity.getUserName();
				String password = mainActivity.getPassword();
				int sysId = mainActivity.getSysId();
				
				// Login is sent only when all three values are present; a sysId of -1 counts as
				// absent.
				if (userName != null && password != null && sysId != -1) {

					LoginRequest lr = new LoginRequest(userName, password, sysId);
					
					// A pending request means this connection was opened to carry another
					// operation, so the login is flagged silent.
					if (mainActivity.getPomMinaClient().getLastRequest() != null) {
						lr.setSilent(1);
					}
				
					session.write(lr);
					System.out.println("write success");
				}
			} catch (Exception ex){
			    mainActivity.getPomMinaClient().postErrorMsg(ex.toString());
			}
		} else {
		    mainActivity.getPomMinaClient().postErrorMsg("session is not connected");
		}
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		// A close is reported to the UI only while the activity's login flag is false.
		if (!mainActivity.isbLoginFlag()){
			System.out.println("sessionClosed");
			mainActivity.getDlgProgress().hiddenProgress();
			
			mainActivity.getPomMinaClient().postErrorMsg("session is not connected");
		}
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status)
			throws Exception {
		System.out.println("sessionIdle");
	}
}
