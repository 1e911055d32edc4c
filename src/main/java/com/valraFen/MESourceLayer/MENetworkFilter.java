/*
 * Manages the TCP connection to the streaming server through static state shared by every
 * instance. Network_Start connects with a 10 s timeout to StreamData.ADDRESS and PORT, starts the
 * receive thread made by the constructor, and sends a login request for the current channel. That
 * thread polls the input stream, appends bytes to MESourceControl.mQueue and wakes MEDemuxFilter.
 * Network_Send and SetPtz write request packets built by MEDemuxFilter. Progress and errors are
 * published as SDKError codes through SetSourceState.
 */
package com.valraFen.MESourceLayer;

import android.util.Log;

import com.valraFen.MEPlayerLayer.MEPlayerCore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class MENetworkFilter {

	private static MEDemuxFilter mDemuxFilter = new MEDemuxFilter();
	private static Socket socket = null;

	private static DataOutputStream dos = null;
	private static DataInputStream dis = null;
	public static boolean SocketIserr = false;
	public static int checkconnection = 0;

	public static Thread dataRecivethread = null;

	public static int CurChanelIndex = 0;
	public static int ChanelToalNum = 8;
	
	private static int CurStatu = SDKError.Statue_Ready;
	public MENetworkFilter() {
		// A Thread can be started only once, so each filter instance supports one Network_Start.
		// MESourceControl.Source_Init creates a fresh filter for each session, which also replaces
		// this static thread field.
		dataRecivethread = new Thread(null, doReciveThreadProcessing,
				"ReciveThread");
		dataRecivethread.setPriority(Thread.NORM_PRIORITY);
		mDemuxFilter.SetParam(this);
	}
	public synchronized boolean Network_Start() {
		boolean ret = false;
		try {
			Log.d("TCP","connecting......");
			SetSourceState(SDKError.NET_ConnectingServer);
			socket = new Socket();
			Log.d("TCP","connecten!!!!");
			// Blocks for up to 10000 ms. A non-numeric PORT makes parseInt throw, which ends in
			// Statue_ConnectFail just like a failed connect.
			socket.connect(new InetSocketAddress(StreamData.ADDRESS, Integer.parseInt(StreamData.PORT)),10000);
			

			dos = new DataOutputStream(socket.getOutputStream());
			dis = new DataInputStream(socket.getInputStream());

			dataRecivethread.start();
			SetSourceState(SDKError.NET_ConnectingSucess);
			ret = true;
			
			// This is sent after ret is set, and Network_Send catches its own errors. A failed
			// login write therefore still returns true, with the state changed to NET_ERRO.
			Network_Send(MESourceControl.LoginRequest, (short)CurChanelIndex);
		} catch (Exception e) {
			
			e.printStackTrace();
			SetSourceState(SDKError.Statue_ConnectFail);
			ret = false;
		}
		return ret;
	}

	
	public static synchronized void Network_Send(final int PacketType, final short ChannelIndex)
	{
		if((socket != null)&&(socket.isConnected()))
		{
			try {
				byte[] Packet = null;
				switch (PacketType) {
				case MESourceControl.LoginRequest:
					Packet = mDemuxFilter.do_owsp_requestlogin(ChannelIndex);
					Log.d("TCP","send LoginRequest");
					dos.write(Packet, 0, Packet.length);
					dos.flush();
					break;
				case MESourceControl.ChannelRequest:
					Packet = mDemuxFilter.do_channel_requestlogin(ChannelIndex);
					Log.d("TCP","send ChannelRequest");
					if(Packet!= null)
					{
						dos.write(Packet, 0, Packet.length);
						dos.flush();
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				SetSourceState(SDKError.NET_ERRO);
			}
		}
	}
	
	public static void SetPtz(byte cmdCode)
	{
		try
		{
			byte[] PtzPacket = mDemuxFilter.do_owsp_ptzcontrol(cmdCode,CurChanelIndex);
			if(PtzPacket != null)
			{		
				dos.write(PtzPacket, 0, PtzPacket.length);
				dos.flush();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			SetSourceState(SDKError.NET_ERRO);
		}
	}
	
	
	public int GetChanelnum()
	{
		return ChanelToalNum;
	}

	public synchronized void Network_Stop() {
		try
		{
			// The 100 ms pause is longer than the receive loop's 40 ms poll. A loop that has seen
			// isTrue cleared by Player_Stop can therefore exit before the socket closes.
			SetSourceState(SDKError.Statue_STOP);
			Thread.sleep(100);
			Log.d("TCP","disconnect");
			CloseConn();
			checkconnection = 0;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		

	}

	private static synchronized void CloseConn() {
		try
		{
			MEPlayerCore.isTrue = false;
			try{
				if(socket.isConnected())
				{
					socket.shutdownInput();
					socket.shutdownOutput();
				}
			} catch (IOException e) {
					e.printStackTrace();
				}
				// Closed after the shutdowns, also when one threw, as after a reset by the peer.
				socket.close();
				socket = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	// Polls the socket every 40 ms and feeds received bytes into the shared queue
	public void ReciveThreadProcessing() throws InterruptedException 
	{
		boolean tag = true;
		// Free space in the shared queue. A chunk is read only if it is strictly smaller than
		// this, which matches ArrayQueue.enqueue refusing blocks as large as the free space.
		int left = MESourceControl.mQueue.size - MESourceControl.mQueue.length();
		byte[] tempByte;
		try
		{
			while(tag&&MEPlayerCore.isTrue) {
				// available() gives the number of bytes readable without blocking. An idle socket
				// yields a zero-length array, so the loop counts a miss instead of waiting.
				tempByte = new byte[dis.available()];
				if((tempByte.length > 0)&&(left > tempByte.length))
				{
					dis.read(tempByte);
				    tag = MESourceControl.mQueue.enqueue(tempByte);
					left = MESourceControl.mQueue.size - MESourceControl.mQueue.length();
					checkconnection = 0;
					MEDemuxFilter.Notify();
				}
				else
				{
					checkconnection ++;
					// 300 misses at 40 ms each make about 12 s without data before NET_NODATAERRO
					// is reported; the count then starts again.
					if(checkconnection >= 300)
					{
						SetSourceState(SDKError.NET_NODATAERRO);
						checkconnection = 0;
					}
				}
				Thread.sleep(40);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			SetSourceState(SDKError.Exception_ERRO);
		}
	}
	public  Runnable doReciveThreadProcessing = new Runnable() {
		public void run() {
			

			try {
				ReciveThreadProcessing();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Splits text of the form host[:port][/resource]. "cam:8000/live" gives addr "cam", port 8000
	 * and res "/live". "cam" gives port 80 and res "/". A non-numeric port makes parseInt throw.
	 */
	static protected class URLParser {
		int port;
		String addr;
		String res;

		boolean lock = false;

		public URLParser(String url) {
			int portIndex, resIndex;

			portIndex = url.indexOf(':');
			resIndex = url.indexOf('/');
			if (portIndex == -1) {
				port = 80;
				if (resIndex == -1) {
					res = "/";
					addr = url;
				} else {
					res = url.substring(resIndex);
					addr = url.substring(0, resIndex);
				}
			} else {
				addr = url.substring(0, portIndex);
				if (resIndex == -1) {
					port = Integer.parseInt(url.substring(portIndex + 1));
					res = "/";
				} else {
					port = Integer.parseInt(url.substring(portIndex + 1,
							resIndex));
					res = url.substring(resIndex);
				}
			}
		}

		public String getAddress() {
			return addr;
		}

		public String getResource() {
			return res;
		}

		public int getPort() {
			return port;
		}

	}

	
	public void SetCurChanel(int tempCurChanelIndex)
	{
		CurChanelIndex = tempCurChanelIndex;
	}


	public int GetSourceState()
	{
		return CurStatu;
	}

	
	public static void SetSourceState(int tempStatu)
	{
		CurStatu = tempStatu;
	}

	// Reads the first four bytes as a little-endian int
	public static int ByteArrayToint(byte[] b)
    {
        int res = 0;
        // For example, the bytes 0x01 0x02 0x00 0x00 give 0x0201 = 513. An array shorter than four
        // bytes throws ArrayIndexOutOfBoundsException.
        for (int i = 3; i >= 0; i--)
        {
            res <<= 8;
            res |= b[i] & 0xff;
        }

         return res;
     }

}
