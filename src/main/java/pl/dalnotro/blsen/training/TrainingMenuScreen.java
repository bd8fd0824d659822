/*
 * Lets the user pick which training step to begin at. Each step button passes a new TrainingItem
 * to the TrainingManager singleton through startFrom, then closes this menu. Next starts from
 * SafetyLevelTraining, the same as the safety button, and Back only closes the menu. All nine
 * buttons share one listener, this activity, and onClick tells them apart by view id.
 */
package pl.dalnotro.blsen.training;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import pl.dalnotro.blsen.R;
import pl.dalnotro.blsen.TrainingManager;

/**
 * Ekran menu treningu. Pozwala pomina wybrane poctakowe etapy treningu.
 *
 */
public class TrainingMenuScreen extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.training_menu);
		
		Button awakeButton = (Button) findViewById(R.id.trainingemenu_button_awake);
		awakeButton.setOnClickListener(this);
		Button callHelpButton = (Button) findViewById(R.id.trainingemenu_button_callhelp);
		callHelpButton.setOnClickListener(this);
		Button pushButton = (Button) findViewById(R.id.trainingemenu_button_push);
		pushButton.setOnClickListener(this);
		Button rescueBreathButton = (Button) findViewById(R.id.trainingemenu_button_rescuebreath);
		rescueBreathButton.setOnClickListener(this);
		Button safetyButton = (Button) findViewById(R.id.trainingemenu_button_safety);
		safetyButton.setOnClickListener(this);
		Button startRescueButton = (Button) findViewById(R.id.trainingemenu_button_startrescue);
		startRescueButton.setOnClickListener(this);
		Button safePositionButton = (Button) findViewById(R.id.trainingemenu_button_safeposition);
		safePositionButton.setOnClickListener(this);
		Button backButton = (Button) findViewById(R.id.trainingemenu_button_back);
		// Back and Next each get half the display width less 10 px, so they sit side by side; for
		// example, 720 px gives 350 px each.
		backButton.setWidth(this.getWindowManager().getDefaultDisplay().getWidth()/2 - 10);
		backButton.setOnClickListener(this);
		Button nextButton = (Button) findViewById(R.id.trainingemenu_button_next);
		nextButton.setWidth(this.getWindowManager().getDefaultDisplay().getWidth()/2 - 10);
		nextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id; a click from an id not listed here does nothing and leaves the
		// menu open.
		switch (v.getId()) {
		case R.id.trainingemenu_button_safety :
		case R.id.trainingemenu_button_next :
			// Each step case does the same two things in order: hand a new item to startFrom
			// through the manager obtained with this activity, then finish the menu.
			TrainingManager.getInstance(this).startFrom(new SafetyLevelTraining());
			this.finish();
			break;
		case R.id.trainingemenu_button_awake :
			TrainingManager.getInstance(this).startFrom(new AwakeLevelTraining());
			this.finish();
			break;
		case R.id.trainingemenu_button_callhelp :
			TrainingManager.getInstance(this).startFrom(new CallHelpTraining());
			this.finish();
			break;
		case R.id.trainingemenu_button_startrescue :
			TrainingManager.getInstance(this).startFrom(new StartRescueTraining());
			this.finish();
			break;
		case R.id.trainingemenu_button_push :
			TrainingManager.getInstance(this).startFrom(new PressTraining());
			this.finish();
			break;
		case R.id.trainingemenu_button_rescuebreath :
			TrainingManager.getInstance(this).startFrom(new RescueBreathTraining());
			this.finish();
			break;
		case R.id.trainingemenu_button_safeposition :
			TrainingManager.getInstance(this).startFrom(new SafePositionTraining());
			this.finish();
			break;
		case R.id.trainingemenu_button_back :
			// Back starts no training item and only closes the menu.
			this.finish();
			break;
		}
	}

}
