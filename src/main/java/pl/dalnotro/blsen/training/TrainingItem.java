package pl.dalnotro.blsen.training;

/**
 * Abstrakcyjna klasa treningu.
 * 
 */
public abstract class TrainingItem {
	protected int titleId;
	protected int textId;
	protected int textBottomId = -1;
	protected int[] picturesId = null;
	protected int pictureBottomId = -1;
	
	/**
	 * Button titles and bottom ids default to -1 to mark them as not set. Resource ids are
	 * positive, which CallEmergencyTraining relies on when testing rightButtonTitle > 0.
	 */
	protected int leftButtonTitle = -1;
	protected int rightButtonTitle = -1;
	
	protected boolean goToMenu = false;

	/** list of text and image ids */
	protected int [] itemsList = null;
		
	/**
	 * @return the titleId
	 */
	public int getTitleId() {
		return titleId;
	}

	/**
	 * @return the textId
	 */
	public int getTextId() {
		return textId;
	}

	/**
	 * @return the picturesId
	 */
	public int[] getPicturesId() {
		return picturesId;
	}

	/**
	 * @return the leftButtonAction
	 */
	public abstract TrainingItem getLeftButtonAction();

	/**
	 * @return the rightButtonAction
	 */
	public abstract TrainingItem getRightButtonAction();

	/**
	 * @return the leftButtonTitle
	 */
	public int getLeftButtonTitle() {
		return leftButtonTitle;
	}

	/**
	 * @return the rightButtonTitle
	 */
	public int getRightButtonTitle() {
		return rightButtonTitle;
	}

	/**
	 * @return the pictureBottomId
	 */
	public int getPictureBottomId() {
		return pictureBottomId;
	}

	/**
	 * @return the goToMenu
	 */
	public boolean isGoToMenu() {
		return goToMenu;
	}

	/**
	 * @return the textBottomId
	 */
	public int getTextBottomId() {
		return textBottomId;
	}

	/**
	 * @return the itemsList
	 */
	public int[] getTextOrImageItem() {
		// Returns the internal array, not a copy. Drawable and string ids are mixed in display
		// order with no tag, so any reader must tell them apart itself.
		return itemsList;
	}
	
}
