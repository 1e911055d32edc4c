/*
 * Builds the request packets for version and login, channel and PTZ, and parses the packets the
 * DVR sends back. Each builder reserves the whole body with NewPacket and then writes each TLV
 * header with PutTlv followed by its fields, so the byte counts passed in must match what is
 * written. SetParam starts one DemuxThread per connection, which pulls bytes from
 * MESourceControl.mQueue while holding the static LOCK and waits between rounds until Notify or a
 * 100 ms timeout. Take turns each received TLV into a source state, a stored size or channel
 * count, or a TSourceFrame on MESourceControl.mPacket.
 */
package com.valraFen.MESourceLayer;

import android.util.Log;

import com.valraFen.MEPlayerLayer.MEPlayerCore;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Builds the packets that MENetworkFilter sends and parses what the DVR sends. A packet is an
 * OwspPacketHeader (packet_length counts the TLV bytes after the header) followed by TLVs: a
 * TLV_Header (tlv_len counts the body bytes) and the body laid out as its TLV_V_* class, fields in
 * declared order, char one byte, numbers little-endian.
 */
public class MEDemuxFilter {
	/**
	 * Values of tlv_type. The builders send the request types, and Take acts only on the answer,
	 * info and frame types and skips any other type.
	 */
	public static final int TLV_T_VERSION_INFO_REQUEST = 1;
	public static final int TLV_T_VERSION_INFO_ANSWER = 2;
	public static final int TLV_T_LOGIN_REQUEST = 3;
	public static final int TLV_T_LOGIN_ANSWER = 4;
	public static final int TLV_T_CHANNEL_REQUEST = 5;
	public static final int TLV_T_DVS_INFO = 6;
	public static final int TLV_T_STREAM_FORMAT_INFO = 7;
	public static final int TLV_T_VIDEO_FRAME_INFO = 8;
	public static final int TLV_T_VIDEO_IFRAME_DATA = 9;
	public static final int TLV_T_VIDEO_PFRAME_DATA = 10;
	public static final int TLV_T_PTZ_CONTROL = 11;

	public static final short RESPONSE_OK = 1;
	// Login answers other than RESPONSE_OK: 2 to 7 stand for the SDKError codes -1 to -6
	// (password, user, timeout, relogin, locked, busy).
	public static final short LOGIN_ERROR_PASSWORD = 2;
	public static final short LOGIN_ERROR_USER = 3;
	public static final short LOGIN_ERROR_LOCKED = 6;
	/**
	 * Upper bound of the login results that map to an SDKError code; Take reports any result above
	 * it, or below RESPONSE_OK, as SDKError.Unknow.
	 */
	private static final short LOGIN_ERROR_LAST = 7;

	/**
	 * The packet_length int followed by the packet_seq int, as NewPacket writes them.
	 */
	public static final int HEADER_SIZE = 8;
	public static final int LOGIN_REQUEST_SIZE = 56;
	public static final int DVS_INFO_SIZE = 72;
	public static final int STREAM_FORMAT_SIZE = 40;
	/**
	 * Adds up the fields Take reads from a frame-info TLV: 1+1+4+4+4+2 = 16.
	 */
	public static final int VIDEO_FRAME_INFO_SIZE = 16;

	/**
	 * Static, so every instance and the static Notify share it. It guards mNetwork, mBodyLen and
	 * mFrameInfo and is the monitor the parse thread waits on.
	 */
	private static final Object LOCK = new Object();
	/**
	 * One counter for every packet built in the process; NewPacket is static synchronized, so no
	 * two calls read the same value before the int wraps.
	 */
	private static int mSeq = 0;

	/**
	 * The connection whose parse thread may run; a thread whose own network no longer matches this
	 * leaves its loop.
	 */
	private MENetworkFilter mNetwork = null;
	/**
	 * Body bytes of the current packet still to come, or -1 while its header is unread. It is kept
	 * across calls so that a body can arrive in several pieces.
	 */
	private int mBodyLen = -1;
	/**
	 * Last frame-info TLV; the next I- or P-frame takes its time and then clears it.
	 */
	private TLV_V_VideoFrameInfo mFrameInfo = null;

	/** A packet with room for tlvBytes of TLVs, its header written. */
	public static synchronized ByteBuffer NewPacket(int tlvBytes) {
		// Numbers go out little-endian, and the position is left just after the header for the
		// caller's TLVs. For example, NewPacket(12) allocates 20 bytes.
		ByteBuffer packet = ByteBuffer.allocate(HEADER_SIZE + tlvBytes).order(ByteOrder.LITTLE_ENDIAN);
		OwspPacketHeader header = new OwspPacketHeader();
		header.packet_length = tlvBytes;
		header.packet_seq = mSeq++;
		return packet.putInt(header.packet_length).putInt(header.packet_seq);
	}

	/** Writes a TLV_Header; the body follows it. */
	public static ByteBuffer PutTlv(ByteBuffer packet, int type, int len) {
		// Returns the same buffer so the body's puts can chain on it; the caller must then write
		// exactly len bytes.
		return packet.putShort((short) type).putShort((short) len);
	}

