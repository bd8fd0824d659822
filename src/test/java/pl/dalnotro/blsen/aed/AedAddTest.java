/*
 * Walks the AED report wizard from start to finish. AedAddScreen collects country, city, street,
 * number and location; AedAddAfterScreen then offers SMS, internet and e-mail, opens a send step
 * for the chosen channel, and shows a greetings screen once a send succeeds. channels() fills and
 * submits a fresh form and keeps it in the form field, and step() picks a channel from the choice
 * that channels() returns. The outcome of each channel is fed back by hand: an SMS_SENT broadcast,
 * a local HTTP report server, or an activity result from the e-mail chooser.
 */
package pl.dalnotro.blsen.aed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import aedserver.AedReportServer;
import pl.dalnotro.blsen.AppTest;
import pl.dalnotro.blsen.R;

public class AedAddTest extends AppTest {

	/**
	 * The message the filled form builds: country, city, street, number and location, one per
	 * line, with the country taken from spinner position 1.
	 */
	private static final String MESSAGE = "Poland\nWarsaw\nMarszalkowska\n104\nSecond floor";

	/**
	 * Set by channels(), so tests can check later whether the form has finished.
	 */
	private AedAddScreen form;

	private static void fill(AedAddScreen form, int country, String city, String street, String number) {
		((Spinner) form.findViewById(R.id.aedaddSpinner)).setSelection(country);
		((EditText) form.findViewById(R.id.aedaddFormCity)).setText(city);
		((EditText) form.findViewById(R.id.aedaddFormStreet)).setText(street);
		((EditText) form.findViewById(R.id.aedaddFormNumber)).setText(number);
		// Runs the main-looper work that is waiting, so the spinner selection is handled before
		// the next click.
		idle();
	}

	/** Fills the form, presses next and returns the channel choice. */
	private AedAddAfterScreen channels() {
		form = Robolectric.setupActivity(AedAddScreen.class);
		// Position 1 is the first real country; position 0 counts as no country, as the first test
		// shows.
		fill(form, 1, "Warsaw", "Marszalkowska", "104");
		((EditText) form.findViewById(R.id.aedaddFormLocation)).setText("Second floor");
		click(form, R.id.aedaddLayoutButtonNext);
		return startNext(AedAddAfterScreen.class);
	}

	/** Opens the step of a channel from the channel choice. */
	private AedAddAfterScreen step(int channel) {
		click(channels(), channel);
		AedAddAfterScreen step = startNext(AedAddAfterScreen.class);
		// On the send step, the next button is relabelled as send.
		assertEquals(app.getString(R.string.aedadd_button_title_send),
				((TextView) step.findViewById(R.id.aedaddLayoutButtonNext)).getText().toString());
		return step;
	}

	private void assertGreetingsFollow(AedAddAfterScreen step, int toast) {
		assertEquals(app.getString(toast), ShadowToast.getTextOfLatestToast());
		Intent greetings = nextStarted();
		// The -1 default makes an intent that has no mode fail the check.
		assertEquals(AedAddAfterScreen.MODE_GREETINGS, greetings.getIntExtra(AedAddAfterScreen.MODE, -1));
		assertTrue(step.isFinishing());
	}

	@Test
	public void formNeedsCountryCityStreetAndNumber() {
		AedAddScreen form = Robolectric.setupActivity(AedAddScreen.class);
		// Each row leaves exactly one required field empty: position 0 for the country, or an
		// empty city, street or number. The location is never filled here, so it is not required.
		String[][] incomplete = {{"0", "Warsaw", "Marszalkowska", "104"}, {"1", "", "Marszalkowska", "104"},
				{"1", "Warsaw", "", "104"}, {"1", "Warsaw", "Marszalkowska", ""}};
		for (String[] fields : incomplete) {
			fill(form, Integer.parseInt(fields[0]), fields[1], fields[2], fields[3]);
			click(form, R.id.aedaddLayoutButtonNext);
			AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(app.getString(R.string.aedadd_no_required_field_error_text), shadowOf(error).getMessage());
			// Dismissed so the next row's dialog becomes the latest one.
			error.dismiss();
			assertNull(nextStarted());
		}
	}

	@Test
	public void filledFormOpensTheChannelsWithTheMessage() {
		AedAddAfterScreen choice = channels();
		assertEquals(AedAddAfterScreen.MODE_BUTTONS, choice.getIntent().getIntExtra(AedAddAfterScreen.MODE, -1));
		assertEquals(MESSAGE, choice.getIntent().getStringExtra(AedAddAfterScreen.MESSAGE_TO_SEND));
		click(form, R.id.aedaddLayoutButtonBack);
		assertTrue(form.isFinishing());
	}

