/*
 * Plays the quiz end to end. The menu button shows a progress dialog while a thread of the app
 * prepares the questions, then requests the start screen. Each QuizItemScreen is driven by the
 * MODE and CONTENT extras of its intent; the right button finishes the screen and requests the
 * next one, which startNext builds. answerAll goes through ten questions, checks that none repeats
 * and that the radio buttons show the bundle's answers, and picks a right or a wrong answer for
 * each; the result screen then leads through a review of every question. Other tests build screens
 * from hand-made intents to check the result wording, picture answers and the Polish question
 * file.
 */
package pl.dalnotro.blsen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Locale;
import java.util.Scanner;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.dalnotro.blsen.quiz.QuizItemScreen;

public class QuizTest extends AppTest {

	private static String text(QuizItemScreen screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Starts the quiz from the main menu and returns its start screen. */
	private QuizItemScreen startQuiz() throws InterruptedException {
		prefs().edit().putBoolean("showRulesOnStart", false).commit();
		Robolectric.setupActivity(MainMenuScreen.class).findViewById(R.id.quiz_mainmenu).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// The progress dialog shows as soon as the button is clicked and is gone by the time the
		// start intent arrives.
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		Intent start = awaitStarted();
		assertFalse(progress.isShowing());
		assertEquals(QuizItemScreen.MODE_START, start.getIntExtra(QuizItemScreen.MODE, -1));
		return Robolectric.buildActivity(QuizItemScreen.class, start).setup().get();
	}

	private QuizItemScreen right(QuizItemScreen screen) {
		click(screen, R.id.quizLayoutButtonRight);
		assertTrue(screen.isFinishing());
		return startNext(QuizItemScreen.class);
	}

	/** Answers the ten questions, the first correctCount correctly, and returns the result screen. */
	private QuizItemScreen answerAll(QuizItemScreen screen, int correctCount, Set<String> asked) {
		for (int q = 0; q < 10; q++) {
			screen = right(screen);
			Bundle content = screen.getIntent().getBundleExtra(QuizItemScreen.CONTENT);
			// add returns false for a title already in the set, so the assertion trips on a
			// repeated question anywhere in the run.
			assertTrue(asked.add(content.getString(QuizManager.Q_TITLE)));
			assertEquals(content.getString(QuizManager.Q_TITLE), text(screen, R.id.quizLayoutTitle));
			String[] answers = content.getStringArray(QuizManager.ANSWERS);
			RadioGroup group = screen.findViewById(R.id.quizLayoutRadioGroup);
			for (int a = 0; a < 4; a++) {
				RadioButton radio = (RadioButton) group.getChildAt(a);
				// Answers that start with img: are pictures, so their radio buttons show no text.
				assertEquals(answers[a].startsWith("img:") ? "" : answers[a], radio.getText().toString());
			}
			int correct = content.getInt(QuizManager.CORRECT);
			// (correct + 1) % 4 is always another of the four answers: with correct at 3 it picks
			// 0.
			group.getChildAt(q < correctCount ? correct : (correct + 1) % 4).performClick();
		}
		// After the tenth answer, the right button leads to the result screen.
		QuizItemScreen result = right(screen);
		assertEquals(QuizItemScreen.MODE_RESULT, result.getIntent().getIntExtra(QuizItemScreen.MODE, -1));
		return result;
	}

	@Test
	public void quizAsksTenQuestionsScoresAndReviewsThem() throws Exception {
		QuizItemScreen start = startQuiz();
		assertEquals(app.getString(R.string.quiz_welcome_title), text(start, R.id.quizLayoutTitle));
		click(start, R.id.quizLayoutButtonLeft);
		assertTrue(start.isFinishing());
		// Left on the start screen closes the quiz and starts nothing.
		assertNull(nextStarted());

		QuizItemScreen question = right(startQuiz());
		click(question, R.id.quizLayoutButtonRight);
		// Right with no answer picked only shows a toast and keeps the question open.
		assertEquals(app.getString(R.string.quiz_noanswer_text), ShadowToast.getTextOfLatestToast());
		assertFalse(question.isFinishing());
		assertNull(nextStarted());

		QuizItemScreen result = answerAll(startQuiz(), 3, new HashSet<String>());
		assertEquals("You gave 3 correct answers.", text(result, R.id.quizLayoutTitle));

		QuizItemScreen review = result;
		for (int q = 0; q < 10; q++) {
			// Each right press from the result screen shows the next question in review, with its
			// correct answer and whether it was answered right; only the first three were.
			review = right(review);
			Bundle content = review.getIntent().getBundleExtra(QuizItemScreen.CONTENT);
			String correct = content.getStringArray(QuizManager.ANSWERS)[content.getInt(QuizManager.CORRECT)];
			assertEquals(View.VISIBLE, review.findViewById(R.id.quizLayoutUserAnswer).getVisibility());
			assertEquals(correct.startsWith("img:") ? "" : correct, text(review, R.id.quizLayoutUserAnswerTextView));
			assertEquals(app.getString(q < 3 ? R.string.answer_was_correct : R.string.answer_was_incorrect),
					text(review, R.id.quizLayoutAnswer));
		}
		// On the last review screen, the right button reads exit and closes the quiz.
		assertEquals(app.getString(R.string.quiz_button_title_exit), text(review, R.id.quizLayoutButtonRight));
		click(review, R.id.quizLayoutButtonRight);
		assertTrue(review.isFinishing());
		assertNull(nextStarted());

		assertEquals("You gave 0 correct answers in all.", text(answerAll(startQuiz(), 0, new HashSet<String>()), R.id.quizLayoutTitle));
	}

	@Test
	public void resultEndingFitsTheCount() {
		// The wording follows the count: 1 is singular, 2 to 4 use the plain plural, and 0 and 5
		// up to 10 end with "in all".
		String[] expected = {"You gave 0 correct answers in all.", "You gave 1 correct answer.", "You gave 2 correct answers.",
				"You gave 4 correct answers.", "You gave 5 correct answers in all.", "You gave 10 correct answers in all."};
		int[] counts = {0, 1, 2, 4, 5, 10};
		for (int i = 0; i < counts.length; i++) {
			Intent intent = new Intent(app, QuizItemScreen.class).putExtra(QuizItemScreen.MODE, QuizItemScreen.MODE_RESULT)
					.putExtra(QuizItemScreen.NO_CORRECT_ANSWERS, counts[i]);
			assertEquals(expected[i], text(Robolectric.buildActivity(QuizItemScreen.class, intent).setup().get(), R.id.quizLayoutTitle));
		}
	}

	@Test
	public void pictureAnswerShowsItsDrawable() {
		Bundle content = new Bundle();
		content.putString(QuizManager.Q_TITLE, "?");
		// img:iso_quiz names a drawable. The test only checks that the radio button has no text
		// and a right-hand compound drawable, at index 2 of left, top, right, bottom.
		content.putStringArray(QuizManager.ANSWERS, new String[] {"img:iso_quiz", "b", "c", "d"});
		Intent intent = new Intent(app, QuizItemScreen.class).putExtra(QuizItemScreen.MODE, QuizItemScreen.MODE_QUESTION)
				.putExtra(QuizItemScreen.CONTENT, content);
		RadioGroup group = Robolectric.buildActivity(QuizItemScreen.class, intent).setup().get().findViewById(R.id.quizLayoutRadioGroup);
		RadioButton picture = (RadioButton) group.getChildAt(0);
		assertEquals("", picture.getText().toString());
		assertNotNull(picture.getCompoundDrawables()[2]);
	}

	@Test
	public void polishDeviceReadsThePolishQuestions() throws Exception {
		Locale english = Locale.getDefault();
		// The default locale is switched to Polish before the quiz loads its questions, and the
		// finally block restores it so other tests keep English.
		Locale.setDefault(new Locale("pl"));
		try {
			InputStream in = app.getResources().openRawResource(R.raw.quiz_pl);
			// The \A delimiter makes next() return the whole stream as a single token.
			String polish = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			QuizItemScreen question = right(startQuiz());
			// The first question's title must appear as a text attribute in the Polish raw file.
			assertTrue(polish.contains("text=\"" + text(question, R.id.quizLayoutTitle) + "\""));
		} finally {
			Locale.setDefault(english);
		}
	}
}
