/*
 * Has no button titles and no actions, so IncidentScreen hides the buttons. Moving on depends on
 * IncidentManager through onCompletion when the sound ends.
 */
package pl.dalnotro.blsen.incidents;

import pl.dalnotro.blsen.R;

public class StartRescueIncident extends IncidentItem {

	public StartRescueIncident () {
		titleId = R.string.startrescue_incident_title;
		textId = R.string.startrescue_incident_text;
		pictureId = R.drawable.six;
		soundId = R.raw.six_1;
	}
		
	@Override
	public IncidentItem getLeftButtonAction() {
		return null;
	}

	@Override
	public IncidentItem getRightButtonAction() {
		return null;
	}

}
