/*
 * Drives the emergency walkthrough through its buttons and the ends of its sounds, checking at
 * each step which IncidentScreen comes next and what it shows. Each test starts from a main menu
 * with the rules prompt off and with half-second sounds, so one second of looper time ends any
 * sound. press and soundEnds both expect the current screen to finish and the next started
 * activity to be an IncidentScreen with a given title, which they build and return, so tests chain
 * them step by step. IncidentManager's current item supplies button titles and sound ids, and
 * private fields such as the frame handler, the player and the close timer are reached by
 * reflection.
 */
package pl.dalnotro.blsen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import pl.dalnotro.blsen.aed.FindAedScreen;
import pl.dalnotro.blsen.incidents.AedIncident;
import pl.dalnotro.blsen.incidents.CallEmergencyIncident;
import pl.dalnotro.blsen.incidents.CheckCallIncident;
import pl.dalnotro.blsen.incidents.IncidentItem;
import pl.dalnotro.blsen.incidents.IncidentScreen;
import pl.dalnotro.blsen.incidents.MakeCallIncident;
import pl.dalnotro.blsen.incidents.MakeCallSecondIncident;
import pl.dalnotro.blsen.incidents.NeedHelpIncident;
import pl.dalnotro.blsen.incidents.PressIncident;
import pl.dalnotro.blsen.incidents.SafepositionSecondIncident;

public class IncidentTest extends AppTest {

	private MainMenuScreen menu;

	@Before
	public void openMenu() {
		// Every sound lasts half a second.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// With the rules flag false the menu opens without its rules dialog, so the emergency
		// button can be clicked straight away.
		prefs().edit().putBoolean("showRulesOnStart", false).commit();
		menu = Robolectric.setupActivity(MainMenuScreen.class);
	}

	private IncidentScreen startWalkthrough() {
		// The click only asks for the next activity; startNext checks its class and builds it.
		click(menu, R.id.emergency);
		return startNext(IncidentScreen.class);
	}

