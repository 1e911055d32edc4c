/*
 * Decodes queued H.264 packets on a background thread and shows each frame in the shared image
 * view. Decode_Start creates the decoder, a UI handler and the thread. The thread drains
 * MESourceControl.mPacket and decodes each packet into pRGBBuffer as RGB565. It infers the frame
 * size from the output length, posts a pixel copy to frameHandler, then sleeps to pace playback by
 * queue depth. frameHandler builds the Bitmap, saves it as a JPEG when a snapshot is requested,
 * and displays it. Decode_stop clears isTrue, waits for the thread and releases the decoder.
 */
package com.video.h264;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valraFen.AndroidV2;
import com.valraFen.MESourceLayer.MESourceControl;
import com.valraFen.MESourceLayer.StreamData;
import com.valraFen.MESourceLayer.TSourceFrame;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class H264Example {
	private static final String ALBUM_PATH = "/sdcard/MeyePic/";

	// 视频分辨率
	private int VideoWidth = 352;
	/**
	 * Defaults used until a decoded length matches a known size; an unmatched length keeps
	 * whatever size was last set.
	 */
	private int VideoHeight = 288;

	private H264decode Decode = null;

	private Handler frameHandler = null;
	
	private byte[] Buffer = null;

	private int DecodeCount = 0;
	private long DecodeAllTime = 0;
	private long StartTime = 0;

	private Bitmap bm = null;

	/**
	 * Run flag written by the caller and read by the decode thread; volatile so the thread sees
	 * Decode_stop's write.
	 */
	private volatile boolean isTrue = false;

	private Thread ThreadDecode = null;

	// Room for the largest resolution listed in Decode.
	private ByteBuffer pRGBBuffer = ByteBuffer.allocate(2 * H264decode.MAX_WIDTH * H264decode.MAX_HEIGHT);

	/**
	 * Created with the object, so it runs on the looper of the thread that constructs H264Example;
	 * it is used only to blank the view on shutdown.
	 */
	final Handler clearHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AndroidV2.mImageView.setImageBitmap(null);
			AndroidV2.mImageView.postInvalidate();
			super.handleMessage(msg);
		}
	};

	public void Decode_Start() {
		Decode = new H264decode();
		StartTime = System.currentTimeMillis();
		isTrue = true;
		// Bound to the looper of the thread calling Decode_Start, so that thread must have one;
		// bitmap work and view updates happen there, not on the decode thread.
		frameHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				AndroidV2.mImageView.invalidate();

				if (null != bm) {
					bm.recycle();
				}

				// The message carries the frame's size and a copy of its pixels, which the next
				// decode can't change.
				bm = Bitmap.createBitmap(msg.arg1,
                        msg.arg2, Bitmap.Config.RGB_565);

				bm.copyPixelsFromBuffer(ByteBuffer.wrap((byte[]) msg.obj));
				if (AndroidV2.mSnapPicture) {
					try {
						File dirFile = new File(ALBUM_PATH);
						if (!dirFile.exists()) {
							dirFile.mkdir();
						}
						// get system date to create file name
						Date currentTime = new Date();
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						String dateString = formatter.format(currentTime);
						String JpgFilename = ALBUM_PATH + "eyePicture_"
								+ dateString + ".jpeg";
						File myCaptureFile = new File(JpgFilename);
						try (BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(myCaptureFile))) {
							bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
							bos.flush();
						}
						/** 发送对媒体库的更新通知 **/
						Intent intent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri = Uri.fromFile(new File(JpgFilename));
						intent.setData(uri);
						StreamData.mContext.sendBroadcast(intent);
						// Reset only after the file is written and the broadcast sent; if writing
						// throws, the flag stays set and the next frame tries again.
						AndroidV2.mSnapPicture = false;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				AndroidV2.mImageView.setImageBitmap(bm);
				AndroidV2.mImageView.postInvalidate();
			}
		};

		// 主处理线程
		ThreadDecode = new Thread(new Runnable() {
			// run locks the Runnable, while Decode locks the H264Example instance for the thread's
			// whole life.
			public synchronized void run() {
				Log.d("Decoder", "run");
				Decode();
			}
		});
		ThreadDecode.setPriority(Thread.NORM_PRIORITY);
		ThreadDecode.start();
	}

	synchronized void Decode() {
		while (true) {
			// When stopped, the image view is cleared through clearHandler before the thread ends.
			if (isTrue == false) {
				// 通知关闭
				clearHandler.sendMessage(clearHandler.obtainMessage());
				return;
			}

			// The inner loop drains the queue; while the queue is empty, the outer loop keeps
			// re-checking isTrue.
			while (!MESourceControl.mPacket.isEmpty() && isTrue == true) {
				TSourceFrame mFrame = MESourceControl.mPacket.deQueue();
				try {
					// The limit of iLen keeps only the packet's valid bytes of iData in view.
					ByteBuffer pInBuffer = ByteBuffer.wrap(mFrame.iData, 0,
							mFrame.iLen);
					pInBuffer.position(0);

					if (pRGBBuffer != null) {
						// Rewound for every packet so the decoder writes from the start of the
						// buffer.
						pRGBBuffer.position(0);
					}

					// Restarted per packet, so the pacing span below covers this frame's decode
					// and hand-off time.
					StartTime = System.currentTimeMillis();
					int DecodeLength = Decode.DecodeOneFrame(pInBuffer, pRGBBuffer);
					Log.d("Decode", "decode time:"+(System.currentTimeMillis() - StartTime));
					// The decoded RGB565 length identifies the frame resolution
					switch (DecodeLength)
					{
					// Each length is width * height * 2 bytes of RGB565, e.g. 176 * 144 * 2 =
					// 50688; 170368 is also mapped to 352x240.
					case 42240:
					    VideoWidth = 176;
                        VideoHeight = 120;
                        break;
					case 50688:
						VideoWidth = 176;
						VideoHeight = 144;
						break;
					case 168960:
					case 170368:
						VideoWidth = 352;
						VideoHeight = 240;
						break;
					case 202752:
						VideoWidth = 352;
						VideoHeight = 288;
						break;
					case 345600:
						VideoWidth = 720;
						VideoHeight = 240;
						break;
					case 414720:
						VideoWidth = 720;
						VideoHeight = 288;
						break;
					case 460800:
						VideoWidth = 480;
						VideoHeight = 480;
						break;
					case 552960:
						VideoWidth = 576;
						VideoHeight = 480;
						break;

					case 691200:
						VideoWidth = 720;
						VideoHeight = 480;
						break;
					case 829440:
						VideoWidth = 720;
						VideoHeight = 576;
						break;
					}

					// Both a positive length and an advanced output position are required;
					// otherwise the decoder is discarded and rebuilt so the next packet starts on
					// a fresh instance.
					if (DecodeLength > 0 && pRGBBuffer.position() > 0) {
						frameHandler.sendMessage(frameHandler.obtainMessage(0, VideoWidth, VideoHeight,
								Arrays.copyOf(pRGBBuffer.array(), VideoWidth * VideoHeight * 2)));

						Log.i("Decoder", "left mPacket is"
								+ MESourceControl.mPacket.size());
						// Pace playback by the number of queued packets
						int m_dwShouldSpanMS = GetFrameTime(100);
						// Larger queues get shorter targets: above 90 packets GetFrameTime(30)
						// gives 33 ms. The under-3 test comes before under-9, and sizes 9 to 18
						// keep the default of 111 ms.
						if (MESourceControl.mPacket.size() > 90) {
							m_dwShouldSpanMS = GetFrameTime(30);
						} else if (MESourceControl.mPacket.size() > 54) {
							m_dwShouldSpanMS = GetFrameTime(50);
						} else if (MESourceControl.mPacket.size() > 45) {
							m_dwShouldSpanMS = GetFrameTime(60);
						} else if (MESourceControl.mPacket.size() > 36) {
							m_dwShouldSpanMS = GetFrameTime(70);
						} else if (MESourceControl.mPacket.size() > 27) {
							m_dwShouldSpanMS = GetFrameTime(80);
						} else if (MESourceControl.mPacket.size() > 18) {
							m_dwShouldSpanMS = GetFrameTime(90);
						} else if (MESourceControl.mPacket.size() < 3) {
							m_dwShouldSpanMS = GetFrameTime(200);
						} else if (MESourceControl.mPacket.size() < 9) {
							m_dwShouldSpanMS = GetFrameTime(120);
						}
						int iSpan = (int) (System.currentTimeMillis() - StartTime);
						// If decoding took 10 ms of a 33 ms target, the thread sleeps 23 ms; an
						// overrun still sleeps 2 ms.
						int iShoud = m_dwShouldSpanMS - iSpan;
						if (iShoud < 0) {
							iShoud = 2;
						}

						Thread.sleep(iShoud);
					} else {
						if (null != Decode) {
							Decode.Cleanup();
							Decode = null;
						}
						Decode = new H264decode();
						Log.d("decode statu", "decode fail.........");
					}
				} catch (Exception e) {
					// Any failure, including an interrupted sleep, is logged and the loop moves on
					// to the next packet.
					e.printStackTrace();
				}
			}
		}
	}

	public void Decode_stop() throws InterruptedException {
		// Clearing the flag comes first so the decode loop stops taking new frames. The decoder is
		// released once the decode thread has ended.
		isTrue = false;
		if (null != Decode) {
			ThreadDecode.join();
			Decode.Cleanup();
			Decode = null;
		}
	}

	public int GetFrameTime(int iRate) {
		// Scales a nominal frame time by 1.11 with integer division, e.g. 100 gives 111 and 30
		// gives 33.
		return iRate * 111 / 100;
	}
}
