/*
 * Screen reached from the left button of the compression and rescue-breath screens. Its left
 * button is titled find-AED and its right button is titled exit, which leads to the closing
 * ExitIncident.
 */
package pl.dalnotro.blsen.incidents;

import pl.dalnotro.blsen.R;

public class AedIncident extends IncidentItem {
	
	public AedIncident () {
		titleId = R.string.aed_incident_title;
		textId = R.string.aed_incident_text;
		pictureId = R.drawable.attachment_two;
		soundId = R.raw.twelve;
		rightButtonTitle = R.string.incident_button_action_title_exit;
		leftButtonTitle = R.string.incident_button_action_title_findaed;
	}

	@Override
	public IncidentItem getLeftButtonAction() {
		// The find-AED button is handled by IncidentManager, which opens FindAedScreen.
		return null;
	}

	@Override
	public IncidentItem getRightButtonAction() {
		return new ExitIncident();
	}


}
