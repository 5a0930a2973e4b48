/*
 * Robolectric tests of UnityAndroidSystem. On start it restores zdata.txt into the files folder
 * once and becomes UnityPlayer.currentActivity; it forwards activity results and new intents to
 * the listeners set on it; and isInstalled works only while an activity is current and accepts
 * package names wrapped in query text. The hook run before and after each test resets
 * currentActivity and removes the restored file, so no test starts with either left over.
 */
package com.solbelor.unityandroidsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UnityAndroidSystemTest {
	/**
	 * Where the restored data is expected, in the files folder of com.solbelor.sod.
	 */
	private static final File RESTORED = new File("/data/data/com.solbelor.sod/files/zdata.txt");

	@Before
	@After
	public void removeRestoredData() {
		UnityPlayer.currentActivity = null;
		// Only empty folders are deleted, so nothing else under /data is touched.
		for (File f = RESTORED; f != null; f = f.getParentFile()) {
			f.delete();
		}
	}

	@Test
	public void startRestoresZdataOnceAndBecomesTheCurrentActivity() throws Exception {
		UnityAndroidSystem activity = Robolectric.buildActivity(UnityAndroidSystem.class).setup().get();

		assertSame(activity, UnityPlayer.currentActivity);
		assertEquals("restored from zdata\n", read(RESTORED));

		// Overwriting the file and starting again shows that the restore skips a file that exists
		// rather than copying over it.
		Files.write(RESTORED.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
		Robolectric.buildActivity(UnityAndroidSystem.class).setup();
		assertEquals("kept", read(RESTORED));
	}

	@Test
	public void listenersSeeResultsAndNewIntents() {
		ActivityController<UnityAndroidSystem> controller = Robolectric
				.buildActivity(UnityAndroidSystem.class).setup();
		UnityAndroidSystem activity = controller.get();
		final List<String> seen = new ArrayList<String>();
		activity.setActivityResultListener(new UnityAndroidSystem.IOnActivityResultListener() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				// Records request:result:action; RESULT_OK is -1, which gives "7:-1:picked".
				seen.add(requestCode + ":" + resultCode + ":" + data.getAction());
			}
		});
		activity.setNewIntentListener(new UnityAndroidSystem.IOnNewIntent() {
			@Override
			public void onNewIntent(Intent data) {
				seen.add(data.getAction());
			}
		});

		Intent request = new Intent("pick");
		activity.startActivityForResult(request, 7);
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent("picked"));
		// newIntent on the controller calls the activity's onNewIntent, which the listener records
		// as the action.
		controller.newIntent(new Intent("opened"));

		assertEquals("[7:-1:picked, opened]", seen.toString());
	}

	@Test
	public void isInstalledNeedsAnActivityAndTakesQueryForms() {
		// No activity has been built yet in this test and currentActivity was reset, so even the
		// app's own package reads as not installed.
		assertFalse(UnityAndroidSystem.isInstalled("com.solbelor.sod"));

		Robolectric.buildActivity(UnityAndroidSystem.class).setup();
		assertTrue(UnityAndroidSystem.isInstalled("com.solbelor.sod"));
		// The query form is cut down to the package name before the lookup.
		assertTrue(UnityAndroidSystem.isInstalled("id=com.solbelor.sod&hl=en"));
		assertFalse(UnityAndroidSystem.isInstalled("com.example.absent"));
		// Empty and null give false rather than throwing.
		assertFalse(UnityAndroidSystem.isInstalled(""));
		assertFalse(UnityAndroidSystem.isInstalled(null));

		// A leading "id=" and everything from the first "&" are dropped, so "id=com.a.b&hl=en"
		// gives "com.a.b"; a bare name passes unchanged.
		assertEquals("com.a.b", UnityAndroidSystem.extractPackageName("id=com.a.b"));
		assertEquals("com.a.b", UnityAndroidSystem.extractPackageName("id=com.a.b&hl=en"));
		assertEquals("com.a.b", UnityAndroidSystem.extractPackageName("com.a.b&x=1"));
		assertEquals("com.a.b", UnityAndroidSystem.extractPackageName("com.a.b"));
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
