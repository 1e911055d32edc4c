/*
 * Holds video and audio channel numbers, a data type char, a reserved char and nested video and
 * audio format objects.
 */
package com.valraFen.MESourceLayer;

final class TLV_V_StreamDataFormat {
	char videoChannel;
	char audioChannel;
	char dataType;//0£∫‘§¬Î1£∫µ¸¥Êº∞ ±≤˙
	char reserve;
	Owsp_VideoDataFormat videoFormat;
	Owsp_AudioDataFormat audioFormat;
	/**
	 * Creates both format objects, so neither starts null.
	 */
	TLV_V_StreamDataFormat(){
		videoFormat = new Owsp_VideoDataFormat();
		audioFormat = new Owsp_AudioDataFormat();
	}
}
