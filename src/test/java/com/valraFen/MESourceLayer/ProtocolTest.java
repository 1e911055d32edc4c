/*
 * Tests push hand-built DVR packets into MESourceControl's shared queue, wake MEDemuxFilter, then
 * poll MENetworkFilter's source state until it reaches the expected value. Because the queues are
 * static and shared, each test starts by emptying them, setting MEPlayerCore.isTrue and resetting
 * the state to Ready. Packets come from StandInDvr.Answer or from MEDemuxFilter's NewPacket and
 * PutTlv. One test checks that H264decode gives no picture for random bytes.
 */
package com.valraFen.MESourceLayer;

import static org.junit.Assert.*;

import com.valraFen.MEPlayerLayer.MEPlayerCore;
import com.video.h264.H264decode;

import dvr.StandInDvr;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MEDemuxFilter's parsing of what the DVR sends, and H264decode's error path. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
	private MENetworkFilter network;

	@Before
	public void setUp() {
		MESourceControl.mQueue.clear();
		MESourceControl.mPacket.clear();
		MEPlayerCore.isTrue = true;
		network = new MENetworkFilter();
		MENetworkFilter.SetSourceState(SDKError.Statue_Ready);
	}

	@After
	public void tearDown() {
		MEPlayerCore.isTrue = false;
	}

	private static byte[] Answer(int type, int result) {
		return StandInDvr.Answer(type, (short) result).array();
	}

	private static void Receive(byte[] bytes) {
		assertTrue(MESourceControl.mQueue.enqueue(bytes));
		MEDemuxFilter.Notify();
	}

	/**
	 * The state changes after Receive returns, so this polls up to 500 times at 10 ms, about 5
	 * seconds, then asserts on the last state seen.
	 */
	private void AwaitState(int state) throws InterruptedException {
		for (int i = 0; i < 500 && network.GetSourceState() != state; i++) {
			Thread.sleep(10);
		}
		assertEquals(state, network.GetSourceState());
	}

	@Test
	public void packetSplitAcrossReadsWaitsForItsRest() throws Exception {
		byte[] login = Answer(MEDemuxFilter.TLV_T_LOGIN_ANSWER, MEDemuxFilter.RESPONSE_OK);
		// Only the first 10 bytes of the login answer arrive, so after 300 ms the state must still
		// be Ready: the partial packet is held, not parsed.
		Receive(Arrays.copyOf(login, 10));
		Thread.sleep(300);
		assertEquals(SDKError.Statue_Ready, network.GetSourceState());
		Receive(Arrays.copyOfRange(login, 10, login.length));
		AwaitState(SDKError.Statue_PLAYING);
	}

	@Test
	public void twoPacketsInOneReadGiveAFrameAndTheLockedState() throws Exception {
		// In the frame info, the int 1234 is read back as iPTS, and the 3 matches the three data
		// bytes checked as iLen.
		ByteBuffer frame = MEDemuxFilter.NewPacket(4 + MEDemuxFilter.VIDEO_FRAME_INFO_SIZE + 4 + 3);
		MEDemuxFilter.PutTlv(frame, MEDemuxFilter.TLV_T_VIDEO_FRAME_INFO, MEDemuxFilter.VIDEO_FRAME_INFO_SIZE)
				.putShort((short) 0).putInt(1234).putInt(3).putInt(0).putShort((short) 0);
		MEDemuxFilter.PutTlv(frame, MEDemuxFilter.TLV_T_VIDEO_IFRAME_DATA, 3).put(new byte[] { 7, 8, 9 });
		byte[] locked = Answer(MEDemuxFilter.TLV_T_LOGIN_ANSWER, MEDemuxFilter.LOGIN_ERROR_LOCKED);
		// The frame and the locked answer arrive in one read, so the parser has to split them
		// where the frame ends.
		byte[] both = Arrays.copyOf(frame.array(), frame.capacity() + locked.length);
		System.arraycopy(locked, 0, both, frame.capacity(), locked.length);
		Receive(both);
		AwaitState(SDKError.NET_LOGIN_ERROR_LOCKED);
		TSourceFrame taken = MESourceControl.mPacket.deQueue();
		assertEquals(3, taken.iLen);
		assertEquals(1234, taken.iPTS);
		assertArrayEquals(new byte[] { 7, 8, 9 }, taken.iData);
		assertTrue(MESourceControl.mPacket.isEmpty());
	}

	@Test
	public void unsupportedDeviceAndBytesThatMakeNoPacket() throws Exception {
		Receive(Answer(MEDemuxFilter.TLV_T_VERSION_INFO_ANSWER, 0));
		AwaitState(SDKError.NosupportDevice_ERRO);
		Receive(new byte[] { -1, -1, -1, -1, 0, 0, 0, 0 });
		AwaitState(SDKError.NET_Protocal_Error);

		MENetworkFilter.SetSourceState(SDKError.Statue_Ready);
		// The TLV claims 4 value bytes, but the packet has room only for its 4-byte TLV header, so
		// the length runs past the end.
		ByteBuffer overrun = MEDemuxFilter.NewPacket(4);
		MEDemuxFilter.PutTlv(overrun, MEDemuxFilter.TLV_T_LOGIN_ANSWER, 4);
		Receive(overrun.array());
		AwaitState(SDKError.NET_Protocal_Error);
	}

	@Test
	public void garbageDecodesToNoPicture() {
		byte[] garbage = new byte[4096];
		new Random(1).nextBytes(garbage);
		ByteBuffer out = ByteBuffer.allocate(2 * 352 * 288);
		// Random bytes must give a result of zero or less and leave out's position at 0.
		assertTrue(new H264decode().DecodeOneFrame(ByteBuffer.wrap(garbage), out) <= 0);
		assertEquals(0, out.position());
	}
}
