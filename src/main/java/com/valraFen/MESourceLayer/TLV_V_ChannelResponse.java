/*
 * Plain holder of a reserved char, the current channel and a result code.
 */
package com.valraFen.MESourceLayer;

final class TLV_V_ChannelResponse
{
	char reserve;
	char currentChannel;
	short result;
}
