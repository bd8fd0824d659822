/*
 * Runs the steps that follow the AED form by relaunching this same activity with a different MODE
 * extra, passing the newline-joined AED message along each time. From the info step the user moves
 * to a choice of SMS, web or email. Each choice opens a confirm step whose Next sends the message,
 * and a successful send opens the greetings step. Every instance registers for the
 * CLOSE_AEDADD_SCREENS broadcast, as the form screen does, and Back on the greetings step sends
 * that broadcast instead of finishing. The web send runs on a worker thread and hands its result
 * back to the UI thread.
 */
package pl.dalnotro.blsen.aed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import pl.dalnotro.blsen.ActivityCloseReceiver;
import pl.dalnotro.blsen.R;

public class AedAddAfterScreen extends Activity implements View.OnClickListener {

	private static final String TAG = AedAddAfterScreen.class.getSimpleName();
	
	/**
	 * Intent extra keys: the step to show, and the message text carried from step to step.
	 */
	public static final String MODE = "MODE";
	public static final String MESSAGE_TO_SEND = "message_to_send";
	
	/**
	 * Step values for MODE; onCreate uses them to pick the text and visible buttons, and onClick
	 * to pick the action of Next.
	 */
	public static final int MODE_START_INFO = 0;
	public static final int MODE_BUTTONS = 1;
	public static final int MODE_SMS_INFO = 2;
	public static final int MODE_NET_INFO = 3;
	public static final int MODE_EMAIL_INFO = 4;
	public static final int MODE_GREETINGS = 5;
	
	/**
	 * Used only to recognise the email chooser's result in onActivityResult.
	 */
	private int emailRequestCode = 1;
	
	private Button backButton;
	private Button nextButton;
	private Button smsSend;
	private Button netSend;
	private Button emailSend;
	
	private int mode;
	private String messageToSend;
	
	/**
	 * Set only in the SMS step, just before sending; the sent-SMS receiver posts to it to move on
	 * to greetings.
	 */
	private Handler sendHandler;
	
	private TextView messageView;
	
