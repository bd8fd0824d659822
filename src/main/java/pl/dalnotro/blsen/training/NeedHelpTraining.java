/*
 * Need-help step with one picture and one text, and goToMenu set. Back has a null action, and Call
 * leads to a TYPE_ONE CallEmergencyTraining, which offers only Back.
 */
package pl.dalnotro.blsen.training;

import pl.dalnotro.blsen.R;

/**
 * NEED HELP wykonanie treningu.
 * 
 */
public class NeedHelpTraining extends TrainingItem {

	public NeedHelpTraining() {
		this.titleId = R.string.needhelp_training_title;
		
		itemsList = new int[2];
		itemsList[0] = R.drawable.nine;
		itemsList[1] = R.string.needhelp_training_text;

		this.goToMenu = true;
		
		this.leftButtonTitle = R.string.incident_button_action_title_back;
		this.rightButtonTitle = R.string.incident_button_action_title_call;
	}
	
	@Override
	public TrainingItem getLeftButtonAction() {
		return null;
	}

	@Override
	public TrainingItem getRightButtonAction() {
		return new CallEmergencyTraining(CallEmergencyTraining.TYPE_ONE);
	}

}