	private static String text(IncidentScreen screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private IncidentScreen press(IncidentScreen screen, int button, int expectedTitle) {
		// The button's shown text must match the title the current item names for that side, and
		// it is read before the click changes the current item.
		assertEquals(screen.getString(button == R.id.incidentLayoutButtonLeft ? currentItem().getLeftButtonTitle()
				: currentItem().getRightButtonTitle()), text(screen, button));
		click(screen, button);
		// A step change finishes the old screen and only requests the new one, so the new one
		// still has to be built from the queue.
		assertTrue(screen.isFinishing());
		IncidentScreen next = startNext(IncidentScreen.class);
		assertEquals(app.getString(expectedTitle), text(next, R.id.topic));
		return next;
	}

	/** Lets the screen's sound play to its end. */
	private IncidentScreen soundEnds(IncidentScreen screen, int expectedTitle) {
		// One second is twice the 500 ms length set in openMenu, so the sound's completion
		// callback has run by the time idling stops.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(screen.isFinishing());
		IncidentScreen next = startNext(IncidentScreen.class);
		assertEquals(app.getString(expectedTitle), text(next, R.id.topic));
		return next;
	}

	private static boolean boldTitle(IncidentScreen screen) {
		TextView title = screen.findViewById(R.id.topic);
		// getStyle() is a bit set, so the mask also accepts BOLD_ITALIC. A null typeface counts as
		// not bold.
		return title.getTypeface() != null && (title.getTypeface().getStyle() & Typeface.BOLD) != 0;
	}

	private IncidentItem currentItem() {
		// AppTest resets this singleton before each test, so it reflects only the steps taken in
		// the current test.
		return IncidentManager.getInstance(app).getCurrentIncidentItem();
	}

	private static final int LEFT = R.id.incidentLayoutButtonLeft;
	private static final int RIGHT = R.id.incidentLayoutButtonRight;

	/** Safety, not responsive, shout, airway, not breathing, call, preparation: the press step. */
	private IncidentScreen reachPressStep() {
		// Right on the safety step leads to the awake check, then left to calling for help and
		// right to starting the rescue.
		IncidentScreen screen = press(startWalkthrough(), RIGHT, R.string.awakelevel_incident_title);
		screen = press(press(screen, LEFT, R.string.callhelp_incident_title), RIGHT, R.string.startrescue_incident_title);
		// The start-rescue sound leads to the breath check, then left to the emergency call and
		// right to preparation, whose sound ends on the press step.
		screen = press(soundEnds(screen, R.string.check_breath_incident_title), LEFT, R.string.callemergency_incident_title);
		return soundEnds(press(screen, RIGHT, R.string.cpr_preparation_incident_title), R.string.press_incident_title);
	}

	@Test
	public void walkthroughFollowsTheButtonsAndTheSounds() {
		IncidentScreen screen = startWalkthrough();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Starting the walkthrough turns the speaker on and sets the music stream to 90% of its
		// maximum, truncated to int: a maximum of 15 gives 13.5, stored as 13.
		assertTrue(audio.isSpeakerphoneOn());
		assertEquals((int) (audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.9), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(app.getString(R.string.safetylevel_incident_title), text(screen, R.id.topic));
		assertEquals(app.getString(R.string.safetylevel_incident_text), text(screen, R.id.incidentLayoutText));
		// The first step has no left choice, so its left button is hidden but still takes up its
		// space.
		assertEquals(View.INVISIBLE, screen.findViewById(LEFT).getVisibility());
		// Back is consumed, since onKeyDown returns true, yet the screen does not finish, so Back
		// cannot leave the walkthrough.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(screen.isFinishing());
		// A button without a next step keeps the screen and its step.
		IncidentManager.getInstance(app).leftButtonClicked(screen);
		assertFalse(screen.isFinishing());

		screen = press(screen, RIGHT, R.string.awakelevel_incident_title);
		screen = press(screen, LEFT, R.string.callhelp_incident_title);
		screen = press(screen, RIGHT, R.string.startrescue_incident_title);
		// This step has no buttons at all and moves on only when its sound ends; a right-button
		// call on it changes nothing.
		assertEquals(View.GONE, screen.findViewById(R.id.incident_buttons_layout).getVisibility());
		IncidentManager.getInstance(app).rightButtonClicked(screen);
		assertFalse(screen.isFinishing());
		screen = soundEnds(screen, R.string.check_breath_incident_title);
		screen = press(screen, LEFT, R.string.callemergency_incident_title);
		screen = press(screen, RIGHT, R.string.cpr_preparation_incident_title);
		screen = soundEnds(screen, R.string.press_incident_title);
		assertEquals(app.getString(R.string.press_incident_text), text(screen, R.id.incidentLayoutText));
	}

	@Test
	public void safePositionCyclesItsFiveFrames() {
		IncidentScreen screen = press(press(startWalkthrough(), RIGHT, R.string.awakelevel_incident_title), LEFT,
				R.string.callhelp_incident_title);
		screen = soundEnds(press(screen, RIGHT, R.string.startrescue_incident_title), R.string.check_breath_incident_title);
		screen = press(screen, RIGHT, R.string.safeposition_incident_title);
		ImageView image = screen.findViewById(R.id.incidentLayoutImage);
		// The frame handler is a static field of IncidentScreen, and each empty message advances
		// the image by one frame.
		Handler frames = ReflectionHelpers.getStaticField(IncidentScreen.class, "animationHandler");
		// Six entries cover five drawables: after the fifth frame, the sixth message wraps back to
		// the first.
		int[] expected = {R.drawable.anim_one, R.drawable.anim_two, R.drawable.anim_three, R.drawable.anim_four,
				R.drawable.anim_five, R.drawable.anim_one};
		for (int frame : expected) {
			assertEquals(frame, shadowOf(image.getDrawable()).getCreatedFromResId());
			frames.sendEmptyMessage(0);
			idle();
		}
		press(screen, RIGHT, R.string.safepositionsecond_incident_title);
	}

	@Test
	public void callsDialTheNumbersAndPlayTheSoundAfterTheCall() {
		IncidentScreen screen = press(startWalkthrough(), RIGHT, R.string.awakelevel_incident_title);
		screen = press(screen, RIGHT, R.string.needhelp_Incident_title);
		screen = press(screen, RIGHT, R.string.callemergency_incident_title);
		assertEquals(app.getString(R.string.makecall_incident_text), text(screen, R.id.incidentLayoutText));
		// Right on the emergency-call step leads to the call-check step, whose title is the
		// R.string.empty resource, and it also requests a dial intent.
		screen = press(screen, RIGHT, R.string.empty);
		// press has already taken the IncidentScreen from the started queue, so the dial intent is
		// the next one in it.
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:112"), call.getData());

		screen = press(screen, LEFT, R.string.callemergency_incident_title);
		assertEquals(app.getString(R.string.makecallsecond_incident_text), text(screen, R.id.incidentLayoutText));
		click(screen, RIGHT);
		// Right on the second-call step requests the need-help screen first and a second dial
		// intent after it, and they are taken in that order.
		Intent next = nextStarted();
		ActivityController<IncidentScreen> needHelp = Robolectric.buildActivity(IncidentScreen.class, next).setup();
		assertEquals(app.getString(R.string.needhelp_Incident_title), text(needHelp.get(), R.id.topic));
		assertEquals(Uri.parse("tel:999"), nextStarted().getData());
		MediaPlayer player = ReflectionHelpers.getField(needHelp.get(), "player");
		// Just after the screen opens together with the call, the player is idle; a full
		// leave-and-return cycle, as when the call ends, starts the sound.
		assertFalse(player.isPlaying());

		needHelp.pause().stop().restart().start().resume();
		assertTrue(player.isPlaying());
		// Left while the sound plays, it plays on when the screen returns.
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		needHelp.pause().stop().restart().start().resume();
		assertTrue(player.isPlaying());
	}

	@Test
	public void aedStepFindsAnAedOrEnds() {
		IncidentScreen screen = reachPressStep();
		IncidentScreen aed = press(screen, LEFT, R.string.aed_incident_title);

		// Left on the AED step leaves the walkthrough for FindAedScreen instead of moving to
		// another step.
		click(aed, LEFT);
		assertTrue(aed.isFinishing());
		assertEquals(FindAedScreen.class.getName(), nextStarted().getComponent().getClassName());

		// The right button still acts on the finishing AED screen and leads to the exit step.
		press(aed, RIGHT, R.string.exit_dialog_title);
	}

	@Test
	public void reachingTheEndClosesEveryScreenTenSecondsLater() throws Exception {
		IncidentScreen screen = press(startWalkthrough(), RIGHT, R.string.awakelevel_incident_title);
		screen = press(screen, RIGHT, R.string.needhelp_Incident_title);
		// The need-help step's title is bold; the exit step's title is not.
		assertTrue(boldTitle(screen));
		long start = System.currentTimeMillis();
		IncidentScreen exit = press(screen, LEFT, R.string.exit_dialog_title);
		assertFalse(boldTitle(exit));
		// The menu is still open at this point; the close timer, a thread kept by IncidentManager,
		// closes the screens later.
		assertFalse(menu.isFinishing());

		Thread closeTimer = ReflectionHelpers.getField(IncidentManager.getInstance(app), "closeTimer");
		// join waits up to 15 s for the timer thread; idle then runs what the thread posted to the
		// main looper, and that is what finishes the screens.
		closeTimer.join(15000);
		idle();
		// 9000 ms leaves one second of slack below the ten seconds named in the test, measured
		// from just before the press.
		assertTrue(System.currentTimeMillis() - start >= 9000);
		assertTrue(exit.isFinishing());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void widgetButtonOpensTheRulesThenTheWalkthrough() {
		// Cleared preferences bring the rules dialog back on the next menu start.
		prefs().edit().clear().commit();
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		// Two widgets are created and only the second one's button is tapped, so the tap works
		// from any widget instance, not just the first.
		int[] ids = shadowOf(widgets).createWidgets(WidgetEmergency.class, R.layout.widget_layout, 2);
		shadowOf(widgets).getViewFor(ids[1]).findViewById(R.id.emergency_widget_button).performClick();
		Intent tap = nextStarted();
		assertTrue(tap.getBooleanExtra("fromWidget", false));

		// Declining the rules closes the menu and starts nothing.
		MainMenuScreen declined = Robolectric.buildActivity(MainMenuScreen.class, tap).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.rulesButtonNo).performClick();
		assertTrue(declined.isFinishing());
		assertNull(nextStarted());

		MainMenuScreen fromWidget = Robolectric.buildActivity(MainMenuScreen.class, tap).setup().get();
		// Opened from the widget, the menu shows no emergency button.
		assertNull(fromWidget.findViewById(R.id.emergency));
		ShadowDialog.getLatestDialog().findViewById(R.id.rulesButtonYes).performClick();
		// Accepting stores showRulesOnStart as false and starts the walkthrough, so the next
		// widget launch skips the dialog and goes straight there.
		assertFalse(prefs().getBoolean("showRulesOnStart", true));
		assertEquals(IncidentScreen.class.getName(), nextStarted().getComponent().getClassName());

		Robolectric.buildActivity(MainMenuScreen.class, tap).setup();
		assertEquals(IncidentScreen.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void callTypesLeadOnAsTheClassesSay() {
		Class<?>[] noCall = {CallEmergencyIncident.class, SafepositionSecondIncident.class, NeedHelpIncident.class};
		Class<?>[] yes = {PressIncident.class, SafepositionSecondIncident.class, NeedHelpIncident.class};
		// type selects one of three call types, and index type in noCall and yes is the step that
		// type leads to on no and on yes.
		for (int type = 0; type < 3; type++) {
			MakeCallIncident makeCall = new MakeCallIncident(type);
			assertEquals(noCall[type], makeCall.getLeftButtonAction().getClass());
			IncidentItem check = makeCall.getRightButtonAction();
			assertEquals(CheckCallIncident.class, check.getClass());
			// The check step calls the first emergency-number resource; the step after yes calls
			// nothing, marked by -1.
			assertEquals(R.string.emergency_call_number, check.getCallTo());
			assertEquals(yes[type], check.getRightButtonAction().getClass());
			assertEquals(-1, check.getRightButtonAction().getCallTo());

			// Left on the check step offers a second call. Its right choice dials the second
			// number and then leads on as yes does, and its left choice leads on as no does.
			IncidentItem second = check.getLeftButtonAction();
			assertEquals(MakeCallSecondIncident.class, second.getClass());
			assertEquals(noCall[type], second.getLeftButtonAction().getClass());
			assertEquals(yes[type], second.getRightButtonAction().getClass());
			assertEquals(R.string.emergency_call_number_second, second.getRightButtonAction().getCallTo());
		}
	}

	@Test
	public void rescueLoopUsesTheLongStepsOnlyInItsFirstCycle() {
		IncidentScreen screen = reachPressStep();
		// Each row holds the text and sound of one step. The first press step and the first breath
		// step use the long text and sound, and every later step uses the short ones.
		int[][] cycles = {
				{R.string.press_incident_text, R.raw.ten_metronome_2}, {R.string.rescuebreath_incident_text, R.raw.eleven_breath},
				{R.string.press_incident_text_short, R.raw.metronome}, {R.string.rescuebreath_incident_text_short, R.raw.breath},
				{R.string.press_incident_text_short, R.raw.metronome}};
		for (int i = 0; i < cycles.length; i++) {
			assertEquals(app.getString(cycles[i][0]), text(screen, R.id.incidentLayoutText));
			assertEquals(cycles[i][1], currentItem().getSoundId());
			// Even rows are press steps, so their sound leads to a rescue-breath step, and odd
			// rows lead back to press; the last row is checked without moving on.
			if (i + 1 < cycles.length)
				screen = soundEnds(screen, i % 2 == 0 ? R.string.rescuebreath_incident_title : R.string.press_incident_title);
		}

		// "Breathing" goes back to the airway check; later press steps keep the short form.
		screen = press(screen, RIGHT, R.string.startrescue_incident_title);
		// rescueLoopSecond is a static flag, so once the first cycle is over, a freshly built
		// PressIncident already has the short sound, and its left button leads to the AED step.
		assertTrue(IncidentManager.rescueLoopSecond);
		assertEquals(R.raw.metronome, new PressIncident().getSoundId());
		assertEquals(AedIncident.class, new PressIncident().getLeftButtonAction().getClass());
	}
}
