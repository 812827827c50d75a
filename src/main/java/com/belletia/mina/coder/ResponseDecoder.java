/*
 * Decodes response frames: an int length prefix, an int sequence, a 16-byte type, an int body
 * length, and a GBK body. Note that the sequence comes before the type here. The ResponseInfo
 * being built is stored as a session attribute and removed once a frame is emitted or rejected.
 */
package com.belletia.mina.coder;

import android.util.Log;

import com.belletia.bean.response.ResponseInfo;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class ResponseDecoder extends CumulativeProtocolDecoder{
	public static final int MAX_IMAGE_SIZE = 256*1024*1024;
	public static final int TYPE_SIZE = 16;
	
	private static final String DECODER_STATE_KEY = ResponseDecoder.class.getName() + ".STATE";
	
	@Override
	protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
		boolean res = false;
		ResponseInfo info = (ResponseInfo)session.getAttribute(DECODER_STATE_KEY);
		
		if (info == null) {
			info = new ResponseInfo();
			session.setAttribute(DECODER_STATE_KEY, info);
		}
		
		if (info.getSequence() == -1) {
		    // Proceeds only when the 4-byte prefix and the number of bytes it names are both
		    // buffered, with the prefix capped at MAX_IMAGE_SIZE (256 MiB). Otherwise it returns
		    // false, and CumulativeProtocolDecoder keeps the bytes and calls again when more data
		    // arrives.
		    if (in.prefixedDataAvailable(4, MAX_IMAGE_SIZE)) {
		        // The length prefix is read and discarded, and the fields are read in order after
		        // it.
		        in.getInt();
				
				int sequence = in.getInt();
					
				info.setSequence(sequence);
				
				byte[] bytesType = new byte[TYPE_SIZE];
				
				in.get(bytesType);
				
				// trim strips the padding around the fixed-width type.
				String strType = new String(bytesType, "GBK").trim();
				
				info.setType(strType);
				
				Log.i("Daiwei client", "Response sequence:" + String.valueOf(sequence));
				Log.i("Daiwei client", "Response type:" + strType);
				
				int bodyLength = in.getInt();
				
				// A body length that is negative or larger than the buffered bytes drops the
				// partial state and fails the decode.
				if (bodyLength < 0 || bodyLength > in.remaining()) {
					session.removeAttribute(DECODER_STATE_KEY);
					throw new ProtocolDecoderException("Invalid response length: " + bodyLength);
				}
				
				byte[] bytesResponse = new byte[bodyLength];
				in.get(bytesResponse);
				String strResponse = new String(bytesResponse, "GBK");
				
				info.setResponseString(strResponse);
				
				Log.i("Daiwei client", "Response String:" + strResponse);
				
				out.write(info);
				// Removing the state gives the next frame a fresh object, and returning true makes
				// the decoder try again on any remaining bytes.
				session.removeAttribute(DECODER_STATE_KEY);
				res = true;
			}
		}
		
		return res;
	}

}
