/*
 * Second call attempt, reached from a no on CheckCallIncident. It branches on the call type the
 * same way MakeCallIncident does, but a yes dials the second emergency number instead of going to
 * a check screen.
 */
package pl.dalnotro.blsen.incidents;

import pl.dalnotro.blsen.R;

public class MakeCallSecondIncident extends IncidentItem {

	//type of call, if unknown default 0
	private int callType=MakeCallIncident.TYPE_NO_BREATH_NO_AWAKE;
	
	public MakeCallSecondIncident (int type) {
		callType=type;		
		titleId = R.string.callemergency_incident_title;
		textId = R.string.makecallsecond_incident_text;		
		rightButtonTitle = R.string.incident_button_action_title_yes;
		leftButtonTitle = R.string.incident_button_action_title_no;
		
	}

	@Override
	public IncidentItem getLeftButtonAction() {
		// With no call, it falls back to the screen that the type's branch continues with,
		// matching MakeCallIncident.
		if (callType==MakeCallIncident.TYPE_NO_BREATH_NO_AWAKE)
			return new CallEmergencyIncident();
		else if (callType==MakeCallIncident.TYPE_BREATH)
			return new SafepositionSecondIncident();
		else
			return new NeedHelpIncident();
	}

	@Override
	public IncidentItem getRightButtonAction() {
		IncidentItem tempIncident;
		if (callType==MakeCallIncident.TYPE_NO_BREATH_NO_AWAKE)
			tempIncident = new PressIncident();
		else if (callType==MakeCallIncident.TYPE_BREATH)
			// Security position
			tempIncident=new SafepositionSecondIncident();
		else
			tempIncident = new NeedHelpIncident();
		
		// The number is set on the next step itself, so IncidentScreen dials while showing, for
		// example, PressIncident for type 0. That screen's sound then waits until the call
		// activity returns.
		tempIncident.setCallTo(R.string.emergency_call_number_second);
		return tempIncident;
	}

}
