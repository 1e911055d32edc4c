package com.valraFen.MESourceLayer;

/**
 * Same four fields, in the same order, as TLV_V_SuspendSendDataRequest.
 */
final class TLV_V_SendDataRequest {
	int deviceId;
	short reserve;
	char videoChannel;
	char audipChaneel;
}
