/*
 * Holds login request values; the constructor sizes userName at 32 bytes, password at 16 and
 * reserve at 2.
 */
package com.valraFen.MESourceLayer;

final class TLV_V_LoginRequest {
	byte[] userName;
	byte[] password;
	byte channel;
	byte flag;
	byte[] reserve;
	int deviceId;
	TLV_V_LoginRequest(){
		userName = new byte[32];
		password = new byte[16];
		reserve = new byte[2];
	}
}
