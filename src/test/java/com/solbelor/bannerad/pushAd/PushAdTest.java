/*
 * Robolectric tests of the push ad flow against a local HTTP server from AdServer, which serves
 * ads.json and icon.png out of a temporary folder. Each test writes the banners to serve, then
 * drives the flow as the system would: an unlock broadcast that may start PushAdService, the
 * service run until it stops itself after its fetch thread, or a click broadcast to
 * PushAdClickReceiver. Effects are read back from the notification and alarm managers, started
 * intents and files under external storage. setUp and tearDown remove the .gameAd folder, so no
 * test sees an ad saved by another.
 */
package com.solbelor.bannerad.pushAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solbelor.pushad.R;
import com.solbelor.rpc.ads.AdsTransport;
import com.solbelor.rpc.ads.model.GameAdBanner;
import com.solbelor.stub.AdServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushAdTest {
	/**
	 * External-storage folder that the downloaded icon lands under; it is emptied before and after
	 * each test.
	 */
	private static final File GAME_AD_DIR = new File("/sdcard/.gameAd");

	/**
	 * Holds the files the stub server serves; a new folder for each test.
	 */
	@Rule
	public TemporaryFolder serverDir = new TemporaryFolder();

	/**
	 * Kept so tearDown can restore the zone that setUp replaces.
	 */
	private final TimeZone timeZone = TimeZone.getDefault();
	private Application app;
	private NotificationManager notificationManager;
	private HttpServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		removeGameAdFiles();
		// The fetch only runs between 8 and 22 local hour: take a zone where it is now noon.
		long hourOfDay = System.currentTimeMillis() / 3600000 % 24;
		// With a UTC hour of 15, the offset is (12 - 15) hours, minus three hours, giving local
		// noon; minutes are kept, so local time is somewhere from 12:00 to 12:59.
		TimeZone.setDefault(new SimpleTimeZone((int) (12 - hourOfDay) * 3600000, "noon"));
		// Marked mounted so the code under test can use external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The game's activity is current, as when Unity runs; else the receiver ends the process.
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();

		// The icon served is the app's own banner_notification drawable, copied in so the server
		// can send it as icon.png.
		Files.copy(Paths.get("src/main/res/drawable/banner_notification.png"),
				serverDir.getRoot().toPath().resolve("icon.png"));
		// Port 0 lets the system pick a free port, read back below for the base URL.
		server = AdServer.start(serverDir.newFile("ads.json"), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Fetches go to /ads on the stub unless a test sets the property again.
		System.setProperty(AdsTransport.SERVER_URL_PROPERTY, base + "/ads");
	}

	@After
	public void tearDown() {
		server.stop(0);
		// Cleared so no later test in the same process still finds an ad server set.
		System.clearProperty(AdsTransport.SERVER_URL_PROPERTY);
		TimeZone.setDefault(timeZone);
		UnityPlayer.currentActivity = null;
		removeGameAdFiles();
	}

	@Test
	public void unlockFetchesAndShowsTheFirstBannerThatWantsANotification() throws Exception {
		// The quiet banner comes first; the one shown must be the second, the first with
		// isNeedNoti true.
		serve(banner("Quiet Game", "com.example.quiet", false), banner("Loud Game", "com.example.loud", true));
		// Gives the user's consent, without which an unlock starts no service.
		PushAdUtil.setUserEnableResult(true);
		assertTrue(PushAdUtil.isUserEnable());

		runServiceOnUnlock();

		// Posted under id 0 with a custom content view whose title and description come from the
		// banner.
		Notification notification = shadowOf(notificationManager).getNotification(0);
		View view = notification.contentView.apply(app, null);
		assertEquals("Loud Game", ((TextView) view.findViewById(R.id.notification_title)).getText().toString());
		assertEquals("Loud Game desc", ((TextView) view.findViewById(R.id.notification_desc)).getText().toString());
		assertEquals("Loud Game", PushAdUtil.getBannnerFromFile().banner.gameName);
		// The icon is fetched from iconLink and stored under .gameAd/icon on external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), ".gameAd/icon/icon.png").isFile());
		AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		long due = shadowOf(alarmManager).getNextScheduledAlarm().triggerAtTime;
		// The next fetch is set UPDATE_INTERVAL ahead; a minute of slack covers the time the test
		// itself took.
		assertTrue(Math.abs(due - System.currentTimeMillis() - PushAdUtil.UPDATE_INTERVAL) < 60000);
		assertTrue(PushAdUtil.lastPushTime() > 0);
	}

	@Test
	public void anInstalledGameIsSavedWithoutANotification() throws Exception {
		// The only banner names the app's own package, which is installed, so it is saved but not
		// posted.
		serve(banner("This Game", app.getPackageName(), true));

		runService();

		assertEquals(0, shadowOf(notificationManager).size());
		assertEquals("This Game", PushAdUtil.getBannnerFromFile().banner.gameName);
	}

	@Test
	public void aSavedAdIsShownAgainUntilItExpires() throws Exception {
		PushAd saved = new PushAd();
		saved.banner = banner("Saved Game", "com.example.saved");
		// With isAppearOnce set, showing the saved ad once marks it expired in ad.dat.
		saved.banner.isAppearOnce = true;
		PushAdUtil.savePushAd(saved);
		serve(banner("Quiet Game", "com.example.quiet", false));

		runService();
		assertEquals("Saved Game", shadowOf(notificationManager).getNotification(0).tickerText);
		assertTrue(PushAdUtil.getBannnerFromFile().isExpired);

		notificationManager.cancelAll();
		// The time file is removed before the second run so the first run's push time does not
		// carry over; with the saved ad expired and the served banner quiet, nothing is posted.
		new File(PushAdUtil.FILE_TIME).delete();
		runService();
		assertEquals(0, shadowOf(notificationManager).size());
	}

	@Test
	public void theServiceFetchesOffTheMainThread() throws Exception {
		serve(banner("Loud Game", "com.example.loud", true));
		final CountDownLatch serverMayAnswer = new CountDownLatch(1);
		// This handler blocks until the latch opens, so the zero notifications seen right after
		// startCommand show the fetch did not run on the thread that called it.
		server.createContext("/held", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					// Waiting at most 5 seconds lets the handler answer even if the latch is never
					// opened.
					serverMayAnswer.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				byte[] body = Files.readAllBytes(new File(serverDir.getRoot(), "ads.json").toPath());
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		System.setProperty(AdsTransport.SERVER_URL_PROPERTY, base + "/held");

		Service service = Robolectric.buildService(PushAdService.class,
				new Intent(PushAdUtil.INTENT_ACTION_PUSH_SERVICE)).create().startCommand(0, 1).get();
		assertEquals(0, shadowOf(notificationManager).size());

		serverMayAnswer.countDown();
		// Lets the held request finish so the service's thread ends before tearDown stops the
		// server.
		waitForStop(service);
	}

	@Test
	public void clickOpensTheMarketThenTheWebThenAmazon() {
		// Activity checks are off, so the market link starts at once.
		click();
		assertEquals("market://details?id=com.example.loud",
				shadowOf(app).getNextStartedActivity().getDataString());

		// With no app for market links the web link opens.
		shadowOf(app).checkActivities(true);
		// Only the web link gets a handler; with checks on, the market intent now has none.
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(base + "/loud"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
		click();
		assertEquals(base + "/loud", shadowOf(app).getNextStartedActivity().getDataString());

		// With checks off again, the meta-data flag alone makes the click use a third link built
		// from the target package.
		shadowOf(app).checkActivities(false);
		setMetaData("FT_PUSHAD_AMAZONVERSION", true);
		click();
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.example.loud",
				shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void unlockStartsTheServiceOnlyWhenAgreedAndNotificationsAreOn() {
		// No consent has been given yet in this test, so the unlock starts nothing.
		unlock();
		assertNull(shadowOf(app).getNextStartedService());

		PushAdUtil.setUserEnableResult(true);
		setMetaData("FT_PUSHAD_NOTIFICATION_OFF", true);
		unlock();
		assertNull(shadowOf(app).getNextStartedService());

		setMetaData("FT_PUSHAD_NOTIFICATION_OFF", false);
		unlock();
		assertNotNull(shadowOf(app).getNextStartedService());

		// A manifest with no meta-data at all leaves notifications on.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData = null;
		unlock();
		assertNotNull(shadowOf(app).getNextStartedService());
	}

	/**
	 * The broadcast is queued; idling the main looper delivers it to the receiver.
	 */
	private void unlock() {
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Asserts that the unlock started the push service, then runs that same intent in a built
	 * service.
	 */
	private void runServiceOnUnlock() throws InterruptedException {
		unlock();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PushAdUtil.INTENT_ACTION_PUSH_SERVICE, started.getAction());
		// create then startCommand(0, 1) call onCreate and onStartCommand with no flags and start
		// id 1.
		waitForStop(Robolectric.buildService(PushAdService.class, started).create().startCommand(0, 1).get());
	}

	private void runService() throws InterruptedException {
		waitForStop(Robolectric.buildService(PushAdService.class,
				new Intent(PushAdUtil.INTENT_ACTION_PUSH_SERVICE)).create().startCommand(0, 1).get());
	}

	// The service stops itself once its fetch thread is done.
	private static void waitForStop(Service service) throws InterruptedException {
		// Polls up to 100 times at 50 ms, about 5 seconds, and returns without failing if the
		// service never stops.
		for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
			Thread.sleep(50);
		}
	}

	private void click() {
		Intent click = new Intent(PushAdClickReceiver.ACTION_NOTIFICATION_CLICK);
		// Extras the receiver reads: the app's own package under DATA_KEY, the market and web
		// links and the target package.
		click.putExtra(PushAdClickReceiver.DATA_KEY, app.getPackageName());
		click.putExtra(PushAdClickReceiver.DATA_MARKETlINK, "market://details?id=com.example.loud");
		click.putExtra(PushAdClickReceiver.DATA_HTTPLINK, base + "/loud");
		click.putExtra(PushAdClickReceiver.DATA_TAGET_PACKAGE, "com.example.loud");
		app.sendBroadcast(click);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Changes the installed app's meta-data in place, so later broadcasts in the same test see the
	 * new value.
	 */
	private void setMetaData(String key, boolean value) {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putBoolean(key, value);
	}

	/**
	 * Links point at the stub server, so iconLink fetches icon.png and httpLink is base plus "/"
	 * and the package.
	 */
	private GameAdBanner banner(String name, String packageName) {
		GameAdBanner banner = new GameAdBanner();
		banner.gameName = name;
		banner.packageName = packageName;
		banner.desc = name + " desc";
		banner.iconLink = base + "/icon.png";
		banner.marketLink = "market://details?id=" + packageName;
		banner.httpLink = base + "/" + packageName;
		banner.bannerLink = "";
		return banner;
	}

	/**
	 * JSON form as AdsTransport reads it; bannerLink, isAppearOnce and isCleanAble are left out,
	 * so they read back as empty or false.
	 */
	private JSONObject banner(String name, String packageName, boolean isNeedNoti) throws Exception {
		GameAdBanner banner = banner(name, packageName);
		return new JSONObject().put("gameName", banner.gameName).put("packageName", banner.packageName)
				.put("desc", banner.desc).put("iconLink", banner.iconLink)
				.put("marketLink", banner.marketLink).put("httpLink", banner.httpLink)
				.put("isNeedNoti", isNeedNoti);
	}

	private void serve(JSONObject... banners) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject banner : banners) {
			list.put(banner);
		}
		// Overwrites ads.json with {"adbanners": [...]} in the order given.
		Files.write(new File(serverDir.getRoot(), "ads.json").toPath(),
				new JSONObject().put("adbanners", list).toString().getBytes("UTF-8"));
	}

	private static void removeGameAdFiles() {
		delete(GAME_AD_DIR);
		// The parent is deleted only if now empty, since File.delete does not remove a folder that
		// has entries.
		GAME_AD_DIR.getParentFile().delete();
	}

	/**
	 * Depth first: children go before their folder, as a folder with entries cannot be deleted;
	 * listFiles is null for a plain file or a missing path, which ends the recursion.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}
}
