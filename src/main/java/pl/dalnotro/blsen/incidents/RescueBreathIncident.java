/*
 * Rescue-breath screen that mirrors PressIncident: its sound and text switch to short versions
 * once the rescue loop has run, and its left button leads to AedIncident.
 */
package pl.dalnotro.blsen.incidents;

import pl.dalnotro.blsen.IncidentManager;
import pl.dalnotro.blsen.R;

public class RescueBreathIncident extends IncidentItem {

	public RescueBreathIncident () {
		titleId = R.string.rescuebreath_incident_title;
		textId = R.string.rescuebreath_incident_text;		
		pictureId = R.drawable.sixteen;
		// Depends on the static flag at construction time, and it replaces the textId assigned two
		// lines above.
		setSecond(IncidentManager.rescueLoopSecond);
		rightButtonTitle = R.string.incident_button_action_title_breath_present;
		leftButtonTitle = R.string.incident_button_action_title_aed;		
	}
	
	/**
	 * this() first applies the static flag, then the explicit value overrides both the sound and
	 * the text.
	 */
	public RescueBreathIncident(boolean second){
		this();
		setSecond(second);
	}
	
	private void setSecond(boolean second){
		//second set to true if we are after first cycle of rescue loop!
		if(second){
			soundId = R.raw.breath;
			textId = R.string.rescuebreath_incident_text_short;
		}			
		else{
			soundId = R.raw.eleven_breath;			
			textId = R.string.rescuebreath_incident_text;
		}			
	}
	
	@Override
	public IncidentItem getLeftButtonAction() {
		return new AedIncident();
	}

	@Override
	public IncidentItem getRightButtonAction() {
		// Marks the loop as past its first cycle for every item built from now on, then returns to
		// StartRescueIncident.
		IncidentManager.rescueLoopSecond=true;
		return new StartRescueIncident();
	}

}
