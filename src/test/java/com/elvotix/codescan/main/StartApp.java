/*
 * Manual tool that runs the app end to end under Robolectric. It starts the local HTTP server and
 * sets the phone's device id from the device property, which defaults to device-1. It then presses
 * search in MainActivity and, if a screen was asked for, builds that activity. After giving
 * background work ten seconds, it prints the screen's visible texts, loaded pages and toast. With
 * no screen, only the toast is printed.
 */
package com.elvotix.codescan.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elvotix.codescan.TestSupport;
import com.example.codescan.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.Instant;

/**
 * Starts the app here, under Robolectric, from MainActivity, with the stand-in services running:
 * types -Dcode and -Dformat as the scanner would hand them over, presses search and prints the
 * screen that opens. Not part of the test suite; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		HttpServer stub = TestSupport.startStub();
		// Moves Robolectric's clock forward by the current epoch milliseconds, so times the app
		// reads from it are close to real time.
		ShadowSystemClock.advanceBy(Duration.ofMillis(Instant.now().toEpochMilli()));
		TestSupport.setDeviceId(System.getProperty("device", "device-1"));
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.handcodevalue)).setText(System.getProperty("code", ""));
		((EditText) main.findViewById(R.id.textviewvalue)).setText(System.getProperty("format", ""));
		main.findViewById(R.id.searchBtn).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		if (next == null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		} else {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(screen, next).setup().get();
			// The condition never holds, so this always idles the main looper for the full ten
			// seconds, letting background requests finish and post their results.
			TestSupport.await(() -> false);
			System.out.println("screen: " + screen.getSimpleName());
			print(activity.getWindow().getDecorView());
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
		}
		stub.stop(0);
	}

	private static void print(View root) {
		// views lists every view in tree order. A WebView prints the last URL it was told to load.
		// A TextView, including buttons and edit fields, prints only when shown.
		for (View view : TestSupport.views(root, View.class)) {
			if (view instanceof WebView) {
				System.out.println("page: " + shadowOf((WebView) view).getLastLoadedUrl());
			} else if (view instanceof TextView && view.isShown()) {
				System.out.println(((TextView) view).getText());
			}
		}
	}
}
