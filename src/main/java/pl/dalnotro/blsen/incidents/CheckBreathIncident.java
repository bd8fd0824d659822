/*
 * Asks whether the person breathes. A no on the left leads to the emergency-call branch in
 * CallEmergencyIncident, and a yes on the right leads to the recovery position in
 * SafePositionIncident.
 */
package pl.dalnotro.blsen.incidents;

import pl.dalnotro.blsen.R;

public class CheckBreathIncident extends IncidentItem {

	public CheckBreathIncident () {
		titleId = R.string.check_breath_incident_title;
		textId = R.string.check_breath_incident_text;
		pictureId = R.drawable.eight;
		soundId = R.raw.six_2;
		rightButtonTitle = R.string.incident_button_action_title_yes;
		leftButtonTitle = R.string.incident_button_action_title_no;
	}

	@Override
	public IncidentItem getLeftButtonAction() {
		return new CallEmergencyIncident();
	}

	@Override
	public IncidentItem getRightButtonAction() {
		return new SafePositionIncident();
	}
	
}
