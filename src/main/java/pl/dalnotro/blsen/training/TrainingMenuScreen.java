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
		
		// These buttons let the user start the training at a later step instead of from the
		// beginning.
		Button b1 = (Button) findViewById(R.id.trainingemenu_button_awake);
		b1.setOnClickListener(this);
		Button b2 = (Button) findViewById(R.id.trainingemenu_button_callhelp);
		b2.setOnClickListener(this);
		Button b3 = (Button) findViewById(R.id.trainingemenu_button_push);
		b3.setOnClickListener(this);
		Button b4 = (Button) findViewById(R.id.trainingemenu_button_rescuebreath);
		b4.setOnClickListener(this);
		Button b5 = (Button) findViewById(R.id.trainingemenu_button_safety);
		b5.setOnClickListener(this);
		Button b6 = (Button) findViewById(R.id.trainingemenu_button_startrescue);
		b6.setOnClickListener(this);
		Button b7 = (Button) findViewById(R.id.trainingemenu_button_startrescue);
		b7.setOnClickListener(this);
		Button b08 = (Button) findViewById(R.id.trainingemenu_button_safeposition);
		b08.setOnClickListener(this);
		Button b8 = (Button) findViewById(R.id.trainingemenu_button_back);
		// Half the display width less 10 px, as on the quiz screen.
		b8.setWidth(this.getWindowManager().getDefaultDisplay().getWidth()/2 - 10);
		b8.setOnClickListener(this);
		Button b9 = (Button) findViewById(R.id.trainingemenu_button_next);
		b9.setWidth(this.getWindowManager().getDefaultDisplay().getWidth()/2 - 10);
		b9.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each start hands the chosen step to TrainingManager and finishes this menu, so the menu
		// is gone once the training runs.
		switch (v.getId()) {
		case R.id.trainingemenu_button_safety :
		// Next starts the full sequence from its first step, the safety check, the same as the
		// safety button.
		case R.id.trainingemenu_button_next :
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
		// Back only closes the menu, without starting any training.
		case R.id.trainingemenu_button_back :
			this.finish();
			break;
		}
	}

}
