/*
 * Main menu and entry point. It either shows the button menu or, when launched with the fromWidget
 * extra, goes straight to the emergency walkthrough, showing the rules dialog first until the user
 * accepts it once. Menu buttons start the walkthrough, training or quiz managers, the AED screens,
 * the about screen, or external pages. Shared preferences store the rules acceptance, the rating
 * prompt choices and a first-start timestamp that rateDialogLogic compares with the current time.
 * Back key and quit menu item both lead to a confirm dialog that opens ExitScreen.
 */
package pl.dalnotro.blsen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import pl.dalnotro.blsen.aed.AedAddScreen;
import pl.dalnotro.blsen.aed.FindAedScreen;

public class MainMenuScreen extends Activity implements View.OnClickListener {

    private static final String TAG = MainMenuScreen.class.getSimpleName();

    private ImageButton aboutButton;
    private ImageButton quizButton;
    private ImageButton facebookButton;
    private ImageButton findAedButton;
    private ImageButton addAedButton;
    private ImageButton incidentButton;
    private ImageButton trainingButton;
    private Button wwwUrl;
    /**
     * Current time re-parsed from its own formatted text, so it has whole-second precision like
     * the stored first-start time.
     */
    private Date date_today;

    private SharedPreferences sharedPrefs;
    private ActivityCloseReceiver activityCloseReceiver;

    /**
     * Raw firstStartDate preference, empty when never stored; rateDialogLogic parses it.
     */
    private String firstRunDate;
    private Date date_first;
    /**
     * First start plus one hour: from here on the first rating prompt can appear.
     */
    private Date date_first_and_hour;
    /**
     * First start plus one month: from here on the second rating prompt can appear instead of the
     * first.
     */
    private Date date_first_and_month;

    private boolean isFromWidget = false;
    /**
     * Mirrors showRulesOnStart. While true, a widget launch shows the rules dialog before the
     * walkthrough.
     */
    private boolean showRulesFromWidget = true;
    /**
     * Mirrors showRateOnStart. Once false, neither stage of the rating prompt is shown again.
     */
    private boolean showRateOnStart = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        showRulesFromWidget = sharedPrefs.getBoolean("showRulesOnStart", true);
        showRateOnStart = sharedPrefs.getBoolean("showRateOnStart", true);
        firstRunDate = sharedPrefs.getString("firstStartDate", "");

        Bundle extras = getIntent().getExtras();
        try {
            // A launch with no extras has a null bundle; the resulting exception is caught and
            // isFromWidget stays false, giving the normal menu.
            isFromWidget = extras.getBoolean("fromWidget");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // The widget path never calls setContentView, so the button fields stay null and the
        // activity shows either the rules dialog or nothing of its own.
        if (isFromWidget) {
            if (showRulesFromWidget) {
                showAlertDialog(this);
            } else {
                IncidentManager.getInstance(this).start();
            }
        } else {
            setContentView(R.layout.activity_main);

            incidentButton = (ImageButton) findViewById(R.id.emergency);
            incidentButton.setOnClickListener(this);


            quizButton = (ImageButton) findViewById(R.id.quiz_mainmenu);
            quizButton.setOnClickListener(this);

            facebookButton = (ImageButton) findViewById(R.id.settings_mainmenu);
            facebookButton.setOnClickListener(this);

            trainingButton = (ImageButton) findViewById(R.id.training);
            trainingButton.setOnClickListener(this);

            aboutButton = (ImageButton) findViewById(R.id.about_mainmenu);
            aboutButton.setOnClickListener(this);

            findAedButton = (ImageButton) findViewById(R.id.find_aed);
            findAedButton.setOnClickListener(this);

            addAedButton = (ImageButton) findViewById(R.id.add_aed);
            addAedButton.setOnClickListener(this);

            wwwUrl = (Button) findViewById(R.id.wwwUrl);
            wwwUrl.setOnClickListener(this);

            // Only the normal menu launch checks for a rating prompt.
            rateDialogLogic();
        }
        // Registered on both paths so CLOSE_ALL_SCREENS finishes the menu too; onDestroy
        // unregisters it.
        activityCloseReceiver = new ActivityCloseReceiver(this);
        registerReceiver(activityCloseReceiver, new IntentFilter(ActivityCloseReceiver.CLOSE_ALL_SCREENS));
    }

