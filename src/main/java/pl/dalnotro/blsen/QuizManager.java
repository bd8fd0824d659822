/*
 * Runs a ten-question multiple-choice quiz through a single shared manager. start shows a progress
 * dialog, picks distinct random question indices and hands them to a background thread that parses
 * a language-specific XML resource into one Bundle per question. When parsing finishes, it opens
 * the start screen. Each later call to next records the answer to the question shown last and
 * opens the next screen: the remaining questions, then the score, then a review of every question.
 * The instance fields questionArray, currentQuestion, correctAnswers and showAnswers are shared by
 * all these steps, so start must complete before next is used.
 */
package pl.dalnotro.blsen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.dalnotro.blsen.quiz.QuizItemScreen;

public class QuizManager {

	/**
	 * One Bundle per chosen question, holding Q_TITLE, ANSWERS and CORRECT, plus USER_ANSWER once
	 * next records it; filled by the parser thread.
	 */
	private Bundle[] questionArray;
	private static QuizManager instance = null;
	private static Context ctx;
	/**
	 * Index of the next question to send; next advances it after each question screen, so it runs
	 * from 0 to number_of_questions and is reset to 0 for the review pass.
	 */
	private int currentQuestion = 0;
	private int number_of_questions = 10;
	private int number_of_all_questions = 50;
	private ProgressDialog dialog;
	private int correctAnswers = 0;
	private boolean showAnswers = false;

	public static final String Q_TITLE = "q_title";
	public static final String ANSWERS = "answers";
	public static final String USER_ANSWER = "user_answer";
	public static final String CORRECT = "correct";
	private static final String TAG = QuizManager.class.getSimpleName();

	private QuizManager(Context appContext_) {
		ctx = appContext_;
	}

	/**
	 * A later call keeps the existing quiz state and only replaces the stored context, which is
	 * then used for the dialog and every screen launch.
	 */
	public static QuizManager getInstance(Context appContext_) {
		if (instance == null)
			instance = new QuizManager(appContext_);
		else
			ctx = appContext_;
		return instance;
	}

	public void start() {
		dialog = ProgressDialog.show(ctx, "", ctx.getString(R.string.quiz_readingfile_text), true);
		ParserThread parser = new ParserThread(this, generateQuestionNumbers());
		parser.start();
	}

	/**
	 * Each call opens the next screen: questions in MODE_QUESTION, then the score in MODE_RESULT,
	 * then a review of every answer in MODE_ANSWER.
	 */
	public void next(Activity currentScreen, int userAnswer) {
		if (!showAnswers) {
			// The answer belongs to the question shown last, at currentQuestion - 1 because the
			// index was already advanced. The first call, from MODE_START, records nothing.
			if (currentQuestion > 0 && currentQuestion <= number_of_questions) {
				questionArray[currentQuestion - 1].putInt(USER_ANSWER, userAnswer);
				if (questionArray[currentQuestion - 1].getInt(CORRECT) == userAnswer) {
					correctAnswers++;
				}
			}
		}
		if (showAnswers) {
			Intent screenIntent = new Intent(ctx, QuizItemScreen.class);
			screenIntent.putExtra(QuizItemScreen.MODE, QuizItemScreen.MODE_ANSWER);
			screenIntent.putExtra(QuizItemScreen.CONTENT, questionArray[currentQuestion++]);
			// After the post-increment, currentQuestion is the shown index plus one; with 10
			// questions, reviewing index 9 makes it 10 and flags the last review screen.
			if (currentQuestion >= number_of_questions)
				screenIntent.putExtra(QuizItemScreen.LAST_ANSWER, true);
			else
				screenIntent.putExtra(QuizItemScreen.LAST_ANSWER, false);
			ctx.startActivity(screenIntent);
		}
		else if (currentQuestion >= number_of_questions) {
			// Reached once the tenth answer is recorded; the next call finds showAnswers true,
			// skips recording, and shows question 0 in MODE_ANSWER.
			showAnswers = true;
			currentQuestion = 0;
			Intent screenIntent = new Intent(ctx, QuizItemScreen.class);
			screenIntent.putExtra(QuizItemScreen.MODE, QuizItemScreen.MODE_RESULT);
			screenIntent.putExtra(QuizItemScreen.NO_CORRECT_ANSWERS, correctAnswers);
			ctx.startActivity(screenIntent);
		} else {
			Intent screenIntent = new Intent(ctx, QuizItemScreen.class);
			screenIntent.putExtra(QuizItemScreen.MODE, QuizItemScreen.MODE_QUESTION);
			screenIntent.putExtra(QuizItemScreen.CONTENT, questionArray[currentQuestion++]);
			ctx.startActivity(screenIntent);
		}
		// Each step closes the calling screen, so only one quiz screen stays open.
		currentScreen.finish();
	}

	/**
	 * Called from the parser thread's run; resetting the counters here makes a repeated start
	 * begin a fresh quiz.
	 */
	private void fileReadDone() {
		dialog.dismiss();
		correctAnswers = 0;
		showAnswers = false;
		currentQuestion = 0;
		Intent screenIntent = new Intent(ctx, QuizItemScreen.class);
		screenIntent.putExtra(QuizItemScreen.MODE, QuizItemScreen.MODE_START);
		ctx.startActivity(screenIntent);
	}

