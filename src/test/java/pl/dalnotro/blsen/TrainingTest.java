/*
 * Exercises the training course screens: the welcome step, the menu of steps, the pre-menu, and
 * the four CallEmergencyTraining step types. Helpers read a TrainingScreen's title and the
 * pictures and text blocks it lays out. Another helper presses a button, checks that the screen
 * finishes, and checks that the next TrainingScreen carries the expected title.
 * TrainingManager.getInstance(app).startFrom opens the course at a chosen step, and startNext
 * takes each started screen before its content is checked.
 */
package pl.dalnotro.blsen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import pl.dalnotro.blsen.aed.FindAedScreen;
import pl.dalnotro.blsen.quiz.QuizItemScreen;
import pl.dalnotro.blsen.training.CallEmergencyTraining;
import pl.dalnotro.blsen.training.PressTraining;
import pl.dalnotro.blsen.training.SafePositionSecondTraining;
import pl.dalnotro.blsen.training.StartRescueTraining;
import pl.dalnotro.blsen.training.TrainingItem;
import pl.dalnotro.blsen.training.TrainingMenuScreen;
import pl.dalnotro.blsen.training.TrainingScreen;

public class TrainingTest extends AppTest {

	/**
	 * LEFT and RIGHT are the ids of the two buttons that every course step has.
	 */
	private static final int LEFT = R.id.trainingLayoutButtonLeft;
	private static final int RIGHT = R.id.trainingLayoutButtonRight;

	private TrainingScreen startCourse() {
		// Marks the rules as accepted before the main menu is set up.
		prefs().edit().putBoolean("showRulesOnStart", false).commit();
		click(Robolectric.setupActivity(MainMenuScreen.class), R.id.training);
		// Every call reaches the welcome step, as the first test's title check shows.
		return startNext(TrainingScreen.class);
	}

	private static String title(TrainingScreen screen) {
		return ((TextView) screen.findViewById(R.id.trainingLayoutTitle)).getText().toString();
	}

	/** The step's items as drawable ids of its pictures and texts of its text blocks. */
	private static Object[] items(TrainingScreen screen) {
		LinearLayout layout = screen.findViewById(R.id.textAndImagesLayout);
		Object[] items = new Object[layout.getChildCount()];
		for (int i = 0; i < items.length; i++) {
			View item = layout.getChildAt(i);
			// A picture is an ImageView on text_background. Any other child is cast to a
			// LinearLayout whose first child has red_background and whose second child is the
			// TextView, so a child of another shape fails the test.
			if (item instanceof ImageView) {
				// getCreatedFromResId gives the drawable resource the image was loaded from, so
				// pictures compare as R.drawable ids.
				items[i] = shadowOf(((ImageView) item).getDrawable()).getCreatedFromResId();
				assertEquals(R.drawable.text_background, shadowOf(item.getBackground()).getCreatedFromResId());
			} else {
				LinearLayout block = (LinearLayout) item;
				assertEquals(R.drawable.red_background, shadowOf(block.getChildAt(0).getBackground()).getCreatedFromResId());
				items[i] = ((TextView) block.getChildAt(1)).getText().toString();
			}
		}
		return items;
	}

	private TrainingScreen press(TrainingScreen screen, int button, int expectedTitle) {
		click(screen, button);
		// The pressed step finishes itself; the next step is a new TrainingScreen, not the same
		// one with new content.
		assertTrue(screen.isFinishing());
		TrainingScreen next = startNext(TrainingScreen.class);
		assertEquals(app.getString(expectedTitle), title(next));
		return next;
	}

	private static void back(TrainingScreen screen) {
		// onKeyDown must report the back key as handled, and the step must finish on it.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void courseShowsEachStepAndFollowsItsButtons() {
		TrainingScreen welcome = startCourse();
		assertEquals(app.getString(R.string.training_welcome), title(welcome));
		assertEquals(app.getString(R.string.welcome_training_text), items(welcome)[0]);
		// On the welcome step, the left button closes the course and opens nothing.
		click(welcome, LEFT);
		assertTrue(welcome.isFinishing());
		assertNull(nextStarted());

		welcome = startCourse();
		click(welcome, RIGHT);
		startNext(TrainingMenuScreen.class);
		// Back on the welcome step finishes it and opens nothing. Back on a later step opens the
		// training menu instead, as checked at the end of this test.
		back(startCourse());
		assertNull(nextStarted());

		TrainingManager.getInstance(app).startFrom(new PressTraining());
		TrainingScreen press = startNext(TrainingScreen.class);
		assertEquals(app.getString(R.string.press_training_title), title(press));
		// The press step shows four pictures and then its text block, in this order.
		assertArrayEquals(new Object[] {R.drawable.twelve, R.drawable.fourteen, R.drawable.fifteen,
				R.drawable.eleven, app.getString(R.string.press_training_text)}, items(press));
		assertEquals(app.getString(R.string.incident_button_action_title_aed_2), ((Button) press.findViewById(LEFT)).getText());
		TrainingScreen breath = press(press, RIGHT, R.string.rescuebreath_training_title);
		TrainingScreen aed = press(breath, LEFT, R.string.aed_training_title);
		// The AED step lays out eleven items: pictures and text blocks together.
		assertEquals(11, items(aed).length);
		click(aed, RIGHT);
		// On the AED step, the right button opens the AED finder and the left button opens the
		// training menu.
		assertEquals(FindAedScreen.class.getName(), nextStarted().getComponent().getClassName());
		click(aed, LEFT);
		startNext(TrainingMenuScreen.class);
		TrainingManager.getInstance(app).startFrom(new StartRescueTraining());
		// Back on a step other than welcome leads to the training menu.
		back(startNext(TrainingScreen.class));
		startNext(TrainingMenuScreen.class);
	}