	private ActivityCloseReceiver activityCloseReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.aed_add_after_form);
	    
	    backButton = (Button) findViewById(R.id.aedaddLayoutButtonBack);
	    backButton.setOnClickListener(this);
	    // Each of the two buttons takes half the display width minus 10 pixels, so a 480-pixel
	    // display gives each one 230.
	    backButton.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 2 - 10);
	    
	    nextButton = (Button) findViewById(R.id.aedaddLayoutButtonNext);
	    nextButton.setOnClickListener(this);
	    nextButton.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 2 - 10);
	    
	    // A missing MODE extra falls back to the start info step.
	    mode = getIntent().getIntExtra(MODE, MODE_START_INFO);
	    messageToSend = getIntent().getStringExtra(MESSAGE_TO_SEND);

	    String message = "";
	    boolean showButtons = false;
	    
	    messageView = (TextView) findViewById(R.id.aedaddAfterFormMessage);
	    
	    smsSend = (Button) findViewById(R.id.aedaddAfterFormButtonSms);
	    netSend = (Button) findViewById(R.id.aedaddAfterFormButtonInternet);
	    emailSend = (Button) findViewById(R.id.aedaddAfterFormButtonEmail);
	    
	    // A mode outside these values leaves the message empty and the send buttons hidden.
	    switch(mode) {
	    case MODE_START_INFO:
	    	message = getString(R.string.aedadd_after_form_message_text);	
	    	
	    	break;
	    case MODE_BUTTONS:
	    	message = getString(R.string.aedadd_after_form_message_text);	
	    	
	    	showButtons = true;
	    	
	    	break;
	    case MODE_SMS_INFO:
	    	message = getString(R.string.aedadd_sending_sms_message_text);
	    	
	    	nextButton.setText(R.string.aedadd_button_title_send);
	    	
	    	break;
	    case MODE_NET_INFO:
	    	message = getString(R.string.aedadd_sending_net_message_text);
	    	
	    	nextButton.setText(R.string.aedadd_button_title_send);
	    	
	    	break;
	    case MODE_EMAIL_INFO:
	    	// The email step reuses the web step's text.
	    	message = getString(R.string.aedadd_sending_net_message_text);
	    	
	    	nextButton.setText(R.string.aedadd_button_title_send);
	    	
	    	break;
	    case MODE_GREETINGS:
	    	message = getString(R.string.aedadd_sending_greetings_message_text);
	    	
	    	// Greetings shows only Back, which closes the whole flow.
	    	nextButton.setVisibility(View.INVISIBLE);
	    	
	    	break;
	    }
	    
	    // Only the choice step wires the three send buttons and hides Next; every other step hides
	    // the send buttons and shows its message.
	    if(showButtons) {
	    	nextButton.setVisibility(View.INVISIBLE);
	    	
	    	smsSend.setOnClickListener(this);
	    	netSend.setOnClickListener(this);
	    	emailSend.setOnClickListener(this);
	    }
	    else {
	    	smsSend.setVisibility(View.GONE);
	    	netSend.setVisibility(View.GONE);
	    	emailSend.setVisibility(View.GONE);
	    	
	    	messageView.setText(message);
	    }
	    
	    activityCloseReceiver = new ActivityCloseReceiver(this);
	    registerReceiver(activityCloseReceiver, new IntentFilter(ActivityCloseReceiver.CLOSE_AEDADD_SCREENS));
	}
	
	@Override
	public void onClick(View v) {
		if(v == backButton) {
			// In greetings, Back broadcasts the close action so that every registered screen of
			// the flow receives it; in any other step it closes only this step.
			if(mode == MODE_GREETINGS)
				sendBroadcast(new Intent(ActivityCloseReceiver.CLOSE_AEDADD_SCREENS));
			else
				finish();
		}
		else
			if(v == nextButton) {
				if(mode == MODE_START_INFO) {
					// The choice step replaces the info step, so Back from the choice step does
					// not return to the info step.
					Intent addAedIntent = new Intent(this, AedAddAfterScreen.class);
					addAedIntent.putExtra(MODE, MODE_BUTTONS);
					addAedIntent.putExtra(MESSAGE_TO_SEND, messageToSend);
					startActivity(addAedIntent);
					
					finish();
				}
				else
					if(mode == MODE_SMS_INFO) {
						// The handler must exist before sending, because the sent-SMS receiver
						// calls it.
						sendHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								showGreetingsScreen();
							}
						};
					
						// The recipient number comes from a string resource.
						sendMessage(getString(R.string.aedadd_sending_sms_number), messageToSend);
					}
					else
						if(mode == MODE_NET_INFO) {
							// The request blocks, so it runs off the UI thread.
							new Thread() {
								@Override
								public void run() {
									sendNetMessage();
								}
							}.start();
						}
						else
							if(mode == MODE_EMAIL_INFO) {
								Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
								// The message/rfc822 type narrows the chooser to apps that handle
								// email.
								emailIntent.setType("message/rfc822");
								emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ getString(R.string.aedadd_sending_email_recipient) });
								emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.aedadd_sending_email_subject_text));
								emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, messageToSend);

								// The chooser's return comes back through onActivityResult under
								// emailRequestCode.
								startActivityForResult(Intent.createChooser(emailIntent, getString(R.string.aedadd_sending_email_choose_text)), emailRequestCode);
							}
							
			}
			else
				if(v == smsSend) {
					// The choice step stays open under each send step it starts, so Back from a
					// send step returns to the choice.
					Intent addAedIntent = new Intent(this, AedAddAfterScreen.class);
					addAedIntent.putExtra(MODE, MODE_SMS_INFO);
					addAedIntent.putExtra(MESSAGE_TO_SEND, messageToSend);
					startActivity(addAedIntent);
				}
				else
					if(v == netSend) {
						Intent addAedIntent = new Intent(this, AedAddAfterScreen.class);
						addAedIntent.putExtra(MODE, MODE_NET_INFO);
						addAedIntent.putExtra(MESSAGE_TO_SEND, messageToSend);
						startActivity(addAedIntent);
					}
					else
						if(v == emailSend) {
							Intent addAedIntent = new Intent(this, AedAddAfterScreen.class);
							addAedIntent.putExtra(MODE, MODE_EMAIL_INFO);
							addAedIntent.putExtra(MESSAGE_TO_SEND, messageToSend);
							startActivity(addAedIntent);
						}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(activityCloseReceiver);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Any return from the chooser, whatever its result code, shows the success toast and opens
		// greetings.
		if(requestCode == emailRequestCode) {
			Toast.makeText(this, getString(R.string.aedadd_sending_email_success_text), Toast.LENGTH_SHORT).show();
			
			showGreetingsScreen();
		}
	}
	
	private void showGreetingsScreen() {
		// The current step is finished after this, so greetings replaces it.
		Intent addAedIntent = new Intent(this, AedAddAfterScreen.class);
		addAedIntent.putExtra(MODE, MODE_GREETINGS);
		addAedIntent.putExtra(MESSAGE_TO_SEND, messageToSend);
		startActivity(addAedIntent);
		
		finish();
	}
	
	/**
	 * Runs on a worker thread. It builds a GET query from the message lines, sends it, and posts a
	 * toast back to the UI thread, along with the greetings step when the send succeeds.
	 */
	private void sendNetMessage() {
		boolean sendOK = false;
		
		try {
			// lines: country, city, street, number and optional location
			String[] getLineArray = messageToSend.split("\n");
			
			String getMessage = "?";
			
			// Index 0, the country, is not sent. URLEncoder with UTF-8 turns spaces into + and
			// other unsafe characters into percent escapes.
			getMessage += "city=" + URLEncoder.encode(getLineArray[1], "UTF-8") + "&";
			getMessage += "street=" + URLEncoder.encode(getLineArray[2], "UTF-8") + "&";
			getMessage += "number=" + URLEncoder.encode(getLineArray[3], "UTF-8");
			
			// For country, city, street, number and an empty location the text ends in a newline,
			// and split drops that trailing empty part, giving four parts and no location
			// parameter; a location that itself contains a newline gives more than five parts and
			// is also left out.
			if(getLineArray.length == 5) 
				getMessage += "&location=" + URLEncoder.encode(getLineArray[4], "UTF-8");
			
			// The base address from a string resource is followed directly by the query, which
			// starts with ?.
			String getURL = getString(R.string.aedadd_sending_net_destination_address) + getMessage;
					
			Log.i(TAG, "sending data to:" + getURL);
			
		    HttpClient client = new DefaultHttpClient();
		    
		    HttpGet get = new HttpGet(getURL);
		    HttpResponse responseGet = client.execute(get);  
		    HttpEntity resEntityGet = responseGet.getEntity();  
		    // Success means the response has a body; the HTTP status code is not looked at.
		    if (resEntityGet != null) {  
		    	Log.i("GET RESPONSE", EntityUtils.toString(resEntityGet));
		    	
		        sendOK = true;
		    }
		}
		catch(Exception e) {
			// Any failure ends here and leads to the failure toast, including a null message or
			// fewer than four lines, which make the split or the indexing throw.
			Log.e(TAG, "sending net message error:" + e.getMessage());
		}
		
		// On failure the user stays on this step and can press send again. The result is shown
		// on the UI thread.
		final boolean sent = sendOK;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(sent) {
					Toast.makeText(AedAddAfterScreen.this, getString(R.string.aedadd_sending_net_success_text), Toast.LENGTH_SHORT).show();

					showGreetingsScreen();
				}
				else 
					Toast.makeText(AedAddAfterScreen.this, getString(R.string.aedadd_sending_net_failed_text), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Sends the message as one SMS and reports its progress through the SMS_SENT and SMS_DELIVERED
	 * broadcasts, which the system fires through the pending intents.
	 */
	private void sendMessage(String recipient, String msg) {
		
		String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";

        // With request code 0 and no flags, repeated sends reuse the same pending intent for each
        // action.
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SENT), 0);
        PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0, new Intent(DELIVERED), 0);



        //---when the SMS has been sent---
        registerReceiver(new BroadcastReceiver(){
                @Override
                public void onReceive(Context ctx, Intent intent) {
                        // This is the result code the SMS service set for the sent broadcast:
                        // RESULT_OK shows success and moves to greetings through sendHandler,
                        // while any failure code shows the failure toast and keeps this step open
                        // for another try.
                        switch (getResultCode())
                        {
                                case Activity.RESULT_OK:
                                        Toast.makeText(ctx, getString(R.string.aedadd_sending_sms_message_sent_success_text), Toast.LENGTH_SHORT).show();

                                        sendHandler.sendMessage(sendHandler.obtainMessage());
                                        
                                        break;
                                default:
                                        Toast.makeText(ctx, getString(R.string.aedadd_sending_sms_message_failed_text), Toast.LENGTH_SHORT).show();
                                        break;
                        }
                }
        }, new IntentFilter(SENT));
        
        //---when the SMS has been delivered---
        registerReceiver(new BroadcastReceiver(){
                @Override
                public void onReceive(Context ctx, Intent intent) {
                        // Delivery reports only show a toast and do not change the step; result
                        // codes other than OK and CANCELED show nothing.
                        switch (getResultCode()) {
                                case Activity.RESULT_OK:
                                        Toast.makeText(ctx, getString(R.string.aedadd_sending_sms_message_delivered_success_text), Toast.LENGTH_SHORT).show();
                                        break;
                                case Activity.RESULT_CANCELED:
                                        Toast.makeText(ctx, getString(R.string.aedadd_sending_sms_message_failed_text), Toast.LENGTH_SHORT).show();
                                        break;                        
                        }
                }
        }, new IntentFilter(DELIVERED));        

        SmsManager sms = SmsManager.getDefault();
        // A null service centre address means the device default is used.
        sms.sendTextMessage(recipient, null, msg, sentPI, deliveredPI); 
}
	
}
