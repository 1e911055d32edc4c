/*
 * Holds one frame's length, PTS, reserved char, kind and data; iData starts null.
 */
package com.valraFen.MESourceLayer;

public final class TSourceFrame {
	public int iLen;     //帧长
	public int   iPTS;     //PTS
	public char  iReserved;
	
	public byte  Framekind; //帧类型
	public byte []   iData = null; //帧数据
}
