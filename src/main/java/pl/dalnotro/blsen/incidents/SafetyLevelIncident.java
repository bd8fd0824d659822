/*
 * Scene-safety check. Only the right next button is titled, so the left button stays hidden, and
 * next leads to AwakeLevelIncident.
 */
package pl.dalnotro.blsen.incidents;

import pl.dalnotro.blsen.R;

public class SafetyLevelIncident extends IncidentItem {

	public SafetyLevelIncident () {
		titleId = R.string.safetylevel_incident_title;
		textId = R.string.safetylevel_incident_text;
		pictureId = R.drawable.one;
		soundId=R.raw.one;
		rightButtonTitle = R.string.incident_button_action_title_next;
	}

	@Override
	public IncidentItem getLeftButtonAction() {
		return null;
	}

	@Override
	public IncidentItem getRightButtonAction() {
		return new AwakeLevelIncident();
	}
}
