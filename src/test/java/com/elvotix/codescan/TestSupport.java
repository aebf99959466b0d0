package com.elvotix.codescan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/** What a phone gives the app, set through Robolectric's shadows, and reading a screen's texts. */
public final class TestSupport {
	private TestSupport() {
	}

	/**
	 * Starts the stand-in services on a free port: the history service's address points at it, and
	 * the product and Ecode hosts reach it through Java's proxy properties.
	 */
	public static HttpServer startStub() throws IOException {
		HttpServer server = StubServer.start(0, Paths.get("stubs/server/stub/data.txt"));
		String port = String.valueOf(server.getAddress().getPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("codescan.history.url", "http://127.0.0.1:" + port + "/Yst/services/HistoryService");
		return server;
	}

	/** A class rule that runs the stand-in services while a test class runs. */
	public static ExternalResource stub() {
		return new ExternalResource() {
			private HttpServer server;

			@Override
			protected void before() throws IOException {
				server = startStub();
			}

			@Override
			protected void after() {
				server.stop(0);
			}
		};
	}

	/** Runs the main looper until condition holds, for at most ten seconds. */
	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}

	/** Robolectric reports a connected network until a test says otherwise. */
	public static void setNetwork(boolean connected) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(connected
				? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
				: null);
	}

	public static void setDeviceId(String deviceId) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
	}

	/** Every TextView's text under view, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		for (TextView textView : views(view, TextView.class)) {
			texts.add(textView.getText().toString());
		}
		return texts;
	}

	/** Every view of that type under view (itself included), in order. */
	public static <T extends View> List<T> views(View view, Class<T> type) {
		List<T> views = new ArrayList<T>();
		if (type.isInstance(view)) {
			views.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				views.addAll(views(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return views;
	}

	/** A WebView that, like a phone's, refuses a page load from any thread but its own. */
	@Implements(WebView.class)
	public static class UiThreadWebView extends ShadowWebView {
		@Implementation
		@Override
		protected void loadUrl(String url) {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				throw new RuntimeException("A WebView method was called on thread '" + Thread.currentThread().getName() + "'");
			}
			super.loadUrl(url);
		}
	}
}
