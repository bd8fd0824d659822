/*
 * Offers a choice between the training flow and the quiz and hands off to the matching manager
 * singleton, which opens its own screens; this screen stays open beneath them. It registers an
 * ActivityCloseReceiver for the CLOSE_TRAININGPREMENU_SCREENS action in onCreate and unregisters
 * it in onDestroy.
 */
package pl.dalnotro.blsen;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class TrainingPreMenuScreen extends Activity implements View.OnClickListener {

	private Button trainingButton;
	private Button quizButton;

	private ActivityCloseReceiver activityCloseReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.training_pre_menu);
	    
	    trainingButton = (Button) findViewById(R.id.trainingPreMenuLayoutButtonTraining);
	    trainingButton.setOnClickListener(this);
	    
	    quizButton = (Button) findViewById(R.id.trainingPreMenuLayoutButtonQuiz);
	    quizButton.setOnClickListener(this);

	    activityCloseReceiver = new ActivityCloseReceiver(this);
	    // Kept in a field so that onDestroy can unregister this same receiver.
	    registerReceiver(activityCloseReceiver, new IntentFilter(ActivityCloseReceiver.CLOSE_TRAININGPREMENU_SCREENS));
	}
	
	@Override
	public void onClick(View v) {
		if(v == trainingButton) {
			TrainingManager.getInstance(this).start();
		}
		else
			if(v == quizButton) {
				QuizManager.getInstance(this).start();
			}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(activityCloseReceiver);
	}
	
}
