/*
 * Holds a suspend reply as a short result and a reserved short.
 */
package com.valraFen.MESourceLayer;

final class TLV_V_SuspendSendDataResponse {
	short result;
	short reserve;
}
