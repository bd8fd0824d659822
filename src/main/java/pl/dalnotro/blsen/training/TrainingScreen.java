/*
 * Shows one training step full-screen: a title, a column of images and text blocks built from the
 * step's resource ids, and up to two buttons. The step is read from the shared TrainingManager
 * when the activity is constructed, and it drives all of onCreate. Button clicks go back to the
 * manager, which decides what comes next. Back closes the app's welcome step or returns to the
 * training menu.
 */
package pl.dalnotro.blsen.training;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.dalnotro.blsen.R;
import pl.dalnotro.blsen.TrainingManager;

public class TrainingScreen extends Activity implements View.OnClickListener {
	/**
	 * Set up in field initializers, so both the manager and the item are fixed when the activity
	 * object is built, before onCreate runs.
	 */
	private TrainingManager trainingManager = TrainingManager.getInstance(this);
	
	private TrainingItem item = trainingManager.getCurrentTrainingItem();
	
	private Button leftButton;
	
	private Button rightButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.training);
		
		TextView title = (TextView)findViewById(R.id.trainingLayoutTitle);
		title.setText(item.getTitleId());
		
		//dodanie tekstu i obrazow ze scenariusza treningu
		if (item.getTextOrImageItem() != null && item.getTextOrImageItem().length > 0 ) {
			LinearLayout textAndImageLayout = (LinearLayout)findViewById(R.id.textAndImagesLayout);
			int [] itemsArray = item.getTextOrImageItem();
			for (int i = 0; i < itemsArray.length; i++) {
				// Each id is tried as a picture first; any exception while loading or sizing it as
				// an image sends that id to the text branch instead.
				try {
					ImageView image = new ImageView(this);
					image.setImageResource(itemsArray[i]);
					textAndImageLayout.addView(formatPicture(itemsArray[i]));
				} catch(Exception e) {
					textAndImageLayout.addView(createTextLayout(this,itemsArray[i]));
				}
			}
		}

		leftButton = (Button)findViewById(R.id.trainingLayoutButtonLeft);
		//pobierz domyslna szerokosc ekranu i ustaw przycisk na pol szerokosci
		if (item.getLeftButtonTitle() > 0) {
			// Half the display width minus a small gap, e.g. a 480 px screen gives 230 px.
			// INVISIBLE still keeps the button's space in the row.
			leftButton.setWidth(getWindowManager().getDefaultDisplay().getWidth()/2-10);
			leftButton.setText(item.getLeftButtonTitle());
			leftButton.setOnClickListener(this);
		} else {
			leftButton.setWidth(getWindowManager().getDefaultDisplay().getWidth()/2-10);
			leftButton.setVisibility(View.INVISIBLE);
		}
		
		
		rightButton = (Button)findViewById(R.id.trainingLayoutButtonRight);
		//ustawienie szerokości przycisku
		if (item.getRightButtonTitle() > 0) {
			rightButton.setWidth(getWindowManager().getDefaultDisplay().getWidth()/2-10);
			rightButton.setText(item.getRightButtonTitle());
			rightButton.setOnClickListener(this);
		} else {
			rightButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		//zaleznie od klikniety przycisk wywolujemy to co ma oprogramowane
		if (v == leftButton) {
			// The activity is passed so the manager can start the next screen from it.
			trainingManager.leftButtonClicked(this);
		} else if (v == rightButton) {
			trainingManager.rightButtonClicked(this);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//dla pierwszego treningu zamykamy 
			if (item.getClass() == WelcomeTraining.class) {
				this.finish();
			} else {
				//kazdy inny trening wracamy do menu trening
				Intent screenIntent = new Intent(this,TrainingMenuScreen.class);
				this.startActivity(screenIntent);
				this.finish();
			}
			// Returning true consumes Back, so the default handling does not also finish the
			// activity.
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	/* **********************************************
	 * 
	 * 	metody obsługujące umieszczanie obrazków
	 * 
	 * ***********************************************/
	private ImageView formatPicture(int resId) {
		ImageView image = new ImageView(this);
		formatPicture(image,resId);
		image.setPadding(5, 5, 5, 5);
				
		return image;
	}

	/**
	 * metoda odpowiedzialna za modyfikację wielkości obrazka
	 */
	private void formatPicture(ImageView image, int resId) {
		image.setImageResource(resId);
		int orgWidth = image.getDrawable().getIntrinsicWidth();
		int orgHeight = image.getDrawable().getIntrinsicHeight();
		// Scales the picture to half the display height and keeps its aspect ratio. For a 200x100
		// picture on an 800 px tall screen: height 400, width 200*400/100 = 800. The division is
		// on ints, and a zero intrinsic height throws ArithmeticException, which the caller treats
		// as text.
		int newHeight = getWindowManager().getDefaultDisplay().getHeight()/2;
		double newWidth = Math.floor(orgWidth * newHeight / orgHeight);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)newWidth,newHeight);
		params.setMargins(10, 0, 10, 10);
		image.setLayoutParams(params);
		image.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_background));
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	}

	/**
	 * metoda tworzaca layout z tekstem i podświetloną linią z lewej strony tekstu
	 */
	private LinearLayout createTextLayout(Context context, int resID) {
		LinearLayout textLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 0, 10, 10);
		textLayout.setLayoutParams(layoutParams);
		
		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(5,LinearLayout.LayoutParams.FILL_PARENT);
		imageViewParams.setMargins(0, 10, 0, 10);
		imageView.setLayoutParams(imageViewParams);
		imageView.setClickable(false);
		imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_background));
		textLayout.addView(imageView);
		
		TextView textView = new TextView(context);
		LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(textViewParams);
		textView.setPadding(10, 10, 10, 10);
		textView.setBackgroundResource(R.drawable.text_background);
		textView.setTextSize(17);
		textView.setText(getResources().getString(resID));
		textLayout.addView(textView);

		return textLayout;
	}
}
