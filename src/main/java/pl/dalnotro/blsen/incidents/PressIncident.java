/*
 * Chest-compression screen whose sound and text depend on whether the rescue loop has already run
 * once; its left button leads to AedIncident.
 */
package pl.dalnotro.blsen.incidents;

import pl.dalnotro.blsen.IncidentManager;
import pl.dalnotro.blsen.R;

public class PressIncident extends IncidentItem {

	public PressIncident () {
		titleId = R.string.press_incident_title;
		textId = R.string.press_incident_text;		
		pictureId = R.drawable.eleven;
		// Reads the static IncidentManager.rescueLoopSecond, and this call overwrites the textId
		// set just above.
		setSecond(IncidentManager.rescueLoopSecond);
		rightButtonTitle = R.string.incident_button_action_title_breath_present;
		leftButtonTitle = R.string.incident_button_action_title_aed;
	}
	
	/**
	 * Lets a caller force the first-cycle or later-cycle version whatever the static flag says;
	 * this() applies the flag first, then this call replaces that choice.
	 */
	public PressIncident (boolean second) {
		this();
		setSecond(second);	
	}
	
	private void setSecond(boolean second){
		//second set to true if we are after first cycle of rescue loop!
		if(second){
			soundId = R.raw.metronome;
			textId = R.string.press_incident_text_short;
		}
		else{
			soundId = R.raw.ten_metronome_2;
			textId = R.string.press_incident_text;
		}	
	}
	
	@Override
	public IncidentItem getLeftButtonAction() {
		return new AedIncident();
	}

	@Override
	public IncidentItem getRightButtonAction() {
		// Setting the shared static flag before returning makes every later no-argument
		// PressIncident and RescueBreathIncident use the short text and the shorter sound.
		IncidentManager.rescueLoopSecond=true;
		return new StartRescueIncident();
	}

}
