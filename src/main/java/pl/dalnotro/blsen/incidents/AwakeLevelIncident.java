/*
 * Asks whether the person is awake. The left (no) answer leads to CallHelpIncident and the right
 * (yes) answer leads to NeedHelpIncident; it follows SafetyLevelIncident.
 */
package pl.dalnotro.blsen.incidents;

import pl.dalnotro.blsen.R;

public class AwakeLevelIncident extends IncidentItem {

	public AwakeLevelIncident () {
		titleId = R.string.awakelevel_incident_title;
		textId = R.string.awakelevel_incident_text;
		pictureId = R.drawable.two;
		soundId = R.raw.two;
		rightButtonTitle = R.string.incident_button_action_title_yes;
		leftButtonTitle = R.string.incident_button_action_title_no;
	}

	@Override
	public IncidentItem getLeftButtonAction() {
		return new CallHelpIncident();
	}

	@Override
	public IncidentItem getRightButtonAction() {
		return new NeedHelpIncident();
	}

}
