/*
 * Second safe-position screen with one picture and one text, and goToMenu set. Back has a null
 * action, and the right button leads back to StartRescueTraining.
 */
package pl.dalnotro.blsen.training;

import pl.dalnotro.blsen.R;

/**
 * SAFE POSITION wykonanie treningu - drugi ekran.
 * 
 */
public class SafePositionSecondTraining extends TrainingItem {

	public SafePositionSecondTraining() {
		this.titleId = R.string.safeposition_training_title;
		
		itemsList = new int[2];
		itemsList[0] = R.drawable.three_one;
		itemsList[1] = R.string.safeposition_training_text_second;
		
		this.goToMenu = true;
		
		this.leftButtonTitle = R.string.incident_button_action_title_back;
		this.rightButtonTitle = R.string.incident_button_action_title_breath;
	}
	
	@Override
	public TrainingItem getLeftButtonAction() {
		return null;
	}

	@Override
	public TrainingItem getRightButtonAction() {
		return new StartRescueTraining();
	}

}