	public byte[] do_owsp_requestlogin(short channel) {
		TLV_V_VersionInfoRequest version = new TLV_V_VersionInfoRequest();
		version.versionMajor = 1;
		TLV_V_LoginRequest login = new TLV_V_LoginRequest();
		// getBytes uses the platform's default charset, and a name longer than its field is cut to
		// the field's length below.
		byte[] user = StreamData.USERID.getBytes();
		byte[] password = StreamData.PASSWORD.getBytes();
		System.arraycopy(user, 0, login.userName, 0, Math.min(user.length, login.userName.length));
		System.arraycopy(password, 0, login.password, 0, Math.min(password.length, login.password.length));
		login.channel = (byte) channel;

		// Two TLVs: a 4-byte header with a 4-byte version body, then a 4-byte header with a
		// LOGIN_REQUEST_SIZE body. That is 68 TLV bytes, or 76 with the packet header.
		ByteBuffer packet = NewPacket(4 + 4 + 4 + LOGIN_REQUEST_SIZE);
		PutTlv(packet, TLV_T_VERSION_INFO_REQUEST, 4).putShort(version.versionMajor).putShort(version.versionMinor);
		// These fields must add up to LOGIN_REQUEST_SIZE. Writing past the buffer's end throws
		// BufferOverflowException.
		PutTlv(packet, TLV_T_LOGIN_REQUEST, LOGIN_REQUEST_SIZE).put(login.userName).put(login.password)
				.put(login.channel).put(login.flag).put(login.reserve).putInt(login.deviceId);
		return packet.array();
	}

	public byte[] do_channel_requestlogin(short channel) {
		TLV_V_ChannelRequest request = new TLV_V_ChannelRequest();
		request.destchannel = (char) channel;
		// The body is sourceChannel, destchannel and the two reserve chars at one byte each, plus
		// a 4-byte deviceId: 8 bytes.
		ByteBuffer packet = NewPacket(4 + 8);
		PutTlv(packet, TLV_T_CHANNEL_REQUEST, 8).put((byte) request.sourceChannel).put((byte) request.destchannel)
				.put((byte) request.reserve[0]).put((byte) request.reserve[1]).putInt(request.deviceId);
		return packet.array();
	}

	public byte[] do_owsp_ptzcontrol(byte cmd, int channel) {
		TLV_V_PtzControl ptz = new TLV_V_PtzControl();
		ptz.channel = (byte) channel;
		ptz.ptzcmd = cmd;
		// The body is deviceId (4), channel (1), ptzcmd (1) and size (2): 8 bytes.
		ByteBuffer packet = NewPacket(4 + 8);
		PutTlv(packet, TLV_T_PTZ_CONTROL, 8).putInt(ptz.deviceId).put(ptz.channel).put(ptz.ptzcmd).putShort(ptz.size);
		return packet.array();
	}

	/** Starts a clean parse of the new connection's bytes; the last one's thread ends. */
	public void SetParam(final MENetworkFilter network) {
		// Parse holds LOCK except inside wait, so this block runs only while the old thread waits.
		// The resets drop any half-read packet from the previous connection.
		synchronized (LOCK) {
			mNetwork = network;
			mBodyLen = -1;
			mFrameInfo = null;
		}
		new Thread(new Runnable() {
			public void run() {
				Parse(network);
			}
		}, "DemuxThread").start();
	}

	/** Wakes the parse thread: new bytes are in MESourceControl.mQueue. */
	public static void Notify() {
		synchronized (LOCK) {
			LOCK.notifyAll();
		}
	}

	private void Parse(MENetworkFilter network) {
		try {
			synchronized (LOCK) {
				// The loop runs while the player is on and this connection is current. It takes
				// packets until none is whole, then waits up to 100 ms, which releases LOCK so
				// SetParam and Notify can enter.
				while (MEPlayerCore.isTrue && mNetwork == network) {
					if (!TakePacket()) {
						LOCK.wait(100);
					}
				}
			}
		} catch (InterruptedException e) {
			// An interrupt ends this connection's parsing.
			e.printStackTrace();
		}
	}

