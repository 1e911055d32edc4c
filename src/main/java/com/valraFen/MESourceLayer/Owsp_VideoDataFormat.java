/*
 * Plain holder of codeId, width, height, frame rate and bitrate fields.
 */
package com.valraFen.MESourceLayer;

final class Owsp_VideoDataFormat
{
	int codeId;
	short width;
	short height;
	char colorDepth;
	char framerate;
	int bitrate;
	short reserve;
}
