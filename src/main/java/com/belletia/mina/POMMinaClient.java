/*
 * Holds one MINA session to the host of the server address on Constants.PORT and reconnects when
 * needed. sendMessage records the request as pending, connects on a worker thread, waits for that
 * thread to finish, and then writes on another thread. The pending request decides which operation
 * postErrorMsg reports. The session and lastRequest fields are read and replaced by the caller's
 * thread, the connect thread and the write threads.
 */
package com.belletia.mina;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.belletia.Constants;
import com.belletia.bean.request.IRequest;
import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.handler.MainActivityHandler;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

import org.apache.mina.core.filterchain.IoFilter;
import org.apache.mina.core.future.CloseFuture;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class POMMinaClient {

	/**
	 * Every connector created here uses this same handler, so all connections deliver their events
	 * to one place.
	 */
	private final IoHandler handler;
	private IoSession session;
	private IRequest lastRequest;
	private MainActivityHandler mainHander;
	
	public POMMinaClient(IoHandler handler, MainActivityHandler hander){
		this.handler = handler;
		mainHander = hander;
	}
	
	/**
	 * Each attempt builds a new connector and waits up to 3000 ms. It throws if the attempt fails,
	 * so the retry loop in connect counts it. A failed connector, and that of a closed session, is
	 * disposed so its I/O threads end.
	 */
	private void connectServer() throws Exception {
		// Does nothing while the current session is still connected.
		if (session == null || !session.isConnected()) {
			if (session != null) session.getService().dispose();
			NioSocketConnector connector = new NioSocketConnector();
			
			connector.setConnectTimeoutMillis(3000);
	
			// Only the host part of the server address URI is used; the port always comes from
			// Constants.PORT.
			SocketAddress address = new InetSocketAddress(Uri.parse(MainActivity.getServerAddress()).getHost(),Constants.PORT);
			Log.i("Daiwei client", "connect server");
	        
	        IoFilter CODEC_FILTER = new ProtocolCodecFilter(new CodecFactory());
			IoFilter LOGGING_FILTER = new LoggingFilter();
	        
	        // On the inbound path the codec runs before the logger, so the logger sees decoded
	        // ResponseInfo objects. On the outbound path the logger runs first and sees the
	        // request before it is encoded.
	        connector.getFilterChain().addLast("codec", CODEC_FILTER);
	        connector.getFilterChain().addLast("logger", LOGGING_FILTER);
	        
	        connector.setHandler(handler);
	        
	        ConnectFuture future = connector.connect(address);
	        
	        future.awaitUninterruptibly();
	        if (!future.isConnected()) {
	        	connector.dispose();
	        	throw new RuntimeException();
	        }
	        
	        session = future.getSession();
		}
		
		return;
	}
	
	public Thread connect() {
		Thread t = new Thread() {
			@Override
			public void run() {
				int connectTimes = 0;
				boolean connectFlag = false;
				
				// Makes at most 5 attempts of up to 3000 ms each, so a failure can take about 15
				// seconds to be reported.
				do {
					connectTimes++;
					
					try {
						connectServer();
						
						connectFlag = true;
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				} while (!connectFlag && connectTimes < 5);
				
				
				if (!connectFlag){
					// postErrorMsg does not put its argument in the Bundle, so the text passed
					// here has no effect.
					postErrorMsg("");
				}
			}
		};
		
		t.start();
		
		return t;
	}
	
	public void postErrorMsg(String errorMsg){
	    if (lastRequest == null || lastRequest.getType() != "queryLoop") {
			Message msg = new Message();
			Bundle b = new Bundle();// 存放数据
			
			b.putString("msgType", "COMMU_ERROR");
			
			// A null pending request is reported as a login failure, because sendMessage never
			// keeps a login request.
			if (lastRequest == null){
			    b.putString("operationType", "login");
			} else {
			    b.putString("operationType", String.valueOf(lastRequest.getType()));
			}
			msg.setData(b);
			
			mainHander.sendMessage(msg);
	    }
	}
	
	/**
	 * Resends the pending request, for example after a reconnect; does nothing when there is none.
	 */
	public void sendMessage() {
		if (lastRequest != null) {
			sendMessage(lastRequest);
		}
	}
	
	public void sendMessage(final IRequest request) {
	    boolean flag = false;
	    
	    // flag records that no request was pending before this call.
	    if ( lastRequest == null ) {
		flag = true;
	    }
	    
	    // A queryLoop request never replaces an existing pending request. If "x" is pending and
	    // queryLoop arrives, "x" stays.
	    if ( flag || !"queryLoop".equals(request.getType()) ) {
		lastRequest = request;
	    }
	    
		//判读是否要清空上次请求
	    if ("login".equals(request.getType()) ) {
			lastRequest = null;
		}
	    
		if (session == null || !session.isConnected()) {
		    // A queryLoop that arrives while disconnected, with another request pending, is
		    // skipped without reconnecting.
		    if (!flag && "queryLoop".equals(request.getType())) {
			return;
		    }

			// Blocks the caller until all connect attempts finish. An interrupt ends the wait
			// early, and the check below then decides whether to write.
			Thread thread = connect();
	        
	        try {
				thread.join();
			} catch (InterruptedException e) {}
		}
		
		// If the connection still failed, the request is not written; the connect thread has
		// already reported the failure.
		if (session != null && session.isConnected()) {
			new Thread() {
	            @Override
	            public void run() {
	        		session.write(request);
	        		// The pending request is cleared only after the write has been issued, and only
	        		// when it is this request, so a request still waiting to go out is kept.
	        		if (lastRequest == request) lastRequest = null;
	        	}
	        }.start();
		}
	}
	
	/**
	 * Waits for the close to complete, then disposes the connector so its I/O threads end. Nulling
	 * the session makes the next sendMessage reconnect.
	 */
	public void disconnect() {
		if (session != null) {
			if (session.isConnected()) {
				session.close(true);
				
		        CloseFuture cltFuture = session.getCloseFuture();
		        cltFuture.awaitUninterruptibly();
		    }
			session.getService().dispose();
			
			session = null;
		}
	}

	public void clearLastRequest() {
		this.lastRequest = null;
	}

	public IRequest getLastRequest() {
		return lastRequest;
	}
	
}
