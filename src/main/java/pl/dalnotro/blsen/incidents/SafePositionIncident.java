/*
 * Recovery-position screen, reached from a yes on CheckBreathIncident. Its left call button opens
 * MakeCallIncident for the breathing case, and its right next button goes to
 * SafepositionSecondIncident.
 */
package pl.dalnotro.blsen.incidents;

import pl.dalnotro.blsen.R;

public class SafePositionIncident extends IncidentItem {

	public SafePositionIncident () {
		titleId = R.string.safeposition_incident_title;
		textId = R.string.safeposition_incident_text;
		soundId = R.raw.seven;
		// No pictureId is set, so IncidentScreen takes its animation path and cycles these five
		// frames every 3500 ms, wrapping from index 4 back to 0.
		picturesAnimation = new int[5];
		picturesAnimation[0] = R.drawable.anim_one;
		picturesAnimation[1] = R.drawable.anim_two;
		picturesAnimation[2] = R.drawable.anim_three;
		picturesAnimation[3] = R.drawable.anim_four;
		picturesAnimation[4] = R.drawable.anim_five;
		rightButtonTitle = R.string.incident_button_action_title_next;
		leftButtonTitle = R.string.incident_button_action_title_call;
	}
	

	@Override
	public IncidentItem getLeftButtonAction() {
		return new MakeCallIncident(MakeCallIncident.TYPE_BREATH);
	}

	@Override
	public IncidentItem getRightButtonAction() {
		return new SafepositionSecondIncident();
	}
}
