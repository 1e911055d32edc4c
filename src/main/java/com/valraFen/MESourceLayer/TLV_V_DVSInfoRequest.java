/*
 * Holds the values of a device information request: four char arrays of 16 chars each, a date, a
 * channel number and three reserved chars.
 */
package com.valraFen.MESourceLayer;

final class TLV_V_DVSInfoRequest {
	char[] companyIdentity;
	char[] equipmentIdentity;
	char[] equipmentName;
	char[] equipmentVersion; //º¯³§°≤ –
	Owsp_DATE equipmentDate; //º¯≤˙»’∆⁄
	char channelNumber;
	char reserve1;
	char reserve2;
	char reserve3;
	/**
	 * Allocates every array and the date object, so none of these fields starts null.
	 */
	TLV_V_DVSInfoRequest(){
		companyIdentity = new char[16];
		equipmentIdentity = new char[16];
		equipmentName = new char[16];
		equipmentVersion = new char[16];
		equipmentDate = new Owsp_DATE();
	}
}
