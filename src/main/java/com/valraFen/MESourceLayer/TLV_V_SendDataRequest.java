package com.valraFen.MESourceLayer;

/**
 * Same four fields, in the same order, as TVL_V_SuspendSendDataRequest.
 */
final class TLV_V_SendDataRequest {
	int deviceId;
	short reserve;
	char videoChannel;
	char audipChaneel;
}