	@Test
	public void smsIsSentToTheNumberAndItsReportDecides() {
		AedAddAfterScreen sms = step(R.id.aedaddAfterFormButtonSms);
		click(sms, R.id.aedaddLayoutButtonNext);
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// The SMS goes to the number in aedadd_sending_sms_number, with the whole message as its
		// text.
		assertEquals(app.getString(R.string.aedadd_sending_sms_number), sent.getDestinationAddress());
		assertEquals(MESSAGE, sent.getText());

		// An ordered SMS_SENT broadcast with a failure result code gives the failure toast, and
		// the step stays open.
		app.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null, null);
		idle();
		assertEquals(app.getString(R.string.aedadd_sending_sms_message_failed_text), ShadowToast.getTextOfLatestToast());
		assertFalse(sms.isFinishing());

		// The same broadcast with RESULT_OK counts as sent and leads to the greetings screen.
		app.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, Activity.RESULT_OK, null, null);
		idle();
		assertGreetingsFollow(sms, R.string.aedadd_sending_sms_message_sent_success_text);
	}

	@Test
	public void internetReportReachesTheServer() throws Exception {
		AedAddAfterScreen net = step(R.id.aedaddAfterFormButtonInternet);
		click(net, R.id.aedaddLayoutButtonNext);
		// Polls at most 400 times at 25 ms each, about ten seconds, until a toast appears. This
		// first send happens before any server is started, and it ends in the failure toast.
		for (int i = 0; i < 400 && ShadowToast.shownToastCount() == 0; i++) {
			Thread.sleep(25);
			idle();
		}
		assertEquals(app.getString(R.string.aedadd_sending_net_failed_text), ShadowToast.getTextOfLatestToast());
		assertFalse(net.isFinishing());
		assertNull(nextStarted());

		File log = File.createTempFile("aed-reports", ".txt");
		// AedReportServer listens on port 8089 and appends every report it receives to the log
		// file.
		HttpServer server = AedReportServer.start(8089, log);
		try {
			// The request runs off the UI thread: the click returns before the answer is shown.
			net.findViewById(R.id.aedaddLayoutButtonNext).performClick();
			assertNull(nextStarted());
			assertEquals(AedAddAfterScreen.MODE_GREETINGS, awaitStarted().getIntExtra(AedAddAfterScreen.MODE, -1));
		} finally {
			// Stopped with no delay inside finally, so a failed wait does not leave port 8089
			// bound for later tests.
			server.stop(0);
		}
		assertEquals(app.getString(R.string.aedadd_sending_net_success_text), ShadowToast.getTextOfLatestToast());
		assertTrue(net.isFinishing());
		// The server logs city, street, number and location as key=value pairs joined by "; "; the
		// country is not among them.
		assertEquals("city=Warsaw; street=Marszalkowska; number=104; location=Second floor\n", new String(Files.readAllBytes(log.toPath()), "UTF-8"));
	}

	@Test
	public void emailGoesThroughAChooserAndGreetsOnReturn() {
		AedAddAfterScreen email = step(R.id.aedaddAfterFormButtonEmail);
		click(email, R.id.aedaddLayoutButtonNext);
		Intent chooser = nextStarted();
		// The send intent is wrapped in a chooser, and the test reads the intent back out of its
		// EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// message/rfc822 is the MIME type for an e-mail message.
		assertEquals("message/rfc822", send.getType());
		assertArrayEquals(new String[] {app.getString(R.string.aedadd_sending_email_recipient)}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(app.getString(R.string.aedadd_sending_email_subject_text), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(MESSAGE, send.getStringExtra(Intent.EXTRA_TEXT));

		// RESULT_OK coming back from the chooser counts as sent.
		shadowOf(email).receiveResult(chooser, Activity.RESULT_OK, null);
		idle();
		assertGreetingsFollow(email, R.string.aedadd_sending_email_success_text);
	}

	@Test
	public void greetingsBackClosesEveryScreenOfTheWizard() {
		AedAddAfterScreen choice = channels();
		// The greetings screen is built directly with MODE_GREETINGS, because channels() only goes
		// as far as the channel choice.
		Intent greetings = new Intent(app, AedAddAfterScreen.class).putExtra(AedAddAfterScreen.MODE, AedAddAfterScreen.MODE_GREETINGS);
		AedAddAfterScreen end = Robolectric.buildActivity(AedAddAfterScreen.class, greetings).setup().get();
		assertEquals(app.getString(R.string.aedadd_sending_greetings_message_text),
				((TextView) end.findViewById(R.id.aedaddAfterFormMessage)).getText().toString());
		// Back on the greetings screen finishes it, the channel choice and the form, all at once.
		click(end, R.id.aedaddLayoutButtonBack);
		assertTrue(end.isFinishing());
		assertTrue(choice.isFinishing());
		assertTrue(form.isFinishing());
	}
}
