/*
 * Covers the main menu and the screens it opens: the exit question, the timed exit screen, the
 * rate prompt, the about page, outside links and the buttons for the other parts of the app. Tests
 * write the stored preferences before opening the menu, since the menu reads them to decide on the
 * rate prompt; firstStartAgo stores a first-start time in the past with the rules already
 * accepted. Started intents are taken from the shadow application's queue, and ratePrompt tells
 * the rate dialog from other dialogs by its don't-show-again box.
 */
package pl.dalnotro.blsen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import pl.dalnotro.blsen.aed.AedAddScreen;
import pl.dalnotro.blsen.aed.FindAedScreen;
import pl.dalnotro.blsen.incidents.IncidentScreen;
import pl.dalnotro.blsen.quiz.QuizItemScreen;
import pl.dalnotro.blsen.training.TrainingScreen;

public class MainMenuScreenTest extends AppTest {

	/**
	 * The long suffix keeps the later 40 * 24 * HOUR product out of int range trouble: it comes to
	 * 3,456,000,000, above the int maximum of about 2.1 billion.
	 */
	private static final long HOUR = 3600 * 1000L;

	private MainMenuScreen openMenu() {
		MainMenuScreen menu = Robolectric.setupActivity(MainMenuScreen.class);
		// Idling runs anything the menu posted while starting before the test looks at its
		// dialogs.
		idle();
		return menu;
	}

