/*
 * Plain holder of source and destination channels, two reserved chars and a device id.
 */
package com.valraFen.MESourceLayer;

final class TLV_V_ChannelRequest
{
	char sourceChannel;
	char destchannel;
	char[] reserve = new char[2];
	int deviceId;
}
