/*
 * Shown after a no on CheckBreathIncident. Its left call button opens MakeCallIncident for the
 * no-breath, not-awake case, and its right next button skips calling and goes to
 * CprPreparationIncident.
 */
package pl.dalnotro.blsen.incidents;

import pl.dalnotro.blsen.R;

public class CallEmergencyIncident extends IncidentItem {
	
	public CallEmergencyIncident(){
		titleId = R.string.callemergency_incident_title;
		textId = R.string.callemergency_incident_text;
		pictureId = R.drawable.nine;
		soundId = R.raw.eight;
		rightButtonTitle = R.string.incident_button_action_title_next;
		leftButtonTitle = R.string.incident_button_action_title_call;
		
	}

	@Override
	public IncidentItem getLeftButtonAction() {
		return new MakeCallIncident(MakeCallIncident.TYPE_NO_BREATH_NO_AWAKE);
	}

	@Override
	public IncidentItem getRightButtonAction() {
		return new CprPreparationIncident();
	}
}
