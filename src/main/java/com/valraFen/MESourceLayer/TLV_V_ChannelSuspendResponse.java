/*
 * Plain holder of a result code and a reserved short.
 */
package com.valraFen.MESourceLayer;

final class TLV_V_ChannelSuspendResponse
{
	short result;
	short reserve;
}
