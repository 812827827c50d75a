/*
 * Encodes a request into one frame: an int total size, the type right-aligned in 16 space-padded
 * bytes, an int sequence, an int body length, the GBK body, an int attachment count, and then each
 * attachment as a length followed by its bytes.
 */
package com.belletia.mina.coder;

import android.util.Log;

import com.belletia.bean.request.IRequest;
import com.belletia.mina.RequestSequence;

import java.util.ArrayList;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class RequestEncoder extends ProtocolEncoderAdapter {

	@Override
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
		IRequest request = (IRequest)message;
		
		byte[] array = request.toString().getBytes("GBK");
		
		// The 28 covers the four header fields (4+16+4+4), so a 10-byte body gives a size of 38.
		// The count field and the attachments are not included.
		int size = array.length + 28;
		
		IoBuffer buffer = IoBuffer.allocate(size, false);
		
		// Auto-expand lets the attachments grow the buffer beyond its initial size.
		buffer.setAutoExpand(true);
		
		buffer.putInt(size);
		
		String strType = request.getType();
		
		if (strType.length() > 16){
			throw new RuntimeException();
		}
		
		// %16s pads on the left, so "login" becomes 11 spaces followed by "login". The bytes use
		// the platform default charset.
		buffer.put(String.format("%16s", strType).getBytes());
		
		int sequence = 0;
		
		// Both branches generate a fresh number, so each encoded request becomes the current
		// sequence, and replies to earlier requests are then dropped by the handler.
		if ((request.getType() == "HEARTBEAT")
		    || (request.getType() == "queryLoop")) {
		    sequence = RequestSequence.genSequence();
		} else {
			sequence = RequestSequence.genSequence();
		}
		
		buffer.putInt(sequence);
		
		buffer.putInt(array.length);
		buffer.put(array);
		
		int intAttachmentCount = 0;
		
		ArrayList<byte[]> list = request.getAttachmentList();
		
		if (list != null) {
			intAttachmentCount = list.size();
		}
		
		// An empty first attachment causes no attachments at all to be written.
		if (intAttachmentCount>0 && list.get(0).length<1){
			intAttachmentCount = 0;
		}
		
		buffer.putInt(intAttachmentCount);
		
		for(int i = 0; i < intAttachmentCount; i++){
			byte[] bytesAttachment = list.get(i);
			
			buffer.putInt(bytesAttachment.length);
			buffer.put(bytesAttachment);
		}
		
		buffer.flip();
		
		out.write(buffer);
		out.flush();
		
		Log.i("Daiwei client", "request type:" + request.getType());
		Log.i("Daiwei client", "request sequence:" + String.valueOf(sequence));
	}
	
}
