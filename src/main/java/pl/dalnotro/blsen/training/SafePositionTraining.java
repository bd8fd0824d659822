/*
 * First safe-position screen with four pictures, a text, a picture and a second text. Call opens a
 * TYPE_THREE CallEmergencyTraining, whose Next reaches the same SafePositionSecondTraining that
 * this step's Next opens directly.
 */
package pl.dalnotro.blsen.training;

import pl.dalnotro.blsen.R;

/**
 * SAFE POSITION wykonanie treningu.
 * 
 */
public class SafePositionTraining extends TrainingItem {

	public SafePositionTraining() {
		this.titleId = R.string.safeposition_training_title;
		
		itemsList = new int[7];
		itemsList[0] = R.drawable.two_seven;
		itemsList[1] = R.drawable.two_eight;
		itemsList[2] = R.drawable.two_nine;
		itemsList[3] = R.drawable.three_zero;
		itemsList[4] = R.string.safeposition_training_text;
		itemsList[5] = R.drawable.three_one;
		itemsList[6] = R.string.safeposition_training_text_b;
		
		this.leftButtonTitle = R.string.incident_button_action_title_call;
		this.rightButtonTitle = R.string.incident_button_action_title_next;
	}
	
	@Override
	public TrainingItem getLeftButtonAction() {
		return new CallEmergencyTraining(CallEmergencyTraining.TYPE_THREE);
	}

	@Override
	public TrainingItem getRightButtonAction() {
		return new SafePositionSecondTraining();
	}

}