    @Override
    public void onClick(View v) {
        if (v == incidentButton) {
            IncidentManager.getInstance(this).start();
        } else if (v == trainingButton) {
            TrainingManager.getInstance(this).start();
        } else if (v == aboutButton) {
            Intent intent = new Intent(this, AboutScreen.class);
            startActivity(intent);
        } else if (v == findAedButton) {
            Intent intent = new Intent(this, FindAedScreen.class);
            startActivity(intent);
        } else if (v == addAedButton) {
            Intent intent = new Intent(this, AedAddScreen.class);
            startActivity(intent);
        } else if (v == quizButton) {
            QuizManager.getInstance(this).start();
        } else if (v == facebookButton) {
            // The Facebook button opens the Facebook page using the same logic as
            // FacebookLoadingScreen: the profile link when the package is installed, otherwise the
            // web page.
            String id = "ExamplePage";
            String profileid = "000000000000000";
            try {
                getPackageManager().getPackageInfo("com.facebook.katana", 0);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + profileid));
                startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.facebook.com/" + id));
                startActivity(intent);
            }

        } else if (v == wwwUrl) {
            String url = "http://www.project.example";

            Intent i = new Intent( Intent.ACTION_VIEW );
            i.setData( Uri.parse( url ) );
            startActivity( i );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(activityCloseReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;

        // Back is consumed and asks for confirmation instead of closing the menu at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            case R.id.quit:
                showExitDialog();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    private void showExitDialog() {
        // Built before the dialog so the positive listener can start ExitScreen, which closes
        // itself after its display time.
        final Intent exitIntent = new Intent(this, ExitScreen.class);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.exit_dialog_text);
        builder.setPositiveButton(R.string.exit_dialog_yes_button_title, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

                startActivity(exitIntent);
                // The menu finishes right after ExitScreen is started, so it does not reappear
                // when that screen closes.
                finish();
            }
        });
        builder.setNegativeButton(R.string.exit_dialog_no_button_title, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.setTitle(R.string.exit_dialog_title);
        alert.setIcon(R.drawable.icon);
        alert.show();
    }

    private void showAlertDialog(final Context context) {
        final Dialog myDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        myDialog.setContentView(R.layout.rules_dialog);
        // Not cancelable, so only the two buttons can close the dialog.
        myDialog.setCancelable(false);

        Button yesButton = (Button) myDialog.findViewById(R.id.rulesButtonYes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor editor = sharedPrefs.edit();
                // Committed before the walkthrough starts, so later widget launches skip this
                // dialog.
                editor.putBoolean("showRulesOnStart", false);
                editor.commit();
                myDialog.dismiss();
                IncidentManager.getInstance(context).start();
            }
        });

        Button noButton = (Button) myDialog.findViewById(R.id.rulesButtonNo);
        noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Declining closes the menu, and with it the widget launch, without starting the
                // walkthrough.
                finish();
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    private void showRateDialog(final Context context) {
        final Dialog myDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        myDialog.setContentView(R.layout.rate_dialog);
        myDialog.setCancelable(false);

        // Read only by the no button; the yes button turns the prompt off either way.
        final CheckBox dontShowAgain = (CheckBox) myDialog.findViewById(R.id.dontShowAgain);

        Button yesButton = (Button) myDialog.findViewById(R.id.rulesButtonYes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putBoolean("showRateOnStart", false);
                editor.commit();
                myDialog.dismiss();

                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "Unable to find market app", Toast.LENGTH_LONG).show();
                }
            }
        });

        Button noButton = (Button) myDialog.findViewById(R.id.rulesButtonNo);
        noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myDialog.dismiss();
                // Declining without the box ticked leaves showRateOnStart true, so the other stage
                // can still prompt later.
                if (dontShowAgain.isChecked()) {
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putBoolean("showRateOnStart", false);
                    editor.commit();
                }
            }
        });
        myDialog.show();
    }

    private void rateDialogLogic() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final GregorianCalendar todayDate = new GregorianCalendar();
        // Formatting and parsing back drops the milliseconds, and both sides use the same default
        // time zone.
        String today = sdf.format(todayDate.getTime());

        try {
            date_today = sdf.parse(today);
            // firstStartDate must use the yyyy-MM-dd HH:mm:ss pattern. An empty or differently
            // formatted value throws ParseException, which is logged, and then no prompt shows.
            date_first = sdf.parse(firstRunDate);

            date_first_and_hour = sdf.parse(firstRunDate);
            date_first_and_month = sdf.parse(firstRunDate);

            Calendar hourCalendar=Calendar.getInstance();
            hourCalendar.setTime(date_first_and_hour);
            // Calendar.add moves the time forward by one hour.
            hourCalendar.add(Calendar.HOUR, 1);
            date_first_and_hour = hourCalendar.getTime();

            Calendar monthCalendar=Calendar.getInstance();
            monthCalendar.setTime(date_first_and_month);
            // Adding a month keeps the day when it can and clamps it to the last day of a shorter
            // month.
            monthCalendar.add(Calendar.MONTH, 1);
            date_first_and_month = monthCalendar.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        long dToday = date_today.getTime();
        long dFirstAndh = date_first_and_hour.getTime();
        long dFirstAndm = date_first_and_month.getTime();

        boolean firstStage = sharedPrefs.getBoolean("showWhenFirstStage", true);
        boolean secondStage = sharedPrefs.getBoolean("showWhenSecoundStage", true);

        // Within the first hour after the first start, neither branch matches and nothing shows.
        // Example: a first start two hours ago falls in the first window, and one 40 days ago
        // falls in the second.
        if (dToday >= dFirstAndh && dToday < dFirstAndm) {
            if (showRateOnStart && firstStage) {
                Log.d(TAG, "==========AFTER HOUR============");

                showRateDialog(this);

                // The stage flag is cleared right after the dialog appears, whatever the user
                // picks, so each stage prompts at most once.
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putBoolean("showWhenFirstStage", false);
                editor.commit();
            }
        } else if (dToday >= dFirstAndm) {
            if (showRateOnStart && secondStage) {
                Log.d(TAG, "==========AFTER MONTH============");

                showRateDialog(this);

                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putBoolean("showWhenSecoundStage", false);
                editor.commit();
            }
        }
    }
}