	@Test
	public void menuButtonsStartTheCourseAtTheirStep() {
		// buttons and titles are paired by index; the last button, next, opens the course at the
		// safety step again, so its title equals the first one.
		int[] buttons = {R.id.trainingemenu_button_safety, R.id.trainingemenu_button_awake, R.id.trainingemenu_button_callhelp,
				R.id.trainingemenu_button_startrescue, R.id.trainingemenu_button_push, R.id.trainingemenu_button_rescuebreath,
				R.id.trainingemenu_button_safeposition, R.id.trainingemenu_button_next};
		int[] titles = {R.string.safetylevel_training_title, R.string.awakelevel_training_title, R.string.callhelp_training_title,
				R.string.startrescue_training_title, R.string.press_training_title, R.string.rescuebreath_training_title,
				R.string.safeposition_training_title, R.string.safetylevel_training_title};
		startCourse();
		for (int i = 0; i < buttons.length; i++) {
			// A fresh menu is set up for each button, because each click finishes the menu.
			TrainingMenuScreen menu = Robolectric.setupActivity(TrainingMenuScreen.class);
			click(menu, buttons[i]);
			assertTrue(menu.isFinishing());
			assertEquals(app.getString(titles[i]), title(startNext(TrainingScreen.class)));
		}
		TrainingMenuScreen menu = Robolectric.setupActivity(TrainingMenuScreen.class);
		click(menu, R.id.trainingemenu_button_back);
		assertTrue(menu.isFinishing());
		// The back button finishes the menu without opening another screen.
		assertNull(nextStarted());
	}

	@Test
	public void preMenuStartsTheCourseAndTheQuizAndClosesAfterTheQuiz() throws Exception {
		TrainingPreMenuScreen preMenu = Robolectric.setupActivity(TrainingPreMenuScreen.class);
		click(preMenu, R.id.trainingPreMenuLayoutButtonTraining);
		assertEquals(app.getString(R.string.training_welcome), title(startNext(TrainingScreen.class)));
		click(preMenu, R.id.trainingPreMenuLayoutButtonQuiz);
		// The quiz screen is taken with awaitStarted, while the training screen above is taken
		// with startNext.
		assertEquals(QuizItemScreen.class.getName(), awaitStarted().getComponent().getClassName());

		// The close broadcast is sent through the app context; idle() lets the receiver run before
		// the pre-menu is checked.
		app.sendBroadcast(new Intent(ActivityCloseReceiver.CLOSE_TRAININGPREMENU_SCREENS));
		idle();
		assertTrue(preMenu.isFinishing());
	}

	@Test
	public void callEmergencyTypesSetTextButtonsAndNextStep() {
		// All five arrays are indexed by type; -1 marks a button with no title, and null in next
		// marks a step with no right action.
		int[] texts = {R.string.callemergency_training_text, R.string.callemergency_training_text_two,
				R.string.callemergency_training_text_three, R.string.callemergency_training_text_four};
		int[] types = {CallEmergencyTraining.TYPE_ONE, CallEmergencyTraining.TYPE_TWO, CallEmergencyTraining.TYPE_THREE,
				CallEmergencyTraining.TYPE_FOUR};
		int[] left = {R.string.incident_button_action_title_back, -1, -1, R.string.incident_button_action_title_call};
		int[] right = {-1, R.string.incident_button_action_title_next, R.string.incident_button_action_title_next,
				R.string.incident_button_action_title_next};
		Class<?>[] next = {null, PressTraining.class, SafePositionSecondTraining.class, PressTraining.class};
		for (int i = 0; i < 4; i++) {
			TrainingItem item = new CallEmergencyTraining(types[i]);
			// Element 1 of getTextOrImageItem holds each type's text resource.
			assertEquals(texts[i], item.getTextOrImageItem()[1]);
			assertEquals(left[i], item.getLeftButtonTitle());
			assertEquals(right[i], item.getRightButtonTitle());
			// Only TYPE_ONE goes to the menu; it has a back button on the left and no right
			// button.
			assertEquals(i == 0, item.isGoToMenu());
			assertEquals(next[i], item.getRightButtonAction() == null ? null : item.getRightButtonAction().getClass());
		}
		// TYPE_FOUR's left action is a step that shows the TYPE_TWO text, while TYPE_TWO itself
		// has no left action.
		assertEquals(R.string.callemergency_training_text_two,
				new CallEmergencyTraining(CallEmergencyTraining.TYPE_FOUR).getLeftButtonAction().getTextOrImageItem()[1]);
		assertNull(new CallEmergencyTraining(CallEmergencyTraining.TYPE_TWO).getLeftButtonAction());
	}
}
