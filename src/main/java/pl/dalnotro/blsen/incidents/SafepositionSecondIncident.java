/*
 * Follow-up to the recovery position, also reached after a call of the breathing type. Its left
 * exit button ends at ExitIncident, and its right button goes to StartRescueIncident.
 */
package pl.dalnotro.blsen.incidents;

import pl.dalnotro.blsen.R;

public class SafepositionSecondIncident extends IncidentItem {

	public SafepositionSecondIncident () {
		titleId = R.string.safepositionsecond_incident_title;
		textId = R.string.safepositionsecond_incident_text;
		pictureId = R.drawable.three_one;
		soundId=R.raw.nine;
		rightButtonTitle = R.string.incident_button_action_title_breath;
		leftButtonTitle = R.string.incident_button_action_title_exit;
	}
	

	@Override
	public IncidentItem getLeftButtonAction() {
		return new ExitIncident();
	}

	@Override
	public IncidentItem getRightButtonAction() {
		return new StartRescueIncident();
	}
}
