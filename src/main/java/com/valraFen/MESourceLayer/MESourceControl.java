/*
 * Adapts MENetworkFilter to the MEISourceControl interface and owns the static byte queue and
 * frame queue that the network and demux code share. Source_Init must run before SetCurChanel,
 * Source_Start or Source_Stop, because those use the filter it creates. Source_Stop also empties
 * both queues, so the next session starts with no buffered data.
 */
package com.valraFen.MESourceLayer;

import com.valraFen.MEInterface.MEISourceControl;

public class MESourceControl implements MEISourceControl {

	/**
	 * A 128 KiB ring, so at most 131071 bytes are buffered at once.
	 */
	public static ArrayQueue mQueue = new ArrayQueue(128*1024);
	public static MEPacketQueue mPacket = new MEPacketQueue(200);
	private MENetworkFilter mNetworkFilter;
	
	public static final int LoginRequest = 1;
	public static final int ChannelRequest = 2;
	public static int videoFormatHeight = 0;
	public static int videoFormatWidth = 0;
	@Override
	public boolean Source_Init() 
	{
		mNetworkFilter = new MENetworkFilter();
		return true;
	}

	@Override
	public void SetCurChanel(int tempCurChanelIndex)
	{
		mNetworkFilter.SetCurChanel(tempCurChanelIndex);
	}

	@Override
	public void SetPtz(int PtzCmd) {
		MENetworkFilter.SetPtz((byte) PtzCmd);
		
	}
	
	@Override
	public int Source_GetChanelnum() {
		
		return (mNetworkFilter != null)?mNetworkFilter.GetChanelnum():8;
	}

	@Override
	public boolean Source_Start() 
	{
		return mNetworkFilter.Network_Start();
	}
	
	@Override
	public void Source_GetCurrentVideoFrame() {

	}

	@Override
	synchronized public void Source_Stop()
	{
		mNetworkFilter.Network_Stop();
		mPacket.clear();
		mQueue.clear();
	}

	@Override
	public int GetSourceState() 
	{
		return (mNetworkFilter != null)?mNetworkFilter.GetSourceState():SDKError.Statue_STOP;
	}

}
