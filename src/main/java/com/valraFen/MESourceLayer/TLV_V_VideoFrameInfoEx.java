package com.valraFen.MESourceLayer;

/**
 * Identical fields to TLV_V_VideoFrameInfo; only the class name differs.
 */
final class TLV_V_VideoFrameInfoEx {
	char channelId;//0£∫»Àª≠π‹Ω¯¡˜
	char reserve;
	int time;//√Î£¨1970-1-1 00:00:00∆µµ¿¿€º∆µƒ ±º‰
	int dataSize;
	int frameIndex;//¿€º∆÷°
	short checksum;
}
