/*
 * A call-emergency step whose text and buttons depend on the type passed to the constructor.
 * TYPE_ONE gives Back with goToMenu set, TYPE_TWO and TYPE_THREE give only Next, and TYPE_FOUR
 * gives Call and Next. The picture is the same for every type.
 */
package pl.dalnotro.blsen.training;

import pl.dalnotro.blsen.R;

/**
 * CALL EMERGENCY wykonanie treningu.
 * 
 */
public class CallEmergencyTraining extends TrainingItem {
	/** type one */
	public static final int TYPE_ONE = 0;
	/** type two */
	public static final int TYPE_TWO = 2;
	/** type three */
	public static final int TYPE_THREE = 3;
	/** type four */
	public static final int TYPE_FOUR = 4;
	
	/**
	 * Type values are 0, 2, 3 and 4; 1 or any other value takes the default branch, which gives
	 * the empty text and no button titles.
	 */
	private int type = CallEmergencyTraining.TYPE_ONE;
	
	public CallEmergencyTraining(int type) {
		this.type = type;
		this.titleId = R.string.callemergency_training_title;
		
		itemsList = new int[2];
		itemsList[0] = R.drawable.nine;
		
		switch (type) {
			case CallEmergencyTraining.TYPE_ONE : itemsList[1] = R.string.callemergency_training_text; break;
			case CallEmergencyTraining.TYPE_TWO : itemsList[1] = R.string.callemergency_training_text_two; break;
			case CallEmergencyTraining.TYPE_THREE : itemsList[1] = R.string.callemergency_training_text_three; break;
			case CallEmergencyTraining.TYPE_FOUR : itemsList[1] = R.string.callemergency_training_text_four; break;
			default : itemsList[1] = R.string.empty; break;
		}
		
		// Titles left at -1 mean no label; getRightButtonAction uses rightButtonTitle > 0 to tell
		// these apart, since set titles are resource ids, which are positive.
		if (type == CallEmergencyTraining.TYPE_ONE) {
			this.leftButtonTitle = R.string.incident_button_action_title_back;
			this.goToMenu = true;
		}
		else if (type == CallEmergencyTraining.TYPE_TWO) {
			this.rightButtonTitle = R.string.incident_button_action_title_next;
		}
		else if (type == CallEmergencyTraining.TYPE_THREE) {
			this.rightButtonTitle = R.string.incident_button_action_title_next;
		}
		else if (type == CallEmergencyTraining.TYPE_FOUR) {
			this.leftButtonTitle = R.string.incident_button_action_title_call;
			this.rightButtonTitle = R.string.incident_button_action_title_next;
		}
	}

	@Override
	public TrainingItem getLeftButtonAction() {
		// Only TYPE_FOUR's Call button leads on, to a TYPE_TWO call screen, whose Next then opens
		// PressTraining.
		return this.type == CallEmergencyTraining.TYPE_FOUR ? new CallEmergencyTraining(CallEmergencyTraining.TYPE_TWO) : null; 
	}

	@Override
	public TrainingItem getRightButtonAction() {
		// With a right title set, TYPE_TWO and TYPE_FOUR lead to PressTraining and TYPE_THREE to
		// SafePositionSecondTraining; TYPE_ONE and unknown types keep -1 and return null.
		if (this.rightButtonTitle > 0)
			return this.type != CallEmergencyTraining.TYPE_TWO && this.type != CallEmergencyTraining.TYPE_FOUR ?
					new SafePositionSecondTraining() : new PressTraining();
		else 
			return null;
	}

}
