package com.belletia.mina;

import com.belletia.mina.coder.RequestEncoder;
import com.belletia.mina.coder.ResponseDecoder;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * Pairs RequestEncoder with ResponseDecoder for the codec filter. Both keep their per-session
 * state on the session, so one instance of each serves every session.
 */
public class CodecFactory implements ProtocolCodecFactory {
	private final RequestEncoder encoder = new RequestEncoder();
	private final ResponseDecoder decoder = new ResponseDecoder();

	@Override
	public ProtocolEncoder getEncoder(IoSession session) throws Exception {
		return encoder;
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) throws Exception {
		return decoder;
	}
}
