/*
 * Press step with four pictures, then a text. The left button opens AedTraining and Next opens
 * RescueBreathTraining, and each call builds a new item.
 */
package pl.dalnotro.blsen.training;

import pl.dalnotro.blsen.R;

/**
 * PRESS wykonanie treningu.
 * 
 */
public class PressTraining extends TrainingItem {

	public PressTraining() {
		this.titleId = R.string.press_training_title;
		
		itemsList = new int[5];
		itemsList[0] = R.drawable.twelve;
		itemsList[1] = R.drawable.fourteen;
		itemsList[2] = R.drawable.fifteen;
		itemsList[3] = R.drawable.eleven;
		itemsList[4] = R.string.press_training_text;
		
		this.leftButtonTitle = R.string.incident_button_action_title_aed_2;
		this.rightButtonTitle = R.string.incident_button_action_title_next;
	}
	
	@Override
	public TrainingItem getLeftButtonAction() {
		return new AedTraining();
	}

	@Override
	public TrainingItem getRightButtonAction() {
		return new RescueBreathTraining();
	}

}
