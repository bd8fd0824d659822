/*
 * Defines the AED training step, with eleven ids: eight drawables, then a text, a drawable and a
 * bottom text. The buttons are labelled Back and find-AED.
 */
package pl.dalnotro.blsen.training;

import pl.dalnotro.blsen.R;

/**
 * AED wykonanie treningu.
 * 
 */
public class AedTraining extends TrainingItem {

	public AedTraining() {
		this.titleId = R.string.aed_training_title;
		
		itemsList = new int[11];
		itemsList[0] = R.drawable.eightteen;
		itemsList[1] = R.drawable.nineteen;
		itemsList[2] = R.drawable.two_five;
		itemsList[3] = R.drawable.two_six;
		itemsList[4] = R.drawable.two_one;
		itemsList[5] = R.drawable.two_two;
		itemsList[6] = R.drawable.two_three;
		itemsList[7] = R.drawable.two_four;

		itemsList[8] = R.string.aed_training_text;
		itemsList[9] = R.drawable.attachment_two;				
		itemsList[10] = R.string.aed_training_text_bottom;		

		// goToMenu is set, and both actions return null, so neither button leads to another
		// TrainingItem from this step.
		this.goToMenu = true;
		
		this.leftButtonTitle = R.string.incident_button_action_title_back;
		this.rightButtonTitle = R.string.incident_button_action_title_findaed;
	}
	
	@Override
	public TrainingItem getLeftButtonAction() {
		return null;
	}

	@Override
	public TrainingItem getRightButtonAction() {
		return null;
	}

}
