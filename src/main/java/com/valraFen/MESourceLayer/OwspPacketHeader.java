/*
 * Holds a packet length and a sequence number as plain int fields, with no logic.
 */
package com.valraFen.MESourceLayer;

final class OwspPacketHeader
{
	int packet_length;
	int packet_seq;
}
