/*
 * Defines the opening training step: its title, one text block, and back and next button labels.
 */
package pl.dalnotro.blsen.training;

import pl.dalnotro.blsen.R;

public class WelcomeTraining extends TrainingItem {

	public WelcomeTraining() {
		this.titleId = R.string.training_welcome;
		this.itemsList = new int[1];
		this.itemsList[0] = R.string.welcome_training_text;
		this.leftButtonTitle = R.string.incident_button_action_title_back;
		this.rightButtonTitle = R.string.incident_button_action_title_next;
	}
	
	@Override
	public TrainingItem getLeftButtonAction() {
		// Neither button gives a follow-up item from this step.
		return null;
	}

	@Override
	public TrainingItem getRightButtonAction() {
		return null;
	}

}
