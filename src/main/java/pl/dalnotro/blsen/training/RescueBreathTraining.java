/*
 * Rescue-breath step with three pictures, a text, a picture and a second text. The left button
 * opens AedTraining and the right opens StartRescueTraining, so StartRescue, call, press and
 * breath can repeat as a cycle.
 */
package pl.dalnotro.blsen.training;

import pl.dalnotro.blsen.R;

/**
 * RESCUE BREATH wykonanie treningu.
 * 
 */
public class RescueBreathTraining extends TrainingItem {

	public RescueBreathTraining() {
		this.titleId = R.string.rescuebreath_training_title;
		
		itemsList = new int[6];
		itemsList[0] = R.drawable.seven_b;
		itemsList[1] = R.drawable.sixteen;
		itemsList[2] = R.drawable.seventeen;
		itemsList[3] = R.string.rescuebreath_training_text;
		itemsList[4] = R.drawable.three_three;
		itemsList[5] = R.string.rescuebreath_training_text_b;
		
		this.leftButtonTitle = R.string.incident_button_action_title_aed;
		this.rightButtonTitle = R.string.incident_button_action_title_breath_present;
	}
	
	@Override
	public TrainingItem getLeftButtonAction() {
		return new AedTraining();
	}

	@Override
	public TrainingItem getRightButtonAction() {
		return new StartRescueTraining();
	}

}
