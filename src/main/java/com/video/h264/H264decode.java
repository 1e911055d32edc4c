package com.video.h264;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

import java.nio.ByteBuffer;

/**
 * Decodes one H.264 frame at a time into RGB565. It hands on to JCodec's pure-Java decoder in
 * place of a native library.
 */
public class H264decode {
	// Room for the largest resolution that H264Example knows, 720x576.
	static final int MAX_WIDTH = 720;
	static final int MAX_HEIGHT = 576;

	private H264Decoder mDecoder = new H264Decoder();
	private byte[][] mYuv = Picture.create(MAX_WIDTH, MAX_HEIGHT, ColorSpace.YUV420).getData();
	private byte[][] mRgb = Picture.create(MAX_WIDTH, MAX_HEIGHT, ColorSpace.RGB).getData();

	/**
	 * Decodes the Annex-B frame in `in` and puts it into `out` as RGB565 with relative puts.
	 * Returns the byte count width*height*2, or -1 when the frame can't be decoded.
	 */
	public int DecodeOneFrame(ByteBuffer in, ByteBuffer out) {
		try {
			Picture yuv = mDecoder.decodeFrame(in, mYuv);
			if (yuv == null) {
				return -1;
			}
			Picture rgb = Picture.createPicture(yuv.getWidth(), yuv.getHeight(), mRgb, ColorSpace.RGB);
			ColorUtil.getTransform(yuv.getColor(), ColorSpace.RGB).transform(yuv, rgb);
			byte[] pixels = rgb.getPlaneData(0);
			int width = yuv.getCroppedWidth();
			int height = yuv.getCroppedHeight();
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// RGB samples are stored minus 128.
					int i = (y * yuv.getWidth() + x) * 3;
					int r = pixels[i] + 128, g = pixels[i + 1] + 128, b = pixels[i + 2] + 128;
					int pixel = (r >> 3) << 11 | (g >> 2) << 5 | b >> 3;
					out.put((byte) pixel).put((byte) (pixel >> 8));
				}
			}
			return width * height * 2;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return -1;
		}
	}

	public void Cleanup() {
		mDecoder = null;
		mYuv = null;
		mRgb = null;
	}
}
