/*
 * Shows one quiz page in one of four modes taken from the starting Intent: a welcome page, a
 * question with four radio choices, a score summary, or the correct answer after the user's pick.
 * onCreate reads the MODE extra once and stores it in mode. It then fills or hides views for that
 * mode and wires the two bottom buttons to this activity. onClick uses the same mode to decide
 * what a press does: the left button closes the screen, and the right button usually passes the
 * checked choice index to the QuizManager singleton. Question data arrives as a Bundle under
 * CONTENT, keyed by QuizManager constants.
 */
package pl.dalnotro.blsen.quiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import pl.dalnotro.blsen.ActivityCloseReceiver;
import pl.dalnotro.blsen.QuizManager;
import pl.dalnotro.blsen.R;

/**
 * Ekran quizu.
 * 
 */
public class QuizItemScreen extends Activity implements View.OnClickListener {
	/** ekran startowy */
	public static final int MODE_START = 0;
	/** ekran z pytaniem */
	public static final int MODE_QUESTION = 1;
	/** wynik quizu */
	public static final int MODE_RESULT = 2;
	/** prawidlowa odpowiedz */
	public static final int MODE_ANSWER = 3;
	/** mode string */
	public static final String MODE = "MODE";
	/** no of correct answers string */
	public static final String NO_CORRECT_ANSWERS = "NO_CORRECT_ANSWERS";
	/** content string */
	public static final String CONTENT = "CONTENT";
	/** last answer string */
	public static final String LAST_ANSWER = "LAST_ANSWER";
	
	
	private static final String TAG = QuizItemScreen.class.getSimpleName();
	
	/**
	 * answerLayout and answer are hidden or emptied in every mode, so the answer area only shows
	 * what the ANSWER branch writes into answer.
	 */
	private LinearLayout answerLayout;
	private LinearLayout userAnswer;
	private TextView userAnswerTv;
	
	private TextView title;
	private TextView answer;
	
	/**
	 * In MODE_QUESTION the ids of these four buttons are replaced by 0 to 3, so the group's
	 * checked id is the answer index.
	 */
	private RadioButton answer1; 
	private RadioButton answer2; 
	private RadioButton answer3; 
	private RadioButton answer4;
	private RadioGroup radioGroup;

	private Button leftButton;
	private Button rightButton;
	