	/** Takes one whole packet out of the queue and acts on its TLVs; false while none is whole. */
	private boolean TakePacket() {
		ArrayQueue queue = MESourceControl.mQueue;
		// Header stage: nothing is taken until all 8 header bytes are queued.
		if (mBodyLen < 0) {
			if (queue.length() < HEADER_SIZE) {
				return false;
			}
			// All 8 header bytes are dequeued together. The body length comes from them, and
			// packet_seq is dropped.
			mBodyLen = MENetworkFilter.ByteArrayToint(queue.dequeue(HEADER_SIZE));
			// A negative length, or one not below queue.size, is treated as a broken stream and
			// not waited on.
			if (mBodyLen < 0 || mBodyLen >= queue.size) {
				return ProtocolError(queue);
			}
		}
		// Body stage: mBodyLen stays set while bytes are missing, so the header is not read twice.
		if (queue.length() < mBodyLen) {
			return false;
		}
		// An empty body skips the dequeue, and the TLV loop below then runs zero times.
		ByteBuffer body = ByteBuffer.wrap(mBodyLen > 0 ? queue.dequeue(mBodyLen) : new byte[0]).order(ByteOrder.LITTLE_ENDIAN);
		// This is reset before the TLVs are read, so a protocol error below still leaves the
		// parser at the header stage.
		mBodyLen = -1;
		while (body.remaining() >= 4) {
			TLV_Header tlv = new TLV_Header();
			tlv.tlv_type = body.getShort();
			tlv.tlv_len = body.getShort();
			// The mask reads the length unsigned: a short of -1 becomes 65535, which then fails
			// the remaining check.
			int len = tlv.tlv_len & 0xffff;
			if (len > body.remaining()) {
				return ProtocolError(queue);
			}
			// The slice starts at this TLV's body with its limit at len, so Take sees only this
			// value from position 0; body then skips past it.
			ByteBuffer value = body.slice().order(ByteOrder.LITTLE_ENDIAN);
			value.limit(len);
			body.position(body.position() + len);
			Take(tlv.tlv_type, value);
		}
		// One to three leftover bytes are too short for a TLV header and count as an error.
		return body.hasRemaining() ? ProtocolError(queue) : true;
	}

	/**
	 * The packet boundary is lost, so everything queued is dropped. It returns false so that Parse
	 * waits for new bytes.
	 */
	private boolean ProtocolError(ArrayQueue queue) {
		Log.e("Demux", "bytes that make no packet");
		MENetworkFilter.SetSourceState(SDKError.NET_Protocal_Error);
		queue.clear();
		mBodyLen = -1;
		return false;
	}

	private void Take(int type, ByteBuffer value) {
		switch (type) {
		case TLV_T_VERSION_INFO_ANSWER:
			TLV_V_VersionInfoResponse version = new TLV_V_VersionInfoResponse();
			version.result = value.getShort();
			if (version.result != RESPONSE_OK) {
				MENetworkFilter.SetSourceState(SDKError.NosupportDevice_ERRO);
			}
			break;
		case TLV_T_LOGIN_ANSWER:
			TLV_V_LoginResponse login = new TLV_V_LoginResponse();
			login.result = value.getShort();
			if (login.result == RESPONSE_OK) {
				MENetworkFilter.SetSourceState(SDKError.Statue_PLAYING);
			} else if (login.result > RESPONSE_OK && login.result <= LOGIN_ERROR_LAST) {
				// Turns the result into its SDKError code, for example 3 gives 1 - 3 = -2.
				MENetworkFilter.SetSourceState(RESPONSE_OK - login.result);
			} else {
				MENetworkFilter.SetSourceState(SDKError.Unknow);
			}
			break;
		case TLV_T_DVS_INFO:
			// channelNumber follows four 16-char identities and the 4-byte equipmentDate.
			TLV_V_DVSInfoRequest info = new TLV_V_DVSInfoRequest();
			// An absolute get at 64 + 4 = 68 leaves the position unchanged; the byte is read
			// unsigned.
			info.channelNumber = (char) (value.get(4 * 16 + 4) & 0xff);
			MENetworkFilter.ChanelToalNum = info.channelNumber;
			break;
		case TLV_T_STREAM_FORMAT_INFO:
			// videoFormat follows the four one-byte fields; its width and height follow codeId.
			TLV_V_StreamDataFormat format = new TLV_V_StreamDataFormat();
			// Absolute reads at offsets 8 and 10.
			format.videoFormat.width = value.getShort(4 + 4);
			format.videoFormat.height = value.getShort(4 + 6);
			MESourceControl.videoFormatWidth = format.videoFormat.width;
			MESourceControl.videoFormatHeight = format.videoFormat.height;
			break;
		case TLV_T_VIDEO_FRAME_INFO:
			mFrameInfo = new TLV_V_VideoFrameInfo();
			mFrameInfo.channelId = (char) (value.get() & 0xff);
			mFrameInfo.reserve = (char) (value.get() & 0xff);
			mFrameInfo.time = value.getInt();
			mFrameInfo.dataSize = value.getInt();
			mFrameInfo.frameIndex = value.getInt();
			mFrameInfo.checksum = value.getShort();
			break;
		case TLV_T_VIDEO_IFRAME_DATA:
		case TLV_T_VIDEO_PFRAME_DATA:
			TSourceFrame frame = new TSourceFrame();
			frame.iLen = value.remaining();
			// A frame with no frame-info TLV before it gets PTS 0.
			frame.iPTS = mFrameInfo != null ? mFrameInfo.time : 0;
			// Keeps the TLV type, 9 for an I-frame and 10 for a P-frame.
			frame.Framekind = (byte) type;
			frame.iData = new byte[frame.iLen];
			value.get(frame.iData);
			MESourceControl.mPacket.enQueue(frame);
			// Cleared so that a later frame without its own info does not reuse this time.
			mFrameInfo = null;
			break;
		}
	}
}
