/*
 * Safety-level step, the one the menu's safety and Next buttons start from. It shows a picture, a
 * text and a picture, and offers only Next, which leads to AwakeLevelTraining.
 */
package pl.dalnotro.blsen.training;

import pl.dalnotro.blsen.R;

/**
 * SAFETY LEVEL wykonanie treningu.
 * 
 */
public class SafetyLevelTraining extends TrainingItem {

	public SafetyLevelTraining() {
		this.titleId = R.string.safetylevel_training_title;
		
		itemsList = new int[3];
		itemsList[0] = R.drawable.one;
		itemsList[1] = R.string.safetylevel_training_text;
		itemsList[2] = R.drawable.nine;
		
		this.rightButtonTitle = R.string.incident_button_action_title_next;
	}
	
	@Override
	public TrainingItem getLeftButtonAction() {
		return null;
	}

	@Override
	public TrainingItem getRightButtonAction() {
		return new AwakeLevelTraining();
	}

}
