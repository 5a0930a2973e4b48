/*
 * Robolectric tests of small device helpers, each against a fresh plain Activity: the installation
 * id, the cheat-app check, the feedback mail, opening the store, vibration and a toast. Each test
 * drives one helper and reads its effect back through a Robolectric shadow, such as the next
 * started intent, the package manager, the vibrator or the latest toast.
 */
package com.solbelor.additional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Vibrator;
import android.widget.Toast;

import com.solbelor.unityuiplugin.ToastUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void installationIdIsKeptAndTheSameOnEveryCall() throws Exception {
		String id = UuidUtil.getMyUUID(activity);

		// fromString throws unless the id is well-formed UUID text, which fails the test.
		UUID.fromString(id);
		assertEquals(id, UuidUtil.getMyUUID(activity));
		// The id is stored as bare UUID text in the INSTALLATION file under the app's files
		// folder, with nothing added around it.
		assertEquals(id, new String(Files.readAllBytes(
				new File(activity.getFilesDir(), "INSTALLATION").toPath())));
	}

	@Test
	public void checkCheatFindsEitherListedPackage() {
		// Nothing listed is installed yet; installing that one package is then enough to flip the
		// result.
		assertFalse(CheckCheatUtil.checkCheat(activity));

		PackageInfo cheat = new PackageInfo();
		cheat.packageName = "cc.madkite.freedom";
		shadowOf(activity.getPackageManager()).installPackage(cheat);
		assertTrue(CheckCheatUtil.checkCheat(activity));
	}

	@Test
	public void mailToTheGameMasterCarriesItsSubject() {
		MailUtil.sendMailToGM(activity);

		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@studio.example", mail.getDataString());
		assertEquals("FeedBack:SOD", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void openMarketFailsWhenNoAppTakesMarketLinks() {
		// With activity checks off, any started intent succeeds, so the first call returns true
		// and records the market link.
		assertTrue(RateUtil.OpenMarket(activity, "com.example.game"));
		assertEquals("market://details?id=com.example.game",
				shadowOf(activity).getNextStartedActivity().getDataString());

		// With checks on, starting an intent no activity handles throws, and OpenMarket then
		// returns false.
		shadowOf(activity.getApplication()).checkActivities(true);
		assertFalse(RateUtil.OpenMarket(activity, "com.example.game"));
	}

	@Test
	public void shakeVibratesForTheGivenTime() {
		VibratorUtil.shake(activity, 300);

		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// The duration reaches the vibrator unchanged, in milliseconds.
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void toastShowsTheText() {
		ToastUtil.Show(activity, "Saved", Toast.LENGTH_SHORT);

		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
	}
}
