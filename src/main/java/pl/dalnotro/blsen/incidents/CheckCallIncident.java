/*
 * Follows a yes on MakeCallIncident, which sets a number on this item so IncidentScreen dials as
 * soon as it appears. It has no picture or sound. Its no answer leads to MakeCallSecondIncident
 * with the same call type.
 */
package pl.dalnotro.blsen.incidents;

import pl.dalnotro.blsen.R;

public class CheckCallIncident extends IncidentItem {

	//type of call, if unknown default 0
	private int callType=MakeCallIncident.TYPE_NO_BREATH_NO_AWAKE;

	public CheckCallIncident (int type) {
		callType=type;	
		titleId = R.string.empty;
		textId = R.string.checkcall_incident_text;		
		rightButtonTitle = R.string.incident_button_action_title_yes;
		leftButtonTitle = R.string.incident_button_action_title_no;
	}

	@Override
	public IncidentItem getLeftButtonAction() {
		return new MakeCallSecondIncident(callType);
	}

	@Override
	public IncidentItem getRightButtonAction() {
		IncidentItem resultItem=null;
		// Maps the call type to the next step: 0 gives PressIncident, 1 gives
		// SafepositionSecondIncident, and any other value, such as TYPE_AWAKE, gives
		// NeedHelpIncident.
		if (callType==MakeCallIncident.TYPE_NO_BREATH_NO_AWAKE)
			resultItem=new PressIncident();
		else if (callType==MakeCallIncident.TYPE_BREATH)
			// Security position
			resultItem=new SafepositionSecondIncident();
		else
			resultItem=new NeedHelpIncident();
		return resultItem;
	}

}
