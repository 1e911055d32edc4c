/*
 * Plain holder of three reserved chars and a channel id.
 */
package com.valraFen.MESourceLayer;

final class TLV_V_ChannelSuspendRequest
{
	char[] reserve = new char[3];
	char channelId;
}
