/*
 * Holds a version reply as a short result and a reserved short.
 */
package com.valraFen.MESourceLayer;

final class TLV_V_VersionInfoResponse {
	short result;
	short reserve;
}