	/**
	 * Set only in onCreate, with MODE_START when the extra is missing; onClick reads it to
	 * interpret presses.
	 */
	private int mode = MODE_START;
	
	
	/**
	 * Lays out the page for the mode in the Intent; mode never changes afterwards, so showing
	 * another page needs a new launch of this activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz_item);
		
		answerLayout = (LinearLayout) findViewById(R.id.quizLayoutAnswerLayout);
		userAnswer = (LinearLayout) findViewById(R.id.quizLayoutUserAnswer);
		userAnswerTv = (TextView) findViewById(R.id.quizLayoutUserAnswerTextView);
		
		title = (TextView) findViewById(R.id.quizLayoutTitle);
		answer = (TextView) findViewById(R.id.quizLayoutAnswer);
		
		answer1 = (RadioButton) findViewById(R.id.quizLayoutRadio1);
		answer2 = (RadioButton) findViewById(R.id.quizLayoutRadio2);
		answer3 = (RadioButton) findViewById(R.id.quizLayoutRadio3);
		answer4 = (RadioButton) findViewById(R.id.quizLayoutRadio4);
		radioGroup = (RadioGroup) findViewById(R.id.quizLayoutRadioGroup);
		
		leftButton = (Button) findViewById(R.id.quizLayoutButtonLeft);
		// Each bottom button gets half the display width less 10 px, so the pair fits side by side
		// with a margin; for example, 480 px gives 230 px each.
		leftButton.setWidth(this.getWindowManager().getDefaultDisplay().getWidth() / 2 - 10);
		rightButton = (Button) findViewById(R.id.quizLayoutButtonRight);
		rightButton.setWidth(this.getWindowManager().getDefaultDisplay().getWidth() / 2 - 10);
		
		// jesli nie ma zawartosci wszystko jest ukryte
		
		Intent startIntent = getIntent();
		// An unknown MODE value matches no case below, which leaves the layout as inflated with no
		// button listeners.
		this.mode = startIntent.getIntExtra(QuizItemScreen.MODE, QuizItemScreen.MODE_START);
		
		switch(mode) {
			case QuizItemScreen.MODE_START :
				this.title.setText(R.string.quiz_welcome_title);
				// On the welcome page the choices and answer area are hidden; Back and Start both
				// route to onClick.
				this.radioGroup.setVisibility(View.GONE);
				this.answer1.setVisibility(View.INVISIBLE);
				this.answer2.setVisibility(View.INVISIBLE);
				this.answer3.setVisibility(View.INVISIBLE);
				this.answer4.setVisibility(View.INVISIBLE);
				this.answerLayout.setVisibility(View.GONE);
				this.answer.setVisibility(View.INVISIBLE);
				
				this.leftButton.setText(R.string.quiz_button_title_back);
				this.leftButton.setOnClickListener(this);
				this.rightButton.setText(R.string.quiz_button_title_start);
				this.rightButton.setOnClickListener(this);
				break;
			case QuizItemScreen.MODE_QUESTION : 
				// A null CONTENT bundle leaves the question blank and offers only Back, through
				// the else branch.
				Bundle content = startIntent.getBundleExtra(QuizItemScreen.CONTENT);
				if (content != null) {
					this.title.setText(content.getString(QuizManager.Q_TITLE));
					
					// answers must hold at least four entries; a shorter array throws
					// ArrayIndexOutOfBoundsException at the first missing index.
					String [] answers = content.getStringArray(QuizManager.ANSWERS);
					prepareRadioButton(this.answer1, answers[0]);
					// Fixed ids 0 to 3 make getCheckedRadioButtonId in onClick return the chosen
					// position directly, or -1 when nothing is checked.
					this.answer1.setId(0);
					prepareRadioButton(this.answer2, answers[1]);
					this.answer2.setId(1);
					prepareRadioButton(this.answer3, answers[2]);
					this.answer3.setId(2);
					prepareRadioButton(this.answer4, answers[3]);
					this.answer4.setId(3);
					
					// Only Next is offered, so the question page cannot be left through the left
					// button.
					this.leftButton.setVisibility(View.INVISIBLE);
					this.rightButton.setText(R.string.quiz_button_title_next);
					this.rightButton.setOnClickListener(this);
				}
				else {
					this.leftButton.setText(R.string.quiz_button_title_back);
					this.leftButton.setOnClickListener(this);
					this.rightButton.setVisibility(View.INVISIBLE);
				}
				this.answerLayout.setVisibility(View.GONE);
				this.answer.setVisibility(View.INVISIBLE);
				break;
			case QuizItemScreen.MODE_RESULT :
				// A missing score extra counts as 0.
				int no_correct_answers = startIntent.getIntExtra(QuizItemScreen.NO_CORRECT_ANSWERS, 0);
				
				String message = getString(R.string.quiz_correctanswers_start_text) + " " + no_correct_answers + " ";
				// The ending text depends on the count: 0, 5 or more, and negatives use the many
				// text; 1 uses the single text; 2 to 4 use the medium text. For example, 3 gives
				// the start text, then " 3 ", then the medium text.
				if (no_correct_answers == 0) message += getString(R.string.quiz_correctanswers_end_many_text);
				else if (no_correct_answers > 0 && no_correct_answers < 2) message += getString(R.string.quiz_correctanswers_end_single_text);
				else if (no_correct_answers >= 2 && no_correct_answers <= 4) message += getString(R.string.quiz_correctanswers_end_medium_text);
				else message += getString(R.string.quiz_correctanswers_end_many_text);
				this.title.setText(message);
				this.answer.setText(R.string.empty);
				
				this.radioGroup.setVisibility(View.GONE);
				this.answer1.setVisibility(View.INVISIBLE);
				this.answer2.setVisibility(View.INVISIBLE);
				this.answer3.setVisibility(View.INVISIBLE);
				this.answer4.setVisibility(View.INVISIBLE);
				this.answerLayout.setVisibility(View.GONE);
				
				this.leftButton.setText(R.string.quiz_button_title_back);
				this.leftButton.setOnClickListener(this);
				// Check is handled in onClick with the radio group gone, so nothing is checked and
				// QuizManager receives -1.
				this.rightButton.setText(R.string.quiz_button_title_check);
				this.rightButton.setOnClickListener(this);
				break;
			case QuizItemScreen.MODE_ANSWER : 
				// Besides ANSWERS, the bundle must carry the CORRECT and USER_ANSWER indexes, and
				// both must fall within the answers array.
				Bundle content_answer = startIntent.getBundleExtra(QuizItemScreen.CONTENT);
				if (content_answer != null) {
					this.title.setText(content_answer.getString(QuizManager.Q_TITLE));
					
					String [] answers = content_answer.getStringArray(QuizManager.ANSWERS);
					
					this.answer1.setVisibility(View.INVISIBLE);
					this.answer2.setVisibility(View.INVISIBLE);
					this.answer3.setVisibility(View.INVISIBLE);
					this.answer4.setVisibility(View.INVISIBLE);
					this.radioGroup.setVisibility(View.GONE);
					
					this.userAnswer.setVisibility(View.VISIBLE);
					// userAnswerTv shows the entry at index CORRECT, the right answer, using the
					// same text-or-picture rule as the radio buttons.
					prepareTextView(userAnswerTv, answers[content_answer.getInt(QuizManager.CORRECT)]);
					
					if (answers[content_answer.getInt(QuizManager.CORRECT)] != answers[content_answer.getInt(QuizManager.USER_ANSWER)]) {
						// A red background marks the incorrect-answer message; the correct branch
						// keeps the layout's own background.
						answer.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_background_red));
						answer.setText(R.string.answer_was_incorrect);
					}
					else {
						answer.setText(R.string.answer_was_correct);
					}
					
					// LAST_ANSWER defaults to false when it is absent.
					boolean last_answer = startIntent.getBooleanExtra(QuizItemScreen.LAST_ANSWER, false);
					if (last_answer) {
						leftButton.setText(R.string.quiz_button_title_back);
						// The left button stays VISIBLE but has zero height and no listener;
						// onClick relies on that visibility to treat the right button as Exit.
						this.leftButton.setHeight(0);
						this.rightButton.setText(R.string.quiz_button_title_exit);
						this.rightButton.setOnClickListener(this);
					}
					else {
						// Here the left button is INVISIBLE, so onClick sends Next to QuizManager
						// instead of exiting.
						this.leftButton.setVisibility(View.INVISIBLE);
						this.rightButton.setText(R.string.quiz_button_title_next);
						this.rightButton.setOnClickListener(this);
					}

				}
				else {
					// With no bundle, only Back is offered.
					this.leftButton.setText(R.string.quiz_button_title_back);
					this.leftButton.setOnClickListener(this);
					this.rightButton.setVisibility(View.INVISIBLE);
				}
				break;
		}
	}

	
	/**
	 * All four modes share one branch; a mode outside them makes every click do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (this.mode) {
			case QuizItemScreen.MODE_START :
			case QuizItemScreen.MODE_QUESTION : 
			case QuizItemScreen.MODE_RESULT : 
			case QuizItemScreen.MODE_ANSWER :
				// Back finishes only this screen and sends nothing to QuizManager.
				if (v == leftButton) {
					// wyjscie z quizu
					finish();
				}
				else if (v == rightButton) {
					// pobranie zaznaczonej odpowiedzi - sprawdzenie czy zostaly cos zaznaczone
					// a nastepnie przejscie dalej lub zaprezentowanie komunikatu bledu 
					int userAnswer = radioGroup.getCheckedRadioButtonId();
					// Only in MODE_QUESTION is an unchecked group (-1) refused with a short toast;
					// the page stays as it is.
					if (this.mode == QuizItemScreen.MODE_QUESTION && userAnswer < 0) {
						// nie bylo wybrane
						Toast.makeText(this, R.string.quiz_noanswer_text, Toast.LENGTH_SHORT).show();
					}
					else if (this.mode == QuizItemScreen.MODE_ANSWER && leftButton.getVisibility() == View.VISIBLE) {
						// ostatnia odpowiedz - wyjscie
						this.sendBroadcast(new Intent(ActivityCloseReceiver.CLOSE_TRAININGPREMENU_SCREENS));
						// On the last answer a broadcast with the CLOSE_TRAININGPREMENU_SCREENS
						// action is sent, then this screen closes without calling QuizManager.
						finish();
					}
					else {
						// Start, result, non-last answer and answered question all end here. The
						// index is 0 to 3 in MODE_QUESTION and -1 in the other modes, where the
						// group is gone and nothing is checked.
						QuizManager.getInstance(this).next(this, userAnswer);
					}
				}
				break;
		}
	}
	
	/**
	 * Metoda dokonuje wstepnej obrobki (tekst lub piktogram) przycisku.
	 * 
	 * @param answer przycisk
	 * @param text warosc tekstu
	 */
	private void prepareRadioButton(RadioButton answer, String text) {
		// Text after the first colon is a drawable name; for example, "img:abc" looks up "abc" in
		// this package. getIdentifier returns 0 for an unknown name, and 0 here sets no picture,
		// leaving an empty button.
		if (text.startsWith("img:")) {
			// jest to metoda przycisku ze zdjeciem
			String pictureName = text.substring(text.indexOf(":")+1);
			int picId = this.getResources().getIdentifier(pictureName, "drawable", this.getPackageName());
			// metoda uzywa Drawables 
			answer.setText("");
			// The picture goes in the right-hand slot at its own size, and the text is cleared so
			// only the picture shows.
			answer.setCompoundDrawablesWithIntrinsicBounds(0, 0, picId, 0);
		}
		else 
			answer.setText(text);
	}

	/**
	 * Applies the same text-or-picture rule as prepareRadioButton, here to the view showing the
	 * correct answer.
	 */
	private void prepareTextView(TextView answer, String text) {
		if (text.startsWith("img:")) {
			// jest to metoda przycisku ze zdjeciem
			String pictureName = text.substring(text.indexOf(":")+1);
			// This is the same lookup as in prepareRadioButton; an unknown name gives 0 and leaves
			// the view empty.
			int picId = this.getResources().getIdentifier(pictureName, "drawable", this.getPackageName());
			// metoda uzywa Drawables 
			answer.setText("");
			answer.setCompoundDrawablesWithIntrinsicBounds(0, 0, picId, 0);
		}
		else 
			answer.setText(text);
	}
	
}
