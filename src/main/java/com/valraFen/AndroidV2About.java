/*
 * Shows a bundled HTML page in a WebView, with a spinner dialog that stays up until the page
 * finishes loading. onCreate reads an asset into a text buffer, loads the page, hooks
 * onPageFinished to dismiss the dialog and makes the back button finish the activity.
 * onCreateDialog builds the spinner when showDialog asks for the loading id.
 */
package com.valraFen;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Displays the About page in a WebView.
 */
public class AndroidV2About extends Activity {

	private static final String DEFAULT_LICENSE_PATH = "about1.html";

	private static final int DLG_BASE = 0;

	private static final int DLG_LOADING = 1;

	private ImageButton mBack;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about);
		StringBuilder licenseText = new StringBuilder(1024 * 2);
		InputStreamReader input = null;

		showDialog(DLG_LOADING);

		try {
			char[] temp = new char[1024 * 2];
			int read;

			input = new InputStreamReader(getAssets().open(
					DEFAULT_LICENSE_PATH));

			// Reads in chunks of up to 2048 chars until read returns -1 at end of stream; only the
			// first read chars of each chunk are appended, so a 3000-char file arrives as 2048 and
			// then 952.
			while (true) {
				read = input.read(temp);
				if (read < 0) {
					break;
				}

				licenseText.append(temp, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// The text read above is not used; the page itself is shown in the
		// webview, and the loading dialog is closed once it has finished.
		WebView webview = findViewById(R.id.webview);
		webview.loadUrl("file:///android_asset/about.html");

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Closes the spinner opened by showDialog(DLG_LOADING) in onCreate once the page
				// has loaded.
				dismissDialog(DLG_LOADING);
			}
		});
		// Back button.
		mBack = findViewById(R.id.about_back);
		mBack.setOnClickListener(new ImageButton.OnClickListener() {

			public void onClick(View v) {
				finish();

			}

		});

	}

	@Override
	public Dialog onCreateDialog(int which) {
		Dialog dlg = null;

		// Only the loading id gets a dialog; any other id, such as DLG_BASE, yields null.
		if (which == DLG_LOADING) {
			ProgressDialog pd = new ProgressDialog(this);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage(this.getText(R.string.loading));
			pd.setIndeterminate(true);

			dlg = pd;
		}

		return dlg;
	}

}
