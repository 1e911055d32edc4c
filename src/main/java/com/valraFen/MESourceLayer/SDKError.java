/*
 * Collects the int status codes shared by the source and player layers. Negative values mark
 * errors, 0 to 3 are the basic player states, and 4 and 5 mark connection progress. The codes are
 * stored through MENetworkFilter.SetSourceState and read back through GetSourceState and
 * GetPlayerState.
 */
package com.valraFen.MESourceLayer;

public class SDKError 
{
	public static final int Unknow = -7;
	public static final int NET_ERRO = -9;
	public static final int NET_Protocal_Error = -8;
	public static final int NET_LOGIN_ERROR_PASSWORD = -1;
	public static final int NET_LOGIN_ERROR_USER = -2;
	public static final int NET_LOGIN_ERROR_TIMEOUT = -3;
	public static final int NET_LOGIN_ERROR_RELOGGIN = -4;
	public static final int NET_LOGIN_ERROR_LOCKED = -5;
	public static final int NET_LOGIN_ERROR_BUSY = -6;
	public static final int NET_NODATAERRO = -10;
	public static final int Exception_ERRO = -11;
	public static final int NosupportDevice_ERRO =  -12;


	public static final int NET_ConnectingServer = 4;
	public static final int NET_ConnectingSucess = 5;

	public static final int Statue_Ready = 0;
	public static final int Statue_PLAYING = 1;
	public static final int Statue_STOP = 2;
	public static final int Statue_ConnectFail = 3;


}
