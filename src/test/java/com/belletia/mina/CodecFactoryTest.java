/*
 * Drives CodecFactory's real encoder and decoder through a MINA ProtocolCodecSession, which
 * collects their output in queues instead of writing to a socket. The first test encodes a
 * FillProgressRequest with one attachment and reads the frame back field by field. The second test
 * writes two response frames into one buffer and splits it mid-frame. It then checks that nothing
 * is emitted until a frame is whole and that both frames come out in order.
 */
package com.belletia.mina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belletia.bean.request.FillProgressRequest;
import com.belletia.bean.response.ResponseInfo;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The real encoder and decoder, through CodecFactory, on frames laid out as PROTOCOL.md §2 says. */
@RunWith(RobolectricTestRunner.class)
public class CodecFactoryTest {
	private static final Charset GBK = Charset.forName("GBK");
	private final CodecFactory factory = new CodecFactory();
	private final ProtocolCodecSession session = new ProtocolCodecSession();

	@Test
	public void requestFrameCountsHeaderAndBodyAndCarriesAttachmentAfter() throws Exception {
		FillProgressRequest request = new FillProgressRequest(100, "zhang3", "Abc12345", 7L, 2, 1);
		request.setIntro("处理中");
		request.setAttFile1(new byte[] {1, 2, 3});
		factory.getEncoder(session).encode(session, request, session.getEncoderOutput());
		IoBuffer out = (IoBuffer) session.getEncoderOutputQueue().poll();

		byte[] body = request.toString().getBytes(GBK);
		// The first int is the body's GBK byte count plus 28, whatever the attachment size.
		assertEquals(body.length + 28, out.getInt());
		byte[] type = new byte[16];
		out.get(type);
		// The type is right-aligned in 16 bytes: fillProgress has 12 characters, so it gets four
		// leading spaces.
		assertEquals("    fillProgress", new String(type, GBK));
		// Must equal RequestSequence's value as read after the encode.
		assertEquals(RequestSequence.getCurrentSequence(), out.getInt());
		assertEquals(body.length, out.getInt());
		byte[] sent = new byte[body.length];
		out.get(sent);
		assertEquals(request.toString(), new String(sent, GBK));
		// One attachment of length 3; get(position + 2) reads its last byte without moving the
		// position, so all three bytes stay unread.
		assertEquals(1, out.getInt());
		assertEquals(3, out.getInt());
		assertEquals(3, out.get(out.position() + 2));
		assertEquals(3, out.remaining());
	}

	@Test
	public void responseFramesDecodeOnlyWhenWholeAndOneAfterAnother() throws Exception {
		IoBuffer in = IoBuffer.allocate(256).setAutoExpand(true);
		putResponse(in, 5, "login", "{\"type\":\"login\"}");
		// Sequence 0, as for a pushed notice. The two Chinese characters take 2 GBK bytes each, so
		// the 12-character body is 14 bytes long.
		putResponse(in, 0, "showDetailSimple", "{\"msg\":\"中文\"}");
		in.flip();
		// A socket delivers a frame in pieces, which the decoder has to gather.
		session.setTransportMetadata(new DefaultTransportMetadata("test", "socket", false, true,
				InetSocketAddress.class, IoSessionConfig.class, Object.class));
		// Twenty bytes is less than the first frame's 44 bytes (a 4-byte length plus 40), so the
		// first decode must hold them and emit nothing.
		IoBuffer firstPart = IoBuffer.wrap(in.array(), 0, 20);
		IoBuffer rest = IoBuffer.wrap(in.array(), 20, in.limit() - 20);

		factory.getDecoder(session).decode(session, firstPart, session.getDecoderOutput());
		assertTrue(session.getDecoderOutputQueue().isEmpty());
		factory.getDecoder(session).decode(session, rest, session.getDecoderOutput());

		ResponseInfo login = (ResponseInfo) session.getDecoderOutputQueue().poll();
		assertEquals(5, login.getSequence());
		assertEquals("login", login.getType());
		assertEquals("{\"type\":\"login\"}", login.getResponseString());
		ResponseInfo push = (ResponseInfo) session.getDecoderOutputQueue().poll();
		assertEquals(0, push.getSequence());
		assertEquals("showDetailSimple", push.getType());
		assertEquals("{\"msg\":\"中文\"}", push.getResponseString());
	}

	/**
	 * In responses the sequence comes before the 16-byte type, and the length counts 24 header
	 * bytes plus the body; for the 16-byte login body the first int is 40.
	 */
	private static void putResponse(IoBuffer buffer, int sequence, String type, String json) {
		byte[] body = json.getBytes(GBK);
		buffer.putInt(body.length + 24);
		buffer.putInt(sequence);
		buffer.put(String.format("%16s", type).getBytes(GBK));
		buffer.putInt(body.length);
		buffer.put(body);
	}
}
