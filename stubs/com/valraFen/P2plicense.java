package com.valraFen;

/**
 * Stand-in for the P2P licence service, which can't be had here. It always refuses: no key,
 * setting or hook makes it grant a licence.
 */
public class P2plicense {
	public static int Getp2pLicense() {
		return -1;
	}
}
