/*
 * Start-rescue step with two pictures, a text, a picture and a second text. No opens a TYPE_FOUR
 * CallEmergencyTraining, which offers Call and Next; Yes opens SafePositionTraining.
 */
package pl.dalnotro.blsen.training;

import pl.dalnotro.blsen.R;

/**
 * START RESCUE wykonanie treningu.
 * 
 */
public class StartRescueTraining extends TrainingItem {

	public StartRescueTraining() {
		this.titleId = R.string.startrescue_training_title;
		
		itemsList = new int[5];
		itemsList[0] = R.drawable.six;
		itemsList[1] = R.drawable.seven_b;
		itemsList[2] = R.string.startrescue_training_text;
		itemsList[3] = R.drawable.eight;
		itemsList[4] = R.string.startrescue_training_text_b;
		
		this.leftButtonTitle = R.string.incident_button_action_title_no;
		this.rightButtonTitle = R.string.incident_button_action_title_yes;
	}
	
	@Override
	public TrainingItem getLeftButtonAction() {
		return new CallEmergencyTraining(CallEmergencyTraining.TYPE_FOUR);
	}

	@Override
	public TrainingItem getRightButtonAction() {
		return new SafePositionTraining();
	}

}
