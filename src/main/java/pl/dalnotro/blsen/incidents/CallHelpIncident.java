/*
 * Reached from a no on AwakeLevelIncident. Only the right next button is titled, so IncidentScreen
 * hides the left button and never wires it; next goes to StartRescueIncident.
 */
package pl.dalnotro.blsen.incidents;

import pl.dalnotro.blsen.R;

public class CallHelpIncident extends IncidentItem {

	public CallHelpIncident () {
		titleId = R.string.callhelp_incident_title;
		textId = R.string.callhelp_incident_text;
		pictureId = R.drawable.four;
		soundId = R.raw.four;
		rightButtonTitle = R.string.incident_button_action_title_next;
	}

	@Override
	public IncidentItem getLeftButtonAction() {
		return null;
	}

	@Override
	public IncidentItem getRightButtonAction() {
		return new StartRescueIncident();
	}
}
