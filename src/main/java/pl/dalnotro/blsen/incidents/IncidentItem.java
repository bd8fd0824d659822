package pl.dalnotro.blsen.incidents;

/**
 * One step of the rescue flow: resource ids for what IncidentScreen shows, plus the next step for
 * each button. IncidentScreen treats any id not above 0, such as the -1 default, as absent.
 */
public abstract class IncidentItem {
	//Identification of resource in res.values.strings
	protected int titleId;
	protected int textId;
	
	//Identification of sound resource in res.raw (optional)
	protected int soundId = -1;
	
	
	//Identification of picture resource in res.drawable (optional)
	protected int pictureId = -1; 
	
	
	//Identification of string resource in res.values.strings (REQUIRED if there will be some buttons shown)
	protected int leftButtonTitle = -1;
	protected int rightButtonTitle = -1;
	
	//Drawn figure showing action to perform
	protected int[] picturesAnimation = null;
	
	
	//phone of number to which call
	protected int callTo=-1;
	
	//if this screen is a terminating screen
	protected boolean isExitScreen=false;
	
	//return press incident (with second set to true of false depending on IncidentManager param)
	public IncidentItem getPressIncident() {
		return new PressIncident();
	}
	
	//returns item to perform when the left button is clicked
	public abstract IncidentItem getLeftButtonAction ();
	//returns item to perform when the right button is clicked
	public abstract IncidentItem getRightButtonAction ();
	
	public int getTitleId() {
		return titleId;
	}
	public int getTextId() {
		return textId;
	}
	public int getSoundId() {
		return soundId;
	}
	public int getPictureId() {
		return pictureId;
	}
	public int getLeftButtonTitle() {
		return leftButtonTitle;
	}
	public int getRightButtonTitle() {
		return rightButtonTitle;
	}
	/**
	 * May be null. When set, it takes the place of pictureId in IncidentScreen.
	 */
	public int[] getPicturesAnimation() {
		return picturesAnimation;
	}
	/**
	 * id is a string resource holding the number; IncidentScreen dials it on open when it is above
	 * 0.
	 */
	public void setCallTo(int id) {
		this.callTo=id;
	}
	public int getCallTo() {
		return callTo;
	}
	
	public boolean isExitScreen() {
		return isExitScreen;
	}

		

}
