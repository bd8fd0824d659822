/*
 * Starts the app in Robolectric from its launcher intent, then polls the main looper until a
 * dialog shows or the first activity asks for another one, which it then starts. The texts of the
 * screen it reaches, and of any dialog that is showing, are printed by a depth-first walk of their
 * views. Both views are laid out and drawn onto one 480×800 bitmap, with the dialog over the
 * screen, and the bitmap is written as a PNG.
 */
package pl.dalnotro.blsen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its launcher icon does, lets the splash pass, prints the texts of the screen
 * it reaches and saves that screen as target/launch.png. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launch intent names the activity only by class name, so the class is loaded by
		// reflection and narrowed to Activity before Robolectric builds it.
		Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(start, launch).setup().get();

		// At most 200 rounds of 50 ms, about ten seconds in all. Each sleep gives timers on other
		// threads real time to pass, and idle() then runs what they posted to the main looper.
		for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null
				&& shadowOf(app).peekNextStartedActivity() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next != null) {
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			shadowOf(Looper.getMainLooper()).idle();
		}
		Dialog dialog = ShadowDialog.getLatestDialog();

		System.out.println("Screen: " + screen.getClass().getSimpleName());
		printTexts(screen.getWindow().getDecorView());
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		draw(screen.getWindow().getDecorView(), canvas);
		// The dialog is drawn after the screen so it lands on top of it in the saved picture.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog:");
			printTexts(dialog.getWindow().getDecorView());
			draw(dialog.getWindow().getDecorView(), canvas);
		}
		try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/launch.png");
	}

	private static void draw(View view, Canvas canvas) {
		// EXACTLY specs force the view to fill the whole canvas, so a view that no real window has
		// sized still gets a size before it is drawn.
		view.measure(View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), View.MeasureSpec.EXACTLY));
		view.layout(0, 0, canvas.getWidth(), canvas.getHeight());
		view.draw(canvas);
	}

	private static void printTexts(View view) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
