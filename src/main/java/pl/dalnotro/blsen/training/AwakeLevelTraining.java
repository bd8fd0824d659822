/*
 * Awake-level step with one picture and one text; No leads to CallHelpTraining and Yes to
 * NeedHelpTraining, and each press builds a new item.
 */
package pl.dalnotro.blsen.training;

import pl.dalnotro.blsen.R;

/**
 * AWAKE LEVEL wykonanie treningu.
 * 
 */
public class AwakeLevelTraining extends TrainingItem {

	public AwakeLevelTraining() {
		this.titleId = R.string.awakelevel_training_title;
		
		itemsList = new int[2];
		itemsList[0] = R.drawable.two;
		itemsList[1] = R.string.awakelevel_training_text;
		
		this.leftButtonTitle = R.string.incident_button_action_title_no;
		this.rightButtonTitle = R.string.incident_button_action_title_yes;
	}
	
	@Override
	public TrainingItem getLeftButtonAction() {
		return new CallHelpTraining();
	}

	@Override
	public TrainingItem getRightButtonAction() {
		return new NeedHelpTraining();
	}

}
