/*
 * Names three stream kinds as ints 0 to 2: video only, audio only, or both.
 */
package com.valraFen.MESourceLayer;

final class Owsp_StreamDataType
{
	 int OWSP_SDT_VIDEO_ONLY = 0;
	 int OWSP_SDT_AUDIO_ONLY = 1;
	 int OWSP_SDT_VIDEO_AUDIO = 2;

}
