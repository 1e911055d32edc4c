/*
 * Holds a send-data reply as a short result and a reserved short.
 */
package com.valraFen.MESourceLayer;

final class TLV_V_SendDataResponse {
	short result;
	short reserve;
}
