/*
 * Sets no button titles, so IncidentScreen removes the whole button row. This screen can only move
 * on through onCompletion once its sound ends, which hands control to IncidentManager.
 */
package pl.dalnotro.blsen.incidents;

import pl.dalnotro.blsen.R;

public class CprPreparationIncident extends IncidentItem {
	
	public CprPreparationIncident(){
		titleId = R.string.cpr_preparation_incident_title;
		textId = R.string.cpr_preparation_incident_text;
		pictureId=R.drawable.twelve;
		soundId= R.raw.ten_metronome_1;		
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
