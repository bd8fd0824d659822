/*
 * Drives the start splash under Robolectric in three cases: a first start where a rules dialog
 * must be accepted, a first start where it is declined, and a later start after the rules were
 * accepted. Each case starts the activity and reads its private closeTimer thread by reflection.
 * It joins that thread so the timer has run out before any assertion, and then lets idle() run
 * what the timer left on the main looper.
 */
package pl.dalnotro.blsen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class StartScreenTest extends AppTest {

	/** Starts the splash and lets its timer run out. */
	private StartScreen startSplash() throws InterruptedException {
		StartScreen splash = Robolectric.setupActivity(StartScreen.class);
		// The field is read by reflection, so its name must match the StartScreen field exactly or
		// getField fails.
		Thread timer = ReflectionHelpers.getField(splash, "closeTimer");
		// Waits at most ten seconds; a timer still running after that lets the test go on, and the
		// later assertions then fail instead of hanging.
		timer.join(10000);
		idle();
		return splash;
	}

	@Test
	public void firstRunOpensTheDatabaseAndAcceptingTheRulesOpensTheMenu() throws Exception {
		StartScreen splash = startSplash();

		assertTrue(app.getDatabasePath("aeddb").exists());
		Dialog rules = ShadowDialog.getLatestDialog();
		assertTrue(rules.isShowing());
		// While the rules dialog waits for an answer, no next screen has been started.
		assertNull(nextStarted());

		rules.findViewById(R.id.rulesButtonYes).performClick();

		assertFalse(prefs().getBoolean("showRulesOnStart", true));
		// The stored first start date must be a four-digit year, then two-digit month and day,
		// then two-digit hours, minutes and seconds.
		assertTrue(prefs().getString("firstStartDate", "").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(MainMenuScreen.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void decliningTheRulesFinishesWithoutTheMenu() throws Exception {
		StartScreen splash = startSplash();

		ShadowDialog.getLatestDialog().findViewById(R.id.rulesButtonNo).performClick();

		assertTrue(splash.isFinishing());
		assertNull(nextStarted());
		// Declining leaves the preference at its default of true, so the rules are shown again on
		// the next start.
		assertTrue(prefs().getBoolean("showRulesOnStart", true));
	}

	@Test
	public void laterStartGoesStraightToTheMenu() throws Exception {
		// commit writes the value before the splash is set up and reads it.
		prefs().edit().putBoolean("showRulesOnStart", false).commit();

		// A splash left before its time opens nothing.
		ActivityController<StartScreen> left = Robolectric.buildActivity(StartScreen.class).setup();
		Thread timer = ReflectionHelpers.getField(left.get(), "closeTimer");
		left.get().finish();
		left.pause().stop().destroy();
		// The timer is joined only after the destroy, so it runs out on a splash that is already
		// gone, and the next assertion shows that nothing is opened then.
		timer.join(10000);
		idle();
		assertNull(nextStarted());

		StartScreen splash = startSplash();

		// With the rules already accepted, no dialog is shown at all.
		assertNull(ShadowDialog.getLatestDialog());
		Intent menu = nextStarted();
		assertEquals(MainMenuScreen.class.getName(), menu.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
