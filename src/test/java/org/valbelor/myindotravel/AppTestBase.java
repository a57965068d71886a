package org.valbelor.myindotravel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.valbelor.myindotravel.data.Constants;
import org.valbelor.myindotravel.database.DatabaseHelper;
import org.valbelor.myindotravel.model.AroundMeModel;
import org.valbelor.myindotravel.model.DestinationModel;
import org.valbelor.myindotravel.model.FavoriteModel;
import org.valbelor.myindotravel.util.location.LocationSingleton;

import services.WebServicesStub;

/**
 * Runs each test on a fresh application, with the web services stand-in behind the HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	static final double BANDUNG_LAT = Constants.DEFAULT_LATITUDE;
	static final double BANDUNG_LONG = Constants.DEFAULT_LONGITUDE;

	Application app;

	@Before
	public void freshProcess() {
		WebServicesStub.start();
		app = RuntimeEnvironment.getApplication();
		// What a new process starts with
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(LocationSingleton.class, "instance", null);
		ReflectionHelpers.setStaticField(AroundMeModel.class, "instance", null);
		DestinationModel.instance = null;
		FavoriteModel.instance = null;
		Constants.INDONESIA_TRAVEL_LOGIN_STATUS = false;
		Constants.INDONESIA_EULA_STATUS = false;
		Constants.INDONESIA_TRAVEL_USERNAME = "";
		Constants.TEMP_BUNDLE = null;
	}

	/** Gives the device a GPS fix and lets the home screen, the app's start, look it up. */
	void locateAt(double latitude, double longitude) {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Robolectric.buildActivity(HomeActivity.class).setup();
	}

	/** Runs the main looper until the condition holds, while background tasks finish. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in time");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the job with the proxy setting pointed at a closed port, as if every service were unreachable. */
	static void offline(Runnable job) throws IOException {
		int port;
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		throughProxyPort(port, job);
	}

	/** Runs the job with every service answering 200 with an HTML error page instead of JSON. */
	static void errorPage(Runnable job) throws IOException {
		byte[] page = "<html><body>Service Unavailable</body></html>".getBytes(StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		try {
			throughProxyPort(server.getAddress().getPort(), job);
		} finally {
			server.stop(0);
		}
	}

	/** Runs the job with the proxy setting pointed at the given local port, then points it back. */
	private static void throughProxyPort(int port, Runnable job) {
		String previous = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "" + port);
		try {
			job.run();
		} finally {
			System.setProperty("http.proxyPort", previous);
		}
	}

	/** The activity that the given one started last. */
	static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
