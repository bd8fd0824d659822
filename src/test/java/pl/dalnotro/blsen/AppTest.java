package pl.dalnotro.blsen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Shared set-up: the app's singletons start afresh in every test, as in a new process. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Application app;

	@Before
	public void resetSingletons() {
		app = RuntimeEnvironment.getApplication();
		ReflectionHelpers.setStaticField(IncidentManager.class, "instance", null);
		ReflectionHelpers.setStaticField(TrainingManager.class, "instance", null);
		ReflectionHelpers.setStaticField(QuizManager.class, "instance", null);
	}

	protected SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** The next activity the app asked to start, or null. */
	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** Waits until a thread of the app has started an activity, and returns its intent. */
	protected Intent awaitStarted() throws InterruptedException {
		for (int i = 0; i < 400 && shadowOf(app).peekNextStartedActivity() == null; i++) {
			Thread.sleep(25);
			idle();
		}
		return nextStarted();
	}

	/** Starts the next started activity, which must be of the given class. */
	protected <T extends Activity> T startNext(Class<T> type) {
		Intent intent = nextStarted();
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		idle();
		return controller.get();
	}
}