	/** Rules accepted on the splash this long ago. */
	private void firstStartAgo(long millis) {
		prefs().edit().clear().putBoolean("showRulesOnStart", false)
				.putString("firstStartDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - millis)))
				.commit();
	}

	/** The rate prompt if one is showing. */
	private Dialog ratePrompt() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a showing dialog that contains the dontShowAgain box counts, so a leftover dialog
		// from an earlier menu, or a dialog of another kind, is ignored.
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dontShowAgain) != null ? dialog : null;
	}

	private void assertOpens(String url, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse(url), intent.getData());
	}

	@Test
	public void backOrQuitAskBeforeLeavingAndYesOpensTheExitScreen() {
		MainMenuScreen menu = openMenu();

		assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.exit_dialog_text), shadowOf(exit).getMessage());
		// No keeps the menu and starts nothing. Only Yes, reached below through the quit menu
		// item, finishes it and opens ExitScreen.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(menu.isFinishing());
		assertNull(nextStarted());

		shadowOf(menu).clickMenuItem(R.id.quit);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(menu.isFinishing());
		assertEquals(ExitScreen.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void exitScreenShowsItsPictureAndClosesAfterThreeSecondsOrOnCloseAll() throws Exception {
		ExitScreen exit = Robolectric.setupActivity(ExitScreen.class);
		ImageView picture = exit.findViewById(R.id.incidentLayoutImage);
		assertEquals(R.drawable.thirteen, shadowOf(picture.getDrawable()).getCreatedFromResId());
		assertFalse(exit.isFinishing());
		((Thread) ReflectionHelpers.getField(exit, "closeTimer")).join(10000);
		// The screen's own timer thread was joined above; idling runs what that thread posted,
		// which finishes the screen.
		idle();
		assertTrue(exit.isFinishing());

		ExitScreen another = Robolectric.setupActivity(ExitScreen.class);
		// The close-all broadcast finishes an ExitScreen even before its timer runs out.
		app.sendBroadcast(new Intent(ActivityCloseReceiver.CLOSE_ALL_SCREENS));
		idle();
		assertTrue(another.isFinishing());
	}

	@Test
	public void ratePromptShowsOnceAfterAnHourAndOnceAfterAMonth() {
		firstStartAgo(HOUR / 2);
		openMenu();
		// Half an hour after the first start is too early, so no prompt shows.
		assertNull(ratePrompt());

		firstStartAgo(2 * HOUR);
		openMenu();
		// No without the box keeps showRateOnStart true, yet the prompt does not return on the
		// next start until the month mark is passed.
		ratePrompt().findViewById(R.id.rulesButtonNo).performClick();
		assertTrue(prefs().getBoolean("showRateOnStart", true));
		openMenu();
		assertNull(ratePrompt());

		// Moving the date back 40 days without clearing the preferences passes the month mark
		// while the earlier answer is still stored, so the prompt shows once more.
		prefs().edit().putString("firstStartDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis() - 40 * 24 * HOUR))).commit();
		openMenu();
		ratePrompt().findViewById(R.id.rulesButtonNo).performClick();
		openMenu();
		assertNull(ratePrompt());

		firstStartAgo(2 * HOUR);
		// A false flag keeps the prompt away even after the hour has passed.
		prefs().edit().putBoolean("showRateOnStart", false).commit();
		openMenu();
		assertNull(ratePrompt());

		// The widget's rules dialog stores no first-start date.
		prefs().edit().clear().putBoolean("showRulesOnStart", false).commit();
		MainMenuScreen menu = openMenu();
		assertNull(ratePrompt());
		// With no first-start date stored, the menu opens with its usual buttons and no prompt.
		assertNotNull(menu.findViewById(R.id.emergency));
	}

	@Test
	public void rateOpensTheStoreAndNoWithTheBoxTickedStopsThePrompt() {
		firstStartAgo(2 * HOUR);
		openMenu();
		ratePrompt().findViewById(R.id.rulesButtonYes).performClick();
		// Rate clears showRateOnStart and opens the store page for this package.
		assertFalse(prefs().getBoolean("showRateOnStart", true));
		assertOpens("market://details?id=pl.dalnotro.blsen", nextStarted());

		firstStartAgo(2 * HOUR);
		// checkActivities(true) makes starting an intent that no activity resolves throw, as on a
		// device without a store app, and the menu answers with a toast.
		shadowOf(app).checkActivities(true);
		openMenu();
		ratePrompt().findViewById(R.id.rulesButtonYes).performClick();
		assertEquals("Unable to find market app", ShadowToast.getTextOfLatestToast());

		firstStartAgo(2 * HOUR);
		openMenu();
		Dialog prompt = ratePrompt();
		((CheckBox) prompt.findViewById(R.id.dontShowAgain)).setChecked(true);
		prompt.findViewById(R.id.rulesButtonNo).performClick();
		// No with the box ticked closes the dialog and clears the flag for good.
		assertFalse(prompt.isShowing());
		assertFalse(prefs().getBoolean("showRateOnStart", true));
	}

	@Test
	public void aboutLogosOpenTheirPagesAndBackCloses() {
		AboutScreen about = Robolectric.setupActivity(AboutScreen.class);

		// Each logo opens its own web page.
		click(about, R.id.saveIV);
		assertOpens("http://www.project.example", nextStarted());
		click(about, R.id.prophoneIV);
		assertOpens("http://www.vendor.example", nextStarted());
		click(about, R.id.centrunIV);
		assertOpens("http://www.partner.example", nextStarted());
		click(about, R.id.aboutLayoutButtonBack);
		assertTrue(about.isFinishing());
	}

	@Test
	public void facebookOpensTheWebPageOrTheAppWhenInstalled() {
		click(openMenu(), R.id.settings_mainmenu);
		assertOpens("https://www.facebook.com/ExamplePage", nextStarted());

		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		// Once a package with this name is installed, the button opens the profile in that app
		// instead of the web page, and FacebookLoadingScreen on its own requests the same link.
		shadowOf(app.getPackageManager()).installPackage(facebook);
		click(openMenu(), R.id.settings_mainmenu);
		assertOpens("fb://profile/000000000000000", nextStarted());
		Robolectric.setupActivity(FacebookLoadingScreen.class);
		assertOpens("fb://profile/000000000000000", nextStarted());
	}

	@Test
	public void webLinkOpensTheProjectAddress() {
		click(openMenu(), R.id.wwwUrl);
		assertOpens("http://www.project.example", nextStarted());
	}

	@Test
	public void everyOtherButtonOpensItsScreen() throws Exception {
		MainMenuScreen menu = openMenu();
		// Each buttons[i] must open screens[i], checked by class name.
		int[] buttons = {R.id.emergency, R.id.training, R.id.about_mainmenu, R.id.find_aed, R.id.add_aed};
		Class<?>[] screens = {IncidentScreen.class, TrainingScreen.class, AboutScreen.class, FindAedScreen.class, AedAddScreen.class};
		for (int i = 0; i < buttons.length; i++) {
			click(menu, buttons[i]);
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
		// The quiz start is requested from another thread once its questions are ready, so it is
		// awaited instead of read at once.
		click(menu, R.id.quiz_mainmenu);
		assertEquals(QuizItemScreen.class.getName(), awaitStarted().getComponent().getClassName());
	}
}
