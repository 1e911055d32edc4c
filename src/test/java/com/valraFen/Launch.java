package com.valraFen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valraFen.MESourceLayer.StreamData;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs AndroidV2 under Robolectric the way a device launches it, prints the title and
 * the status bar, and writes a picture of the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Launch.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		// The app's data folder, which a device has for an installed app.
		new File(StreamData.RecordXmlname).getParentFile().mkdirs();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		AndroidV2 activity = Robolectric.buildActivity(AndroidV2.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Title: " + ((TextView) activity.findViewById(R.id.maintitlebar)).getText());
		System.out.println("Status bar: " + AndroidV2.mStatusBar.getText());
		View screen = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: target/screen.png");
	}
}
