/*
 * Drives playback of one channel. Player_Start stops any earlier session, then creates and
 * initializes a source and connects it on a background thread. The handler starts an H264Example
 * decoder only if that source is still the current one. Isopening blocks overlapping starts until
 * an attempt finishes, and isTrue and AndroidV2.mIsPlaying tell other code that playback is
 * active. Player_Stop tears down the decoder and the source.
 */
package com.valraFen.MEPlayerLayer;

import android.os.Handler;
import android.os.Message;

import com.video.h264.H264Example;
import com.valraFen.AndroidV2;
import com.valraFen.MEInterface.MEFactory;
import com.valraFen.MEInterface.MEISourceControl;
import com.valraFen.MESourceLayer.SDKError;

public class MEPlayerCore 
{

	public static boolean isTrue = false;
	private H264Example decoder;
	/**
	 * Stays true until the first Player_Stop, so GetPlayerState can report ready instead of
	 * stopped. Player_Start itself calls Player_Stop, so this flag turns false on the first start.
	 */
	public boolean firststate=true;
	private MEISourceControl mSourceControl = null;
	
	private static boolean Isopening = false;
	
	final Handler h264handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// A start that was stopped while it connected gets no decoder.
			if(msg.obj == mSourceControl)
			{
				decoder = new H264Example();
				decoder.Decode_Start();
			}
			// Cleared on both outcomes so that a later Player_Start is accepted again.
			Isopening = false;
			super.handleMessage(msg);
		}
	};
	

	public boolean Player_Start(int tempCurChanelIndex)
	{
		try 
		{		
			if(Isopening)
			{
				// If a start is already in progress, this call returns true at once; every other
				// path of the method returns false.
				return true;
			}
			Isopening = true;
			Player_Stop();
			isTrue = true;
			AndroidV2.mIsPlaying = true;
			mSourceControl = MEFactory.Create_Source();
			mSourceControl.Source_Init();
			mSourceControl.SetCurChanel(tempCurChanelIndex);
			// Connect in the background; the decoder is started on the handler's thread once connected
			final MEISourceControl source = mSourceControl;
			Thread Threadplay = new Thread(new Runnable() 
			{
			     public synchronized void run() 
			     {	   
			    	boolean ret = source.Source_Start();
			    	// After the blocking connect, this checks whether the user has left the player
			    	// view or a newer start has replaced the source. In either case this
			    	// connection is closed.
			    	if(!AndroidV2.IsinPlayerView || source != mSourceControl)
			 		{
			 			source.Source_Stop();
			 			Isopening = false;
			 			return;
			 		}
			    	if(ret)
			    	{
			    		h264handler.sendMessage(h264handler.obtainMessage(0, source));
			    	} 
			    	else
			    	{
			    		Isopening = false;
			    	}
			     }
			  });
			Threadplay.start();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Isopening = false;
		}
		return false;
	}

	public synchronized void Player_Stop()
	{
		try
		{
			firststate=false;
			isTrue = false;
			AndroidV2.mIsPlaying = false;
			if(decoder != null)
			{
				decoder.Decode_stop();
				decoder = null;
			}
			
			if(mSourceControl != null)
			{
				mSourceControl.Source_Stop();
				mSourceControl = null;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void SetPtz(int PtzCmd)
	{
		mSourceControl.SetPtz(PtzCmd);
	}
	
	public synchronized int GetPlayerState()
	{
		if(mSourceControl != null)
		{
			return mSourceControl.GetSourceState();
		}
		else if(firststate)
		{
			return SDKError.Statue_Ready;
		}
		else
		{
			return SDKError.Statue_STOP;
		}
	}
}
