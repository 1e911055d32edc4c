package dvr;

import static com.valraFen.MESourceLayer.MEDemuxFilter.*;

import com.valraFen.MESourceLayer.MENetworkFilter;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Stand-in for the DVR, a device that can't be had here. It listens on 127.0.0.1 and speaks the
 * app's packets (MEDemuxFilter): it answers the version request, checks the login against the user
 * and password it was started with, then sends the device info, the stream format and 10 H.264
 * frames a second that it encodes itself with JCodec, for the channel named in the login: the
 * picture's colour tells the channel and a dark bar moves across it. It prints each PTZ command
 * and serves one connection after another until stopped.
 *
 * Usage: StandInDvr port user password
 */
public class StandInDvr implements Runnable {
	public static final int CHANNELS = 16;
	public static final int WIDTH = 352;
	public static final int HEIGHT = 288;

	public final int port;
	private final ServerSocket server;
	private final String user;
	private final String password;

	public StandInDvr(int port, String user, String password) throws IOException {
		server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
		this.port = server.getLocalPort();
		this.user = user;
		this.password = password;
	}

	public static void main(String[] args) throws IOException {
		StandInDvr dvr = new StandInDvr(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("Stand-in DVR on 127.0.0.1:" + dvr.port);
		dvr.run();
	}

	/** The colour of a channel's picture: red, green, yellow, blue, magenta, cyan, grey, again. */
	public static int[] ChannelColour(int channel) {
		int c = channel % 7 + 1;
		return new int[] { (c & 1) * 200, (c >> 1 & 1) * 200, (c >> 2 & 1) * 200 };
	}

	public void run() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				Serve(socket);
			} catch (IOException e) {
				if (!server.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	public void close() throws IOException {
		server.close();
	}

	private void Serve(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		OutputStream out = socket.getOutputStream();
		Thread streamer = null;
		try {
			while (true) {
				byte[] header = new byte[HEADER_SIZE];
				in.readFully(header);
				byte[] tlvs = new byte[MENetworkFilter.ByteArrayToint(header)];
				in.readFully(tlvs);
				ByteBuffer packet = ByteBuffer.wrap(tlvs).order(ByteOrder.LITTLE_ENDIAN);
				while (packet.remaining() >= 4) {
					int type = packet.getShort();
					int len = packet.getShort() & 0xffff;
					ByteBuffer value = packet.slice().order(ByteOrder.LITTLE_ENDIAN);
					packet.position(packet.position() + len);
					if (type == TLV_T_VERSION_INFO_REQUEST) {
						Send(out, Answer(TLV_T_VERSION_INFO_ANSWER, RESPONSE_OK));
					} else if (type == TLV_T_LOGIN_REQUEST) {
						String name = Text(value, 32), pass = Text(value, 16);
						int channel = value.get() & 0xff;
						short result = !name.equals(user) ? LOGIN_ERROR_USER
								: !pass.equals(password) ? LOGIN_ERROR_PASSWORD : RESPONSE_OK;
						System.out.println("Login of " + name + " on channel " + channel + ": " + result);
						Send(out, Answer(TLV_T_LOGIN_ANSWER, result));
						if (result == RESPONSE_OK && streamer == null) {
							ByteBuffer info = NewPacket(4 + DVS_INFO_SIZE + 4 + STREAM_FORMAT_SIZE);
							PutTlv(info, TLV_T_DVS_INFO, DVS_INFO_SIZE).position(info.position() + 4 * 16 + 4);
							info.put((byte) CHANNELS).position(info.position() + 3);
							PutTlv(info, TLV_T_STREAM_FORMAT_INFO, STREAM_FORMAT_SIZE).put((byte) channel)
									.position(info.position() + 3);
							info.putInt(0x34363248).putShort((short) WIDTH).putShort((short) HEIGHT).put((byte) 24).put((byte) 10);
							Send(out, info.position(info.capacity()));
							streamer = new Thread(() -> Stream(out, channel), "DvrStream");
							streamer.start();
						}
					} else if (type == TLV_T_PTZ_CONTROL) {
						System.out.println("PTZ command " + value.get(5) + " on channel " + value.get(4));
					}
				}
			}
		} catch (EOFException e) {
			// the app closed the connection
		} finally {
			System.out.println("Connection closed");
			socket.close();
			if (streamer != null) {
				streamer.interrupt();
			}
		}
	}

	private static void Stream(OutputStream out, int channel) {
		H264Encoder encoder = H264Encoder.createH264Encoder();
		Picture rgb = Picture.create(WIDTH, HEIGHT, ColorSpace.RGB);
		Picture yuv = Picture.create(WIDTH, HEIGHT, ColorSpace.YUV420);
		ByteBuffer buffer = ByteBuffer.allocate(encoder.estimateBufferSize(yuv));
		Transform toYuv = ColorUtil.getTransform(ColorSpace.RGB, ColorSpace.YUV420);
		int[] colour = ChannelColour(channel);
		try {
			for (int n = 0; !Thread.interrupted(); n++) {
				// RGB samples are stored minus 128.
				byte[] pixels = rgb.getPlaneData(0);
				for (int i = 0; i < pixels.length; i++) {
					int x = i / 3 % WIDTH;
					boolean bar = x >= n * 8 % WIDTH && x < n * 8 % WIDTH + 32;
					pixels[i] = (byte) ((bar ? 30 : colour[i % 3]) - 128);
				}
				toYuv.transform(rgb, yuv);
				buffer.clear();
				Picture frame = Picture.createPicture(WIDTH, HEIGHT, yuv.getData(), ColorSpace.YUV420J);
				VideoEncoder.EncodedFrame encoded = encoder.encodeFrame(frame, buffer);
				ByteBuffer data = encoded.getData();
				ByteBuffer packet = NewPacket(4 + VIDEO_FRAME_INFO_SIZE + 4 + data.remaining());
				PutTlv(packet, TLV_T_VIDEO_FRAME_INFO, VIDEO_FRAME_INFO_SIZE).put((byte) channel).put((byte) 0)
						.putInt((int) (System.currentTimeMillis() / 1000)).putInt(data.remaining()).putInt(n).putShort((short) 0);
				PutTlv(packet, encoded.isKeyFrame() ? TLV_T_VIDEO_IFRAME_DATA : TLV_T_VIDEO_PFRAME_DATA, data.remaining()).put(data);
				Send(out, packet);
				Thread.sleep(100);
			}
		} catch (IOException | InterruptedException e) {
			// the connection ended
		}
	}

	/** A version or login answer packet. */
	public static ByteBuffer Answer(int type, short result) {
		return PutTlv(NewPacket(4 + 4), type, 4).putShort(result).putShort((short) 0);
	}

	private static void Send(OutputStream out, ByteBuffer packet) throws IOException {
		synchronized (out) {
			out.write(packet.array(), 0, packet.position());
			out.flush();
		}
	}

	private static String Text(ByteBuffer value, int len) {
		byte[] bytes = new byte[len];
		value.get(bytes);
		int end = 0;
		while (end < len && bytes[end] != 0) {
			end++;
		}
		return new String(Arrays.copyOf(bytes, end));
	}
}
