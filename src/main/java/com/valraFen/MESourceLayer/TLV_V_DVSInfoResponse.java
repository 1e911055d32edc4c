/*
 * Holds a device information reply as a short result and a reserved short.
 */
package com.valraFen.MESourceLayer;

final class TLV_V_DVSInfoResponse {
	short result;
	short reserve;
}
