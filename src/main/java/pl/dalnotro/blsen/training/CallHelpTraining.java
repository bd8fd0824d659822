/*
 * Call-for-help step with a picture, a text and a picture. It offers only Next, which leads to
 * StartRescueTraining; the left title stays -1 and its action is null.
 */
package pl.dalnotro.blsen.training;

import pl.dalnotro.blsen.R;

/**
 * CALL HELP wykonanie treningu.
 * 
 */
public class CallHelpTraining extends TrainingItem {

	public CallHelpTraining() {
		this.titleId = R.string.callhelp_training_title;
		
		itemsList = new int[3];
		itemsList[0] = R.drawable.four;
		itemsList[1] = R.string.callhelp_training_text;
		itemsList[2] = R.drawable.five;
		
		this.rightButtonTitle = R.string.incident_button_action_title_next;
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
