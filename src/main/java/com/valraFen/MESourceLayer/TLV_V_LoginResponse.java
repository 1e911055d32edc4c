/*
 * Holds a login reply as a short result and a reserved short.
 */
package com.valraFen.MESourceLayer;

final class TLV_V_LoginResponse {
	short result;
	short reserve;
}
