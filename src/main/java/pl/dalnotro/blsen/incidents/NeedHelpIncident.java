package pl.dalnotro.blsen.incidents;

import pl.dalnotro.blsen.R;

/**
 * "Call" opens MakeCallIncident with TYPE_AWAKE; "exit" ends the flow. With no picture set, the
 * image is hidden.
 */
public class NeedHelpIncident extends IncidentItem {

	public NeedHelpIncident () {
		titleId = R.string.needhelp_Incident_title;
		textId = R.string.needhelp_Incident_text;		
		soundId = R.raw.three;
		rightButtonTitle = R.string.incident_button_action_title_call;
		leftButtonTitle = R.string.incident_button_action_title_exit;
	}
		
	@Override
	public IncidentItem getLeftButtonAction() {
		return new ExitIncident();
	}

	@Override
	public IncidentItem getRightButtonAction() {
		return new MakeCallIncident(MakeCallIncident.TYPE_AWAKE);
	}

}
