package com.valraFen.MESourceLayer;

/**
 * Field list matches TLV_V_VideoFrameInfoEx exactly, name for name and in order.
 */
final class TLV_V_VideoFrameInfo {
	char channelId;//0£∫»Àª≠π‹Ω¯¡˜
	char reserve;
	int time;//√Î£¨1970-1-1 00:00:00∆µµ¿¿€º∆µƒ ±º‰
	int dataSize;
	int frameIndex;//¿€º∆÷°
	short checksum;
}