	/*
	 * randomize first n numbers from range(N) generate all numbers first then
	 * shuffle them
	 */
	private int[] generateQuestionNumbers() {
		int[] questionNumbers = new int[number_of_questions];
		Random generator = new Random();
		// generate numbers
		for (int i = 0; i < number_of_questions; i++) {
			// Draws with replacement from 0 to number_of_all_questions - 1, so duplicates are
			// possible here.
			questionNumbers[i] = generator.nextInt(number_of_all_questions);
		}
		// remove duplicates
		boolean notAllUnique = true;
		// Sorting puts duplicates next to each other; each pass replaces the first duplicate with
		// a new draw and sorts again until a pass finds none. For example, [3,3,7] becomes
		// [3,12,7], which sorts to [3,7,12] and ends the loop. Distinct values require
		// number_of_questions to be no larger than number_of_all_questions.
		while (notAllUnique) {
			Arrays.sort(questionNumbers);
			boolean changeOccurred = false;
			for (int i = 1; i < number_of_questions; i++) {
				if (questionNumbers[i] == questionNumbers[i - 1]) {
					questionNumbers[i] = generator.nextInt(number_of_all_questions);
					changeOccurred = true;
					break;// rotate again
				}
			}
			if (changeOccurred)
				notAllUnique = true;
			else
				notAllUnique = false;
		}
		// Sorting left the indices ascending; shuffling restores a random question order.
		shuffleArray(questionNumbers);
		for (int i = 0; i < questionNumbers.length; i++)
			Log.i("NUMBERS", "" + questionNumbers[i]);
		return questionNumbers;
	}

	private void shuffleArray(int[] array) {
		Random rnd = new Random();
		for (int i = array.length - 1; i > 0; i--) {
			// Each position, from the end down, swaps with a random index at or below it; the
			// index != i guard matters because XOR-swapping a slot with itself would zero it.
			int index = rnd.nextInt(i + 1);
			if (index != i) {
				array[index] ^= array[i];
				array[i] ^= array[index];
				array[index] ^= array[i];
			}
		}
	}

	private class ParserThread extends Thread {

		private int[] questionNumbers;
		private QuizManager qm;

		public ParserThread(QuizManager _qm, int[] _questionNumbers) {
			questionNumbers = _questionNumbers;
			qm = _qm;
		}

		@Override
		public void run() {
			questionArray = new Bundle[number_of_questions];
			int fileId = R.raw.quiz;
			// A Polish default locale selects quiz_pl; any other language uses quiz.
			if (Locale.getDefault().getLanguage().equals("pl"))
				fileId = R.raw.quiz_pl;
			InputStream is = ctx.getResources().openRawResource(fileId);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document dom = builder.parse(is);
				Element root = dom.getDocumentElement();
				NodeList questions = root.getElementsByTagName("question");
				// take only the questions whose indices are in
				// questionNumbers
				for (int i = 0; i < questionNumbers.length; i++) {
					Bundle questionItem = new Bundle();
					// questionNumbers[i] indexes the question elements in document order.
					Node n = questions.item(questionNumbers[i]);
					NamedNodeMap attr = n.getAttributes();
					Node titleNode = attr.getNamedItem("text");
					questionItem.putString(Q_TITLE, titleNode.getNodeValue());
					// add answers and mark correct one
					NodeList answers = n.getChildNodes();
					int correct = -1;
					String[] answersArray = new String[4];
					int current = 0;
					// Only element children are stored as answers; text nodes fall to default, and
					// answersArray holds four.
					for (int j = 0; j < answers.getLength(); j++) {
						Node answer = answers.item(j);
						switch (answer.getNodeType()) {
						case Node.ELEMENT_NODE:
							NamedNodeMap answerAttr = answer.getAttributes();
							Node answerTitle = answerAttr.getNamedItem("text");
							answersArray[current] = answerTitle.getNodeValue();
							current++;

							Node answerCorrect = answerAttr.getNamedItem("correct");
							if (answerCorrect.getNodeValue().equals("1")) {
								Node answerId = answerAttr.getNamedItem("id");
								// correct stores the answer's id attribute, not its position, and
								// stays -1 when no answer has correct="1"; next compares the
								// user's answer with this value.
								correct = Integer.parseInt(answerId.getNodeValue());
							}
							break;
						default:
							break;
						}
					}
					questionItem.putStringArray(ANSWERS, answersArray);
					questionItem.putInt(CORRECT, correct);
					questionArray[i] = questionItem;
				}
			} catch (Exception e) {
				// On a parse error the remaining entries of questionArray stay null.
				Log.e(TAG, "parseXML error:" + e.getMessage());
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					Log.e(TAG, "closing quiz file error:" + e.getMessage());
				}
			}
			// Runs whether or not parsing succeeded, after the stream is closed.
			qm.fileReadDone();
		}

	}

}
