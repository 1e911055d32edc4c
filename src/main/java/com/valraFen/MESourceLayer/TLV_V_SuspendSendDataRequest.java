/*
 * Holds a device id, a reserved short and two channel chars for a suspend request.
 */
package com.valraFen.MESourceLayer;

final class TLV_V_SuspendSendDataRequest {
	int deviceId;
	short reserve;
	char videoChannel;
	char audipChaneel;
}
