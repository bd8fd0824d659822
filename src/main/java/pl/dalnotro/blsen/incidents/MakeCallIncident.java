/*
 * Asks whether to place the emergency call, carrying the branch of the flow that asked as one of
 * the call type constants.
 */
package pl.dalnotro.blsen.incidents;

import pl.dalnotro.blsen.R;

public class MakeCallIncident extends IncidentItem {
	//types of call:
	public static final int TYPE_NO_BREATH_NO_AWAKE=0;
	public static final int TYPE_BREATH=1;
	public static final int TYPE_AWAKE=2;
	
	//type of call, if unknown default 0
	private int callType=TYPE_NO_BREATH_NO_AWAKE;
	
	public MakeCallIncident (int type) {
		callType=type;
		
		titleId = R.string.callemergency_incident_title;
		textId = R.string.makecall_incident_text;		
		rightButtonTitle = R.string.incident_button_action_title_yes;
		leftButtonTitle = R.string.incident_button_action_title_no;
		
	}

	@Override
	public IncidentItem getLeftButtonAction() {
		// A no returns to the branch's own next screen without calling: type 0 goes to
		// CallEmergencyIncident, 1 to SafepositionSecondIncident and anything else to
		// NeedHelpIncident.
		if (callType==TYPE_NO_BREATH_NO_AWAKE)
			return new CallEmergencyIncident();
		else if (callType==TYPE_BREATH)
			return new SafepositionSecondIncident();
		else
			return new NeedHelpIncident();
	}

	@Override
	public IncidentItem getRightButtonAction() {
		CheckCallIncident tempIncident = new CheckCallIncident(callType);
		// IncidentScreen dials any item whose callTo is positive, so setting it here places the
		// call as soon as CheckCallIncident is shown.
		tempIncident.setCallTo(R.string.emergency_call_number);
		return tempIncident;
	}

}
