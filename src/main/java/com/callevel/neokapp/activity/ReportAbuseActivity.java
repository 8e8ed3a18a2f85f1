/*
 * Lets a logged-in user send a text report about one content item and shows the result. onCreate
 * reads the content id and title from the launching intent and the user id from the application
 * object. A button click checks that a user id exists, then startSendReportAbuse validates the
 * text, locks the button and shows progress, and volleySendReportAbuse posts a JSON body through
 * the app-wide Volley queue. A response holding a "data" object clears the field and opens a
 * dialog whose only button closes the screen. The error callback, and the response callback when
 * the screen still exists, restore the button and hide the progress bar.
 */
package com.callevel.neokapp.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.callevel.neokapp.R;
import com.callevel.neokapp.app.AppController;
import com.callevel.neokapp.app.Config;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportAbuseActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private MaterialButton btn_send_report_abuse;
    private TextInputEditText tf_report_abuse;
    /**
     * theTitle and contentId stay null when the intent has no "contentId" extra, and
     * user_loggin_id stays null when no id is stored, which makes the click handler show a login
     * prompt instead of sending.
     */
    private String theTitle, contentId, user_loggin_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_abuse);

        // The language code in SplashActivity.lang_locale is turned into a Locale and handed to
        // Config.changeLocale.
        Locale locale = new Locale(SplashActivity.lang_locale);
        Config.changeLocale(this, locale);

        progressBar = findViewById(R.id.progressBar);
        // INVISIBLE rather than GONE keeps the bar's layout space while it waits for a send to
        // start.
        progressBar.setVisibility(View.INVISIBLE);

        tf_report_abuse = findViewById(R.id.tf_report_abuse);
        btn_send_report_abuse = findViewById(R.id.btn_send_report_abuse);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // theTitle is read only when contentId is present, so both stay null together.
            if (extras.containsKey("contentId")) {
                contentId = extras.getString("contentId");
                theTitle = extras.getString("theTitle");
            }
        }

        if (((AppController) this.getApplication()).getId() != null) {
            user_loggin_id = ((AppController) this.getApplication()).getId();
        }

        btn_send_report_abuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user_loggin_id != null) {
                    startSendReportAbuse();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.txt_please_login_to_your_account), Toast.LENGTH_LONG).show();
                }
            }
        });

        initToolbar();
    }

    public void startSendReportAbuse() {
        String report_abuse = tf_report_abuse.getText().toString();

        // Only an exactly empty string is rejected; text made only of spaces passes and is sent.
        if (report_abuse.equals("")) {
            Toast.makeText(this, ReportAbuseActivity.this.getString(R.string.txt_please_enter_report_abuse_description), Toast.LENGTH_SHORT).show();
        } else {
            // Closes the soft keyboard only while it is taking input, using the window token of
            // the view that currently has focus.
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm.isAcceptingText()) {
                imm.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(), 0
                );
            }

            // Disabling the button stops a second request from starting while this one is pending;
            // the callbacks enable it again.
            btn_send_report_abuse.setEnabled(false);
            btn_send_report_abuse.setText(R.string.txt_please_wait);
            progressBar.setVisibility(View.VISIBLE);

            volleySendReportAbuse(report_abuse);
        }
    }

    /**
     * If adding a field throws, the exception is only printed and the request still goes out with
     * the fields already set.
     */
    private void volleySendReportAbuse(final String report_abuse) {
        JSONObject my_object = new JSONObject();

        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            my_object.put("user_id", user_loggin_id);
            my_object.put("content_id", contentId);
            my_object.put("report_abuse", report_abuse);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("MyTag", "Response: " + response);
                // Once this screen is closed there is no window for the dialog below.
                if (isDestroyed()) return;

                try {
                    // Throws if the response carries no data object
                    response.getJSONObject("data");
                    // The field is cleared only after the "data" check above succeeds; on a failed
                    // check the typed text stays for another try.
                    tf_report_abuse.setText("");

                    // setCancelable(false) means back presses and outside taps do not close the
                    // dialog, so its single button, which finishes the activity, is the way out.
                    new MaterialAlertDialogBuilder(ReportAbuseActivity.this, R.style.AlertDialogTheme)
                            .setTitle(R.string.txt_report_abuse)
                            .setMessage(R.string.txt_your_report_has_been_submitted_and_will_be_check_soon)
                            .setNegativeButton(R.string.txt_go_back, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setCancelable(false)
                            .show();

                } catch (JSONException e) {
                    // A response without a "data" object lands here, and the exception text is
                    // shown to the user in a toast.
                    e.printStackTrace();
                    Log.d("MyTag", "Volley Catch Error: " + e);
                    Toast.makeText(ReportAbuseActivity.this, "Volley Catch Error: " + e, Toast.LENGTH_LONG).show();
                }

                // Reached after both a shown dialog and a parse failure, so the button becomes
                // usable again in either case.
                btn_send_report_abuse.setEnabled(true);
                btn_send_report_abuse.setText(R.string.txt_submit);
                progressBar.setVisibility(View.INVISIBLE);
            }
        };

        // Network and HTTP errors are logged and told to the user, and the button is restored so
        // the report can be sent again.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());
                Toast.makeText(ReportAbuseActivity.this, R.string.txt_network_connection_error, Toast.LENGTH_LONG).show();

                btn_send_report_abuse.setEnabled(true);
                btn_send_report_abuse.setText(R.string.txt_submit);
                progressBar.setVisibility(View.INVISIBLE);
            }
        };

        // Volley delivers both callbacks on the main thread, which is why they can touch views
        // directly.
        JsonObjectRequest requestReportAbuse = new JsonObjectRequest(Request.Method.POST, Config.SEND_REPORT_ABUSE, my_object, listener, errorListener);
        AppController.getInstance().addToRequestQueue(requestReportAbuse);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(ReportAbuseActivity.this.getString(R.string.txt_report_abuse));
        getSupportActionBar().setSubtitle(theTitle);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; the superclass is still called and its result
        // returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
