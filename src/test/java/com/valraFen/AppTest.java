/*
 * Robolectric tests that drive the AndroidV2 activity and its settings, history and about screens
 * against a StandInDvr that runs on its own thread for each case. setUp sends System.out to dvrLog
 * so that tests can match the lines the DVR prints, points StreamData at the DVR and at a history
 * file in a temporary folder, and launches the activity. tearDown stops the status poll, waits out
 * any start still connecting, stops the player and closes the DVR. The player, decoder and poll
 * run off the main thread, so most checks go through Await, which keeps running the main looper
 * until a condition holds. Reflection reaches the private flags ThreadisTrue and Isopening and the
 * private field decoder.
 */
package com.valraFen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valraFen.History.ReadXML;
import com.valraFen.History.Record;
import com.valraFen.History.WriteXML;
import com.valraFen.MEPlayerLayer.MEPlayerCore;
import com.valraFen.MESourceLayer.MENetworkFilter;
import com.valraFen.MESourceLayer.MESourceControl;
import com.valraFen.MESourceLayer.SDKError;
import com.valraFen.MESourceLayer.StreamData;
import com.valraFen.MESourceLayer.TSourceFrame;
import com.video.h264.H264Example;

import dvr.StandInDvr;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** What the app does, each case begun behind the licence check, against the stand-in DVR. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * A fresh folder for each test, so that each one starts with no history file.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private StandInDvr dvr;
	private final ByteArrayOutputStream dvrLog = new ByteArrayOutputStream();
	/**
	 * Kept so that tearDown can restore the real output.
	 */
	private final PrintStream console = System.out;
	private ActivityController<AndroidV2> controller;
	private AndroidV2 main;

	@Before
	public void setUp() throws Exception {
		// Redirected before the DVR starts so that its first lines are caught; autoflush makes
		// each line visible at once.
		System.setOut(new PrintStream(dvrLog, true));
		// The DVR accepts admin/1234, the same credentials StreamData gets below. Its port is read
		// back from dvr.port.
		dvr = new StandInDvr(0, "admin", "1234");
		new Thread(dvr).start();
		StreamData.RecordXmlname = new File(folder.getRoot(), "History.xml").getPath();
		StreamData.myHistoryRecList = new ArrayList<Record>();
		StreamData.ADDRESS = "127.0.0.1";
		StreamData.PORT = String.valueOf(dvr.port);
		StreamData.USERID = "admin";
		StreamData.PASSWORD = "1234";
		StreamData.SHOWNAME = "DVR";
		AndroidV2.CurrentChannel = 0;
		AndroidV2.IsinPlayerView = true;
		// Every test begins from this launched activity, already past the refused licence.
		main = Start();
	}

	@After
	public void tearDown() throws Exception {
		// Polling is turned off first, so the status poll does not react to the stop below.
		SetPolling(false);
		// Player_Stop comes only after any start still connecting has ended.
		AwaitOpened();
		AndroidV2.mPlayerCore.Player_Stop();
		// Runs any work the stop posted to the main looper before the DVR goes away.
		Idle();
		dvr.close();
		// Restored last so that the DVR's closing output still goes to dvrLog.
		System.setOut(console);
	}

	/** Launches AndroidV2 and waits for the licence check to refuse. */
	private AndroidV2 Start() throws Exception {
		// Cleared so that wasKilled reports only this launch.
		ShadowProcess.clearKilledProcesses();
		controller = Robolectric.buildActivity(AndroidV2.class).setup();
		// The refused licence kills the process, which ShadowProcess records, and leaves the
		// player stopped.
		Await(() -> ShadowProcess.wasKilled(Process.myPid()));
		Await(() -> AndroidV2.mPlayerCore.GetPlayerState() == SDKError.Statue_STOP);
		return controller.get();
	}

	private static void Idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	private static void Await(Condition condition) throws Exception {
		// Up to 1000 rounds of running the main looper and sleeping 20 ms, about 20 s in all. The
		// final assert fails the test if the condition still does not hold.
		for (int i = 0; i < 1000 && !condition.holds(); i++) {
			Idle();
			Thread.sleep(20);
		}
		assertTrue(condition.holds());
	}

	/** Waits for a start still connecting: until it ends, the player takes no other start. */
	private static void AwaitOpened() throws Exception {
		Field opening = MEPlayerCore.class.getDeclaredField("Isopening");
		opening.setAccessible(true);
		Await(() -> !opening.getBoolean(null));
	}

	private View View(int id) {
		return main.findViewById(id);
	}

	private String Text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private int State() {
		return AndroidV2.mPlayerCore.GetPlayerState();
	}

	/** Whether the image shows the stand-in's picture of the channel (the moving bar aside). */
	private static boolean Shows(int channel) {
		BitmapDrawable image = (BitmapDrawable) AndroidV2.mImageView.getDrawable();
		return image != null && image.getBitmap() != null && Shows(image.getBitmap(), channel);
	}

	private static boolean Shows(Bitmap picture, int channel) {
		int[] colour = StandInDvr.ChannelColour(channel);
		int matches = 0;
		// Samples columns 20, 120, 220 and so on along the middle row. Needing only 3 matches lets
		// the moving bar cover some of them.
		for (int x = 20; x < StandInDvr.WIDTH; x += 100) {
			int pixel = picture.getPixel(x, StandInDvr.HEIGHT / 2);
			// Each of red, green and blue may differ from the channel colour by less than 40,
			// which leaves room for lossy coding and the low bits RGB565 drops.
			if (Math.abs((pixel >> 16 & 0xff) - colour[0]) < 40 && Math.abs((pixel >> 8 & 0xff) - colour[1]) < 40
					&& Math.abs((pixel & 0xff) - colour[2]) < 40) {
				matches++;
			}
		}
		// The size must also match exactly, so a picture of any other size fails.
		return picture.getWidth() == StandInDvr.WIDTH && picture.getHeight() == StandInDvr.HEIGHT && matches >= 3;
	}

	private void Play() throws Exception {
		View(R.id.play).performClick();
		// Waits both for the playing state and for a decoded picture of the current channel.
		Await(() -> State() == SDKError.Statue_PLAYING && Shows(AndroidV2.CurrentChannel));
	}

	private static void Touch(View view, int action) {
		// One event at (1,1), with down time and event time 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
	}

	/** Lets the status poll run again, as it does past a granted licence. */
	private void SetPolling(boolean on) throws Exception {
		// Writes the private ThreadisTrue flag. When the flag is turned on, GetPlayerStateThread
		// is also started on a new thread.
		Field polling = AndroidV2.class.getDeclaredField("ThreadisTrue");
		polling.setAccessible(true);
		polling.setBoolean(main, on);
		if (on) {
			new Thread(main::GetPlayerStateThread).start();
		}
	}

	private static void Save(Record... records) throws Exception {
		// The writer closes before returning, so the file is complete when Saved reads it.
		try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(StreamData.RecordXmlname))) {
			WriteXML.Writeback(Arrays.asList(records), out);
		}
	}

	private static List<Record> Saved() throws Exception {
		return ReadXML.ReadoutXML(new FileInputStream(StreamData.RecordXmlname));
	}

	@Test
	public void startCreatesHistoryLabelsChannelsAndTakesFirstRecord() throws Exception {
		// With no history, Start has created the file and taken the title from
		// StreamData.SHOWNAME.
		assertTrue(new File(StreamData.RecordXmlname).exists());
		assertEquals("DVR", Text(R.id.maintitlebar));

		Save(new Record(0, "10.0.0.5", "9000", "Hall", "u", "p"), new Record(0, "10.0.0.6", "9001", "Yard", "v", "q"));
		// The relaunch reads the saved file and takes its first record as the address, port and
		// title.
		main = Start();
		assertEquals("Hall", Text(R.id.maintitlebar));
		assertEquals("10.0.0.5", StreamData.ADDRESS);
		assertEquals("9000", StreamData.PORT);
		// Channel buttons count from 1: ch11 shows 1 and ch74, 63 buttons later, shows 64. ch75
		// and after show ranges.
		assertEquals("1", Text(R.id.ch11));
		assertEquals("64", Text(R.id.ch74));
		assertEquals("1-4", Text(R.id.ch75));
		assertEquals("1-16", Text(R.id.ch81));
		// Of ch7 to ch10 none shows, while ch6 does. Of the channel buttons, only the first group,
		// ch11 to ch18, is visible.
		assertEquals(View.GONE, View(R.id.ch7).getVisibility());
		assertEquals(View.GONE, View(R.id.ch10).getVisibility());
		assertEquals(View.VISIBLE, View(R.id.ch6).getVisibility());
		assertEquals(View.VISIBLE, View(R.id.ch18).getVisibility());
		assertEquals(View.GONE, View(R.id.ch19).getVisibility());
	}

	@Test
	public void groupShowsNextEightAndWrapsAfterTheNinth() throws Exception {
		// Each click shows the next eight buttons. After 8 clicks, 8 × 8 = 64 buttons on, ch75 to
		// ch82 show, and the ninth click returns to ch11.
		View(R.id.group).performClick();
		assertEquals(View.GONE, View(R.id.ch18).getVisibility());
		assertEquals(View.VISIBLE, View(R.id.ch19).getVisibility());
		assertEquals(View.VISIBLE, View(R.id.ch26).getVisibility());
		assertEquals(View.GONE, View(R.id.ch27).getVisibility());
		for (int i = 1; i < 8; i++) {
			View(R.id.group).performClick();
		}
		assertEquals(View.VISIBLE, View(R.id.ch75).getVisibility());
		assertEquals(View.VISIBLE, View(R.id.ch82).getVisibility());
		View(R.id.group).performClick();
		assertEquals(View.GONE, View(R.id.ch82).getVisibility());
		assertEquals(View.VISIBLE, View(R.id.ch11).getVisibility());
	}

	@Test
	public void fullTogglesControlsAndImageSize() throws Exception {
		// The image height in portrait before full screen.
		int small = AndroidV2.mImageView.getLayoutParams().height;
		View(R.id.full).performClick();
		assertEquals(View.GONE, View(R.id.controllinear).getVisibility());
		assertTrue(AndroidV2.mImageView.getLayoutParams().height > small);
		// The full button stays on screen, so full screen can be left again.
		assertTrue(View(R.id.full).isShown());
		View(R.id.full).performClick();
		assertEquals(View.VISIBLE, View(R.id.controllinear).getVisibility());
		assertEquals(small, AndroidV2.mImageView.getLayoutParams().height);
	}

	@Test
	public void rotationFillsTheScreenInLandscapeAndRestoresPortrait() throws Exception {
		Configuration landscape = new Configuration(main.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		// The same instance remains, so the activity handles the change itself and is not
		// recreated.
		assertSame(main, controller.get());
		assertEquals(View.GONE, View(R.id.maintitlebar).getVisibility());
		assertEquals(View.GONE, View(R.id.statusbar).getVisibility());
		// In landscape the image width is set to the display's height.
		assertEquals(main.getWindowManager().getDefaultDisplay().getHeight(), AndroidV2.mImageView.getLayoutParams().width);

		Configuration portrait = new Configuration(landscape);
		portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
		controller.configurationChange(portrait);
		assertEquals(View.VISIBLE, View(R.id.maintitlebar).getVisibility());
		assertEquals(View.VISIBLE, View(R.id.statusbar).getVisibility());
		assertEquals(308, AndroidV2.mImageView.getLayoutParams().width);
	}

	@Test
	public void licenceRefusalStopsPollingAndPlayerAndEndsProcess() throws Exception {
		Field polling = AndroidV2.class.getDeclaredField("ThreadisTrue");
		polling.setAccessible(true);
		// The refusal has already turned the poll flag off.
		assertFalse(polling.getBoolean(main));
		assertEquals(SDKError.Statue_STOP, State());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void playShowsTheDecodedStreamAndStopClearsIt() throws Exception {
		Play();
		// The DVR logs a result of 1, RESPONSE_OK, for the login on channel 0.
		assertTrue(dvrLog.toString().contains("Login of admin on channel 0: 1"));

		View(R.id.pause).performClick();
		// Stopping clears the shown bitmap.
		Await(() -> ((BitmapDrawable) AndroidV2.mImageView.getDrawable()).getBitmap() == null);
		assertEquals(SDKError.Statue_STOP, State());
		assertFalse(AndroidV2.mIsPlaying);
		Await(() -> dvrLog.toString().contains("Connection closed"));

		// A stop while the start still connects leaves no decoder running.
		View(R.id.play).performClick();
		View(R.id.pause).performClick();
		// Once the start has finished connecting, decoder is null, so a stop given during the
		// connect still took effect.
		AwaitOpened();
		Field decoder = MEPlayerCore.class.getDeclaredField("decoder");
		decoder.setAccessible(true);
		assertNull(decoder.get(AndroidV2.mPlayerCore));
	}

	@Test
	public void decoderShowsAStreamLargerThanCif() throws Exception {
		// JCodec encodes one 720x576 frame, larger than CIF's 352x288.
		H264Encoder encoder = H264Encoder.createH264Encoder();
		Picture picture = Picture.create(720, 576, ColorSpace.YUV420J);
		ByteBuffer data = encoder.encodeFrame(picture, ByteBuffer.allocate(encoder.estimateBufferSize(picture))).getData();
		TSourceFrame frame = new TSourceFrame();
		frame.iLen = data.remaining();
		frame.iData = new byte[frame.iLen];
		data.get(frame.iData);
		// The frame is queued where the demux puts frames, so the decoder reads it without any
		// connection.
		MESourceControl.mPacket.enQueue(frame);
		H264Example decoder = new H264Example();
		decoder.Decode_Start();
		// Waits until a bitmap 720 pixels wide is shown.
		Await(() -> AndroidV2.mImageView.getDrawable() != null
				&& ((BitmapDrawable) AndroidV2.mImageView.getDrawable()).getBitmap().getWidth() == 720);
		decoder.Decode_stop();
	}

	@Test
	public void refusedLoginsGiveTheirStates() throws Exception {
		// The DVR refuses this password, and the player reports NET_LOGIN_ERROR_PASSWORD.
		StreamData.PASSWORD = "wrong";
		View(R.id.play).performClick();
		Await(() -> State() == SDKError.NET_LOGIN_ERROR_PASSWORD);
		StreamData.USERID = "nobody";
		// The player takes no other start while one is opening, so the test waits before calling
		// Player_Start directly.
		AwaitOpened();
		AndroidV2.mPlayerCore.Player_Start(0);
		Await(() -> State() == SDKError.NET_LOGIN_ERROR_USER);
	}

	/** A player core whose state the test sets, to see the status bar follow it. */
	static class StatedCore extends MEPlayerCore {
		/**
		 * volatile because the poll thread reads state and writes stops.
		 */
		volatile int state = 0;
		volatile int stops = 0;

		public int GetPlayerState() {
			return state;
		}

		public boolean Player_Start(int channel) {
			return false;
		}

		public void Player_Stop() {
			stops++;
		}
	}

	@Test
	public void statusBarShowsEachStateAndStopsOnLoginErrors() throws Exception {
		StatedCore core = new StatedCore();
		AndroidV2.mPlayerCore = core;
		SetPolling(true);
		// Pairs of a state and its expected status text, each either a string resource id or a
		// literal.
		Object[][] texts = { { 4, R.string.connectserver }, { 5, R.string.connectserversucess }, { 1, R.string.play },
				{ 2, R.string.stop }, { -3, R.string.loginfail }, { -1, R.string.passworderro },
				{ -2, R.string.usererro }, { -5, "Locked user" }, { -12, "Invalid Device!" },
				{ 3, R.string.connectserverfail }, { -9, "Network erro" }, { -10, "No response" } };
		for (Object[] text : texts) {
			// Reset so that each row checks only its own stop.
			core.stops = 0;
			core.state = (Integer) text[0];
			String expected = text[1] instanceof String ? (String) text[1] : main.getString((Integer) text[1]);
			Await(() -> Text(R.id.statusbar).equals(expected));
			if (core.state == 1) {
				assertEquals(View.VISIBLE, View(R.id.pause).getVisibility());
			}
			// Only the rows for -1, -2 and states below -3 wait for Player_Stop.
			if (core.state < -3 || core.state == -1 || core.state == -2) {
				Await(() -> core.stops > 0);
			}
		}
	}

	@Test
	public void networkErrorRestartsThePlayerOnTheCurrentChannel() throws Exception {
		Play();
		// The poll must run to see the error set below.
		SetPolling(true);
		MENetworkFilter.SetSourceState(SDKError.NET_ERRO);
		// More than 2 pieces means the success line appears at least twice: once for the first
		// login and once for the restart.
		Await(() -> dvrLog.toString().split("Login of admin on channel 0: 1").length > 2);
		Await(() -> State() == SDKError.Statue_PLAYING);
	}

	@Test
	public void channelButtonSelectsAndHighlightsTheChannel() throws Exception {
		Play();
		View button = View(R.id.ch13);
		Touch(button, MotionEvent.ACTION_DOWN);
		Touch(button, MotionEvent.ACTION_UP);
		// ch13 selects channel 2, counting from ch11 as 0.
		assertEquals(2, AndroidV2.CurrentChannel);
		Await(() -> State() == SDKError.Statue_PLAYING && Shows(2));
		assertTrue(dvrLog.toString().contains("Login of admin on channel 2: 1"));
		// The selected button gets the ch11_1 background and the others get ch11_0.
		assertEquals(R.drawable.ch11_1, shadowOf(button.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.ch11_0, shadowOf(View(R.id.ch11).getBackground()).getCreatedFromResId());

		// A press alone on ch75 selects 64, the first channel of its range.
		Touch(View(R.id.ch75), MotionEvent.ACTION_DOWN);
		assertEquals(64, AndroidV2.CurrentChannel);
	}

	@Test
	public void ptzButtonsSendTheirCodeAndStopOnRelease() throws Exception {
		Play();
		// The ch1 press and release send 9 and then 0, and the ch6 press sends 5. The DVR logs
		// each command.
		Touch(View(R.id.ch1), MotionEvent.ACTION_DOWN);
		Touch(View(R.id.ch1), MotionEvent.ACTION_UP);
		Touch(View(R.id.ch6), MotionEvent.ACTION_DOWN);
		Await(() -> dvrLog.toString().contains("PTZ command 9 on channel 0")
				&& dvrLog.toString().contains("PTZ command 0 on channel 0")
				&& dvrLog.toString().contains("PTZ command 5 on channel 0"));
	}

	@Test
	public void snapSavesTheNextFrameOnlyWhilePlayingWithStorage() throws Exception {
		// Snapping while not playing only shows a toast.
		View(R.id.snap).performClick();
		assertEquals("The player is not on!", ShadowToast.getTextOfLatestToast());
		Play();
		View(R.id.snap).performClick();
		// Playing, but with no mounted storage, gives the second toast.
		assertEquals("No SDcard install!", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File("/sdcard").mkdirs(); // the device's storage
		File album = new File("/sdcard/MeyePic/");
		// Files already in the album, so that only the new snapshot is checked.
		List<File> before = Arrays.asList(album.exists() ? album.listFiles() : new File[0]);
		View(R.id.snap).performClick();
		assertEquals(main.getString(R.string.savetips), ShadowToast.getTextOfLatestToast());
		// mSnapPicture is cleared once the next frame has been saved.
		Await(() -> !AndroidV2.mSnapPicture);
		List<File> after = new ArrayList<File>(Arrays.asList(album.listFiles()));
		after.removeAll(before);
		assertEquals(1, after.size());
		File snapshot = after.get(0);
		byte[] jpeg = Files.readAllBytes(snapshot.toPath());
		// The saved JPEG shows channel 0's picture.
		assertTrue(Shows(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length), 0));
		// The saved file is broadcast to the media scanner by its path.
		Intent scan = shadowOf(main.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(snapshot.getPath(), scan.getData().getPath());
		// Deleted so that later runs do not see it.
		snapshot.delete();
	}

	@Test
	public void backKeyStopsThePlayerAndEndsTheProcess() throws Exception {
		Play();
		ShadowProcess.clearKilledProcesses();
		// Back is handled, returning true: it stops the player and kills the process.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(SDKError.Statue_STOP, State());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/**
	 * Clicks the button, checks that the next started activity is the expected screen, and builds
	 * that screen from the same intent.
	 */
	private <T extends Activity> ActivityController<T> Open(Activity from, int button, Class<T> screen) {
		from.findViewById(button).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	private static void Edit(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	@Test
	public void settingsSaveHistoryByItsRulesAndRestartThePlayer() throws Exception {
		ActivityController<AndroidV2Settings> settings = Open(main, R.id.settings, AndroidV2Settings.class);
		// Pausing settings saves the edits; a changed description alone updates the first saved
		// record.
		Edit(settings.get(), R.id.descriptions, "Stand-in");
		settings.pause();
		assertEquals("Stand-in", Saved().get(0).ShowName);

		settings.resume();
		// A changed port saves a second record, placed first.
		Edit(settings.get(), R.id.port, "9999");
		settings.pause();
		List<Record> saved = Saved();
		assertEquals(2, saved.size());
		assertEquals("9999", saved.get(0).Port);

		settings.resume();
		// With the DVR's port back and a new description, there are still two records, and the
		// first holds both.
		Edit(settings.get(), R.id.port, String.valueOf(dvr.port));
		settings.pause();
		settings.resume();
		Edit(settings.get(), R.id.descriptions, "Gate");
		settings.pause();
		saved = Saved();
		assertEquals(2, saved.size());
		assertEquals("Gate", saved.get(0).ShowName);
		assertEquals(String.valueOf(dvr.port), saved.get(0).Port);

		// With the file deleted, a pause with no edits does not write it again.
		new File(StreamData.RecordXmlname).delete();
		settings.resume();
		settings.pause();
		assertFalse(new File(StreamData.RecordXmlname).exists());

		// Delivering RESULT_OK to main for the settings request retitles it and starts playing.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals("Gate", Text(R.id.maintitlebar));
		Await(() -> State() == SDKError.Statue_PLAYING);
	}

	@Test
	public void historyPicksMovesToFrontAndDeletes() throws Exception {
		StreamData.myHistoryRecList.add(new Record(0, "10.0.0.5", "9000", "Hall", "u", "p"));
		// Yard has a null user name.
		StreamData.myHistoryRecList.add(new Record(0, "10.0.0.6", "9001", "Yard", null, "q"));
		ActivityController<AndroidV2Settings> settings = Open(main, R.id.settings, AndroidV2Settings.class);
		ActivityController<AndroidV2history> history = Open(settings.get(), R.id.history, AndroidV2history.class);
		ListView list = history.get().findViewById(R.id.historylist);
		// Item titles are shown with a leading space.
		assertEquals(" Yard", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.ItemTitle)).getText());
		// Picking an item finishes the history screen and saves Yard first, with the null user
		// name written as an empty string.
		list.performItemClick(null, 1, 1);
		assertTrue(history.get().isFinishing());
		assertEquals("Yard", Saved().get(0).ShowName);
		assertEquals("", Saved().get(0).UserName);
		Intent pick = shadowOf(settings.get()).getNextStartedActivityForResult().intent;
		// The history screen's result, relayed to settings, fills in the picked address.
		shadowOf(settings.get()).receiveResult(pick, shadowOf(history.get()).getResultCode(), null);
		assertEquals("10.0.0.6", ((TextView) settings.get().findViewById(R.id.address)).getText().toString());
		// Back from history without a pick keeps the edits.
		Edit(settings.get(), R.id.address, "10.0.0.9");
		shadowOf(settings.get()).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals("10.0.0.9", ((TextView) settings.get().findViewById(R.id.address)).getText().toString());

		// A fresh history screen from the same intent, with a context-menu delete at position 0.
		history = Robolectric.buildActivity(AndroidV2history.class, pick).setup();
		history.get().onContextItemSelected(new RoboMenuItem(0) {
			public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
				return new android.widget.AdapterView.AdapterContextMenuInfo(null, 0, 0);
			}
		});
		// The delete removes Yard, the first record, leaving Hall in both the file and mylist.
		assertEquals(1, Saved().size());
		assertEquals("Hall", Saved().get(0).ShowName);
		assertEquals(1, AndroidV2history.mylist.size());
	}

	@Test
	public void aboutShowsItsPageUntilBack() throws Exception {
		ActivityController<AndroidV2About> about = Open(main, R.id.about, AndroidV2About.class);
		android.webkit.WebView page = about.get().findViewById(R.id.webview);
		assertEquals("file:///android_asset/about.html", shadowOf(page).getLastLoadedUrl());
		// A dialog shows while the page loads and closes once onPageFinished runs.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/about.html");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The back button finishes the screen.
		about.get().findViewById(R.id.about_back).performClick();
		assertTrue(about.get().isFinishing());
	}
}
