/*
 * Keeps one process-wide TrainingManager that holds the training item currently on show and moves
 * between screens on button presses. start and startFrom set the item and open a TrainingScreen.
 * leftButtonClicked and rightButtonClicked replace the item with the one named for that button,
 * open a fresh TrainingScreen and finish the calling screen. The welcome item, the AED item and
 * items marked to go to the menu leave this path instead: they close the caller, open the training
 * menu or open the AED finder.
 */
package pl.dalnotro.blsen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import pl.dalnotro.blsen.aed.FindAedScreen;
import pl.dalnotro.blsen.training.AedTraining;
import pl.dalnotro.blsen.training.TrainingItem;
import pl.dalnotro.blsen.training.TrainingMenuScreen;
import pl.dalnotro.blsen.training.TrainingScreen;
import pl.dalnotro.blsen.training.WelcomeTraining;

public class TrainingManager {

	private static final String TAG = TrainingManager.class.getSimpleName();
	
	private Context ctx;
	private TrainingItem currentItem = null;
	
	private static TrainingManager instance = null;
	
	
	private TrainingManager(Context appContext_) {
		ctx = appContext_;
	}
	
	/**
	 * Created lazily; the context given on the first call is kept, and the argument of every later
	 * call is ignored.
	 */
	public static TrainingManager getInstance(Context appContext_) {
		if(instance == null)
			instance = new TrainingManager(appContext_);
		
		return instance;
	}
	
	public TrainingItem getCurrentTrainingItem() {
		return currentItem;
	}
	
	public void start() {
		currentItem = new WelcomeTraining();
		
		Intent screenIntent = new Intent(ctx, TrainingScreen.class);
		ctx.startActivity(screenIntent);
	}

	public void startFrom(TrainingItem newItem) {
		currentItem = newItem;
		
		Intent screenIntent = new Intent(ctx, TrainingScreen.class);
		ctx.startActivity(screenIntent);
	}

	
	public void leftButtonClicked(Activity currentScreen) {
		// This is an exact class match, so a subclass of WelcomeTraining takes the general path.
		if(currentItem.getClass() == WelcomeTraining.class) {
			currentScreen.finish();
		}
		else {
			if(currentItem.isGoToMenu()) {
				Intent screenIntent = new Intent(ctx, TrainingMenuScreen.class);
				ctx.startActivity(screenIntent);
				
				currentScreen.finish();
			}
			else {
				// If the item has no left action this is null: no screen opens, the caller stays
				// open, and currentItem remains null.
				currentItem = currentItem.getLeftButtonAction();
				
				if(currentItem != null) {
					Intent screenIntent = new Intent(ctx, TrainingScreen.class);
					ctx.startActivity(screenIntent);
					
					currentScreen.finish();
				}
			}
		}
	}

	
	public void rightButtonClicked(Activity currentScreen) {
		if(currentItem.getClass() == WelcomeTraining.class) {
			Intent screenIntent = new Intent(ctx, TrainingMenuScreen.class);
			ctx.startActivity(screenIntent);
			
			currentScreen.finish();
		}
		else {
			// The AED item's right button leaves training for the AED finder instead of moving to
			// a next item.
			if(currentItem.getClass() == AedTraining.class) {
				Intent findAedIntent = new Intent(ctx, FindAedScreen.class);
				ctx.startActivity(findAedIntent);
				
				currentScreen.finish();
			}
			else {
				currentItem = currentItem.getRightButtonAction();
				
				if(currentItem != null) {
					Intent screenIntent = new Intent(ctx, TrainingScreen.class);
					ctx.startActivity(screenIntent);
					
					currentScreen.finish();
				}
			}
		}
	}
	
}
