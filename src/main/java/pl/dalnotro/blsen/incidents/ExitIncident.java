/*
 * Closing screen: isExitScreen makes IncidentScreen draw the title in a normal typeface, and with
 * no button titles set the button row is hidden.
 */
package pl.dalnotro.blsen.incidents;

import pl.dalnotro.blsen.R;

public class ExitIncident extends IncidentItem {

	public ExitIncident () {
		titleId = R.string.exit_dialog_title;
		textId = R.string.exit_incident_text;
		pictureId = R.drawable.thirteen;
		isExitScreen=true;
		soundId=R.raw.thanks;
	}

	@Override
	public IncidentItem getLeftButtonAction() {
		return null;
	}

	@Override
	public IncidentItem getRightButtonAction() {
		return null;
	}

}
