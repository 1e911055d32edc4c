/*
 * Holds a device id, a channel byte, a ptzcmd byte and a short size.
 */
package com.valraFen.MESourceLayer;

final class TLV_V_PtzControl {
	int deviceId;
	byte channel;
	byte ptzcmd;
	short size;
}
