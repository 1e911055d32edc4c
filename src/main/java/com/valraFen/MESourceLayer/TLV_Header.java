/*
 * Plain holder of a TLV type and length, each stored as a short.
 */
package com.valraFen.MESourceLayer;

final class TLV_Header
{
	short tlv_type;
	short tlv_len;
}
