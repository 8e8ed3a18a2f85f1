/*
 * Runs the launch screen: it plays two entry animations, starts the mobile ads SDK, reads the
 * saved user id and language from the USER_SHARED preferences and applies that locale. It then
 * sends POST requests through the shared Volley queue for app settings, ad configuration and, when
 * a user id is saved, that user's profile. Each successful response copies the first record of its
 * JSON array into setters on the AppController application object. Only the settings response
 * moves the flow on: it either asks for the latest version or goes straight to the maintenance
 * check, which shows a blocking notice or opens MainActivity and closes this screen. Failures show
 * a toast and a retry button whose click calls recreate(), which reruns onCreate and so every
 * request.
 */
package com.callevel.neokapp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.callevel.neokapp.R;
import com.callevel.neokapp.app.AppController;
import com.callevel.neokapp.app.Config;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state of its own between launches: every field below is filled again on each onCreate,
 * including after recreate().
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Hidden when the screen starts and shown only by a failure path; each failure sets a fresh
     * click listener, replacing any earlier one.
     */
    private MaterialButton btn_try_again_splash_activity;
    /**
     * Each request method shows it; only the network error listeners hide it again, so on success
     * it stays visible until the screen finishes.
     */
    private ProgressBar progressBar;
    /**
     * Filled with app_name and app_description from the settings response, not from local
     * resources.
     */
    private TextView textViewTitle;
    private TextView textViewAppDescription;

    /**
     * Opened on the USER_SHARED file in onCreate and read there for the user id and the language
     * choice.
     */
    private SharedPreferences prefs;
    private String userId;

    /**
     * Filled by the latest-version response; download_url is read later inside the dialog click
     * handlers, so the listener sets it before showing the dialog.
     */
    private String version_title;
    private String version_code;
    private String version_name;
    private String upgrade_alarm;
    private String download_url;
    private String release_date;

    /**
     * Compared as an integer with the server's version_code; for example a server value "4" gives
     * 3 < 4 and shows the update dialog, while "3" goes straight to the maintenance check.
     */
    int installedAppVersionCode = 3;
    String installedAppVersionName = "1.2.0";

    /**
     * Public static so other classes can read the chosen language without an instance of this
     * activity; both are overwritten on every onCreate.
     */
    public static String lang_locale;
    public static String lang_direction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, otherwise those lookups return
        // null.
        setContentView(R.layout.activity_splash);

        // Both animations come from R.anim resources and start at once, independent of the network
        // requests that follow.
        Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_down_in);
        View splash_logo = findViewById(R.id.logo);
        splash_logo.startAnimation(myAnim);

        Animation myAnim2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in);
        View textView = findViewById(R.id.logo_big);
        textView.startAnimation(myAnim2);

        //AdMob initialization.
        admobInitialize();

        // Looked up before any request is sent, because the response and error listeners write to
        // these views.
        textViewTitle = findViewById(R.id.textViewTitle);
        textViewAppDescription = findViewById(R.id.textViewAppDescription);
        progressBar = findViewById(R.id.progressBar);

        btn_try_again_splash_activity = findViewById(R.id.btn_try_again_splash_activity);
        // Hidden at start so it appears only after a failure; recreate() runs this line again,
        // which hides it on each retry.
        btn_try_again_splash_activity.setVisibility(View.GONE);

        //Check if the user is already logged in or not
        prefs = getSharedPreferences("USER_SHARED", Context.MODE_PRIVATE);
        // A null default marks "no saved user", in which case the profile request is skipped
        // entirely.
        userId = prefs.getString("user_id", null);
        //If logged in we will request user details from the server.
        if (userId != null) {
            // Queued before the settings request, but responses can arrive in any order;
            // navigation depends on the settings response alone, not on this one.
            volleyGetUserDetails(userId);
        }

        // Falls back to Config.LOCALE and Config.DIRECTION when the user has never chosen a
        // language.
        lang_locale = prefs.getString("lang_locale", Config.LOCALE);
        lang_direction = prefs.getString("lang_direction", Config.DIRECTION);

        //Change the default locale according to the app settings selected by user.
        Locale newLocal = new Locale(lang_locale);
        // The Locale is built from the saved language code alone, with no country part, and is
        // passed to Config.changeLocale together with this activity.
        Config.changeLocale(this, newLocal);

        // The settings and AdMob requests run at the same time; only the settings response decides
        // which screen comes next.
        volleyGetAllSettings();
        volleyGetAdMobConfiguration();
    }

    /**
     * Posts credentials and the current lang_locale to Config.GET_ALL_SETTINGS, so the server can
     * answer in that language. On success the first settings record is pushed into AppController
     * one field at a time and the flow continues; on any failure the retry button is offered.
     */
    private void volleyGetAllSettings() {
        progressBar.setVisibility(View.VISIBLE);

        JSONObject my_object = new JSONObject();

        try {
            // put declares JSONException; the catch only logs, so a failing put would send the
            // body without that key.
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            // Uses the static lang_locale read from preferences in onCreate, which runs before
            // this method.
            my_object.put("locale", lang_locale);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Expects data.settings to be an array and reads only its first record; a
                    // missing key or an empty array throws JSONException into the catch below.
                    JSONObject jsonObject = response.getJSONObject("data");
                    JSONArray jsonArray = jsonObject.getJSONArray("settings");
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);

                    ((AppController) SplashActivity.this.getApplication()).setApp_name(jsonObject1.getString("app_name"));
                    ((AppController) SplashActivity.this.getApplication()).setApp_description(jsonObject1.getString("app_description"));
                    ((AppController) SplashActivity.this.getApplication()).setWebsite_url(jsonObject1.getString("website_url"));
                    ((AppController) SplashActivity.this.getApplication()).setInstallation_url(jsonObject1.getString("installation_url"));
                    ((AppController) SplashActivity.this.getApplication()).setTerms_url(jsonObject1.getString("terms_url"));
                    ((AppController) SplashActivity.this.getApplication()).setEmail_address(jsonObject1.getString("email_address"));
                    ((AppController) SplashActivity.this.getApplication()).setPhone1(jsonObject1.getString("phone1"));
                    ((AppController) SplashActivity.this.getApplication()).setPhone2(jsonObject1.getString("phone2"));
                    ((AppController) SplashActivity.this.getApplication()).setAddress(jsonObject1.getString("address"));
                    ((AppController) SplashActivity.this.getApplication()).setLatitude(jsonObject1.getString("latitude"));
                    ((AppController) SplashActivity.this.getApplication()).setLongitude(jsonObject1.getString("longitude"));
                    ((AppController) SplashActivity.this.getApplication()).setCalendar_type(jsonObject1.getString("calendar_type"));
                    ((AppController) SplashActivity.this.getApplication()).setTimezone(jsonObject1.getString("timezone"));
                    ((AppController) SplashActivity.this.getApplication()).setLight_logo_mobile(jsonObject1.getString("light_logo_mobile"));
                    ((AppController) SplashActivity.this.getApplication()).setDark_logo_mobile(jsonObject1.getString("dark_logo_mobile"));
                    ((AppController) SplashActivity.this.getApplication()).setBreadcrumbs_image(jsonObject1.getString("breadcrumbs_image"));
                    ((AppController) SplashActivity.this.getApplication()).setLight_ic_launcher(jsonObject1.getString("light_ic_launcher"));
                    ((AppController) SplashActivity.this.getApplication()).setDark_ic_launcher(jsonObject1.getString("dark_ic_launcher"));
                    ((AppController) SplashActivity.this.getApplication()).setFacebook(jsonObject1.getString("facebook"));
                    ((AppController) SplashActivity.this.getApplication()).setInstagram(jsonObject1.getString("instagram"));
                    ((AppController) SplashActivity.this.getApplication()).setWhatsapp(jsonObject1.getString("whatsapp"));
                    ((AppController) SplashActivity.this.getApplication()).setTelegram(jsonObject1.getString("telegram"));
                    ((AppController) SplashActivity.this.getApplication()).setSkype(jsonObject1.getString("skype"));
                    ((AppController) SplashActivity.this.getApplication()).setTwitter(jsonObject1.getString("twitter"));
                    ((AppController) SplashActivity.this.getApplication()).setLinkedin(jsonObject1.getString("linkedin"));
                    ((AppController) SplashActivity.this.getApplication()).setCustom(jsonObject1.getString("custom"));
                    ((AppController) SplashActivity.this.getApplication()).setOnesignal_app_id(jsonObject1.getString("onesignal_app_id"));
                    ((AppController) SplashActivity.this.getApplication()).setOnesignal_rest_api_key(jsonObject1.getString("onesignal_rest_api_key"));
                    ((AppController) SplashActivity.this.getApplication()).setYoutube_api_key(jsonObject1.getString("youtube_api_key"));
                    ((AppController) SplashActivity.this.getApplication()).setGoogle_map_api_key(jsonObject1.getString("google_map_api_key"));
                    ((AppController) SplashActivity.this.getApplication()).setPage_terms(jsonObject1.getString("page_terms"));
                    ((AppController) SplashActivity.this.getApplication()).setPage_privacy(jsonObject1.getString("page_privacy"));
                    ((AppController) SplashActivity.this.getApplication()).setPage_about(jsonObject1.getString("page_about"));
                    ((AppController) SplashActivity.this.getApplication()).setPage_advertisement(jsonObject1.getString("page_advertisement"));
                    ((AppController) SplashActivity.this.getApplication()).setMaintenance_text(jsonObject1.getString("maintenance_text"));
                    ((AppController) SplashActivity.this.getApplication()).setMaintenance_android(jsonObject1.getString("maintenance_android"));
                    ((AppController) SplashActivity.this.getApplication()).setRegistration(jsonObject1.getString("registration"));
                    ((AppController) SplashActivity.this.getApplication()).setEmail_verification(jsonObject1.getString("email_verification"));
                    ((AppController) SplashActivity.this.getApplication()).setMobile_verification(jsonObject1.getString("mobile_verification"));
                    ((AppController) SplashActivity.this.getApplication()).setShow_advertising(jsonObject1.getString("show_advertising"));
                    ((AppController) SplashActivity.this.getApplication()).setSwitch_language(jsonObject1.getString("switch_language"));
                    ((AppController) SplashActivity.this.getApplication()).setLocale(jsonObject1.getString("locale"));

                    // Set only after every setter above has succeeded, because a missing key
                    // earlier jumps straight to the catch.
                    textViewTitle.setText(jsonObject1.getString("app_name"));
                    textViewAppDescription.setText(jsonObject1.getString("app_description"));

                    // This branch must come after the setters, because maintenanceModeCheck reads
                    // maintenance_android and maintenance_text back from AppController;
                    // Config.CHECK_VERSION decides whether the version request runs first.
                    if (Config.CHECK_VERSION)
                        volleyGetLatestVersion();
                    else
                        maintenanceModeCheck();

                } catch (JSONException e) {
                    // A malformed settings reply is treated like a network failure: the user sees
                    // the same toast and can retry.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.txt_network_connection_error), Toast.LENGTH_LONG).show();
                    // The progress bar is not hidden on this path, only the retry button is shown.
                    btn_try_again_splash_activity.setVisibility(View.VISIBLE);
                    btn_try_again_splash_activity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Recreating the activity reruns onCreate, which hides this button
                            // again and resends every request.
                            recreate();
                        }
                    });
                    // All log lines in this screen use the MyTag tag.
                    Log.d("MyTag", "Volley Catch Error: " + e);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hides the spinner first, so only the toast and the retry button remain on
                // screen.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), getString(R.string.txt_network_connection_error), Toast.LENGTH_LONG).show();
                btn_try_again_splash_activity.setVisibility(View.VISIBLE);
                btn_try_again_splash_activity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        recreate();
                    }
                });
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());
            }
        };

        // Passing a JSONObject sends it as the POST body; Volley delivers both listeners on the
        // main thread, which is why they can touch views directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Config.GET_ALL_SETTINGS, my_object, listener, errorListener);

        // With Volley's default of one retry and a backoff multiplier of 1, the first attempt
        // waits 60000 ms and the retry waits 60000 + 60000 × 1 = 120000 ms.
        int socketTimeout = 60000; // 60 seconds.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        // Only the settings request gets this policy; the other requests keep the default policy
        // of JsonObjectRequest.
        jsonObjectRequest.setRetryPolicy(policy);

        // Sent through the application-wide queue owned by AppController, the same queue every
        // request in this screen uses.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Asks Config.GET_ADMOB_CONFIGURATION for one ad configuration record and copies its unit ids
     * and status flags into AppController; nothing in the launch flow waits for this result.
     */
    private void volleyGetAdMobConfiguration() {
        progressBar.setVisibility(View.VISIBLE);

        JSONObject my_object = new JSONObject();

        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            // Unlike the credential fields, id is put as a number, not a string.
            my_object.put("id", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Reads data.adMob and uses only the first entry of that array.
                    JSONObject jsonObject = response.getJSONObject("data");
                    JSONArray jsonArray = jsonObject.getJSONArray("adMob");
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);

                    ((AppController) SplashActivity.this.getApplication()).setApplication_id(jsonObject1.getString("application_id"));
                    ((AppController) SplashActivity.this.getApplication()).setApp_open_ad_unit_id(jsonObject1.getString("app_open_ad_unit_id"));
                    ((AppController) SplashActivity.this.getApplication()).setApp_open_ad_status(jsonObject1.getString("app_open_ad_status"));
                    ((AppController) SplashActivity.this.getApplication()).setBanner_ad_unit_id(jsonObject1.getString("banner_ad_unit_id"));
                    ((AppController) SplashActivity.this.getApplication()).setBanner_ad_size(jsonObject1.getString("banner_ad_size"));
                    ((AppController) SplashActivity.this.getApplication()).setBanner_ad_status(jsonObject1.getString("banner_ad_status"));
                    ((AppController) SplashActivity.this.getApplication()).setInterstitial_ad_unit_id(jsonObject1.getString("interstitial_ad_unit_id"));
                    ((AppController) SplashActivity.this.getApplication()).setInterstitial_ad_clicks(jsonObject1.getString("interstitial_ad_clicks"));
                    ((AppController) SplashActivity.this.getApplication()).setInterstitial_ad_status(jsonObject1.getString("interstitial_ad_status"));

                } catch (JSONException e) {
                    // A parse failure here is only logged, with no toast and no retry button, so
                    // the launch continues without the ad values.
                    e.printStackTrace();
                    Log.d("MyTag", "Volley Catch Error: " + e);
                    Log.d("MyTag", "Volley Catch Error: " + response);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure, unlike a parse failure, offers the retry button, which
                // resends all requests including settings.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), getString(R.string.txt_network_connection_error), Toast.LENGTH_LONG).show();
                btn_try_again_splash_activity.setVisibility(View.VISIBLE);
                btn_try_again_splash_activity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        recreate();
                    }
                });
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());
            }
        };

        // No custom retry policy is set here, so the request keeps JsonObjectRequest's default
        // timeout.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Config.GET_ADMOB_CONFIGURATION, my_object, listener, errorListener);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Loads the saved user's profile from Config.GET_USER_DETAILS and stores the first record's
     * fields in AppController; it is called only when a user id exists in preferences.
     */
    private void volleyGetUserDetails(String userId) {

        progressBar.setVisibility(View.VISIBLE);

        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            // The id is sent exactly as it was stored in preferences, as a string.
            my_object.put("id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Reads data.user and uses only the first record; an empty array throws into
                    // the catch.
                    JSONObject jsonObject = response.getJSONObject("data");
                    JSONArray jsonArray = jsonObject.getJSONArray("user");
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);

                    ((AppController) SplashActivity.this.getApplication()).setId(jsonObject1.getString("id"));
                    ((AppController) SplashActivity.this.getApplication()).setEmail(jsonObject1.getString("email"));
                    ((AppController) SplashActivity.this.getApplication()).setFirst_name(jsonObject1.getString("first_name"));
                    ((AppController) SplashActivity.this.getApplication()).setLast_name(jsonObject1.getString("last_name"));
                    ((AppController) SplashActivity.this.getApplication()).setMobile(jsonObject1.getString("mobile"));
                    ((AppController) SplashActivity.this.getApplication()).setImage(jsonObject1.getString("image"));
                    ((AppController) SplashActivity.this.getApplication()).setOnesignal_player_id(jsonObject1.getString("onesignal_player_id"));
                    ((AppController) SplashActivity.this.getApplication()).setRole_id(jsonObject1.getString("role_id"));
                    ((AppController) SplashActivity.this.getApplication()).setStatus_id(jsonObject1.getString("status_id"));
                    ((AppController) SplashActivity.this.getApplication()).setLast_login(jsonObject1.getString("last_login"));
                    ((AppController) SplashActivity.this.getApplication()).setCreated_at(jsonObject1.getString("created_at"));

                } catch (JSONException e) {
                    // Unlike the AdMob handler, a parse failure here shows the toast and the retry
                    // button as well as logging.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.txt_network_connection_error), Toast.LENGTH_LONG).show();
                    btn_try_again_splash_activity.setVisibility(View.VISIBLE);
                    btn_try_again_splash_activity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            recreate();
                        }
                    });
                    Log.d("MyTag", "Volley Catch Error: " + e);
                    // Logs the whole raw response as well, so the unexpected shape can be seen.
                    Log.d("MyTag", "Volley Catch Error: " + response);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), getString(R.string.txt_network_connection_error), Toast.LENGTH_LONG).show();
                btn_try_again_splash_activity.setVisibility(View.VISIBLE);
                btn_try_again_splash_activity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        recreate();
                    }
                });
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());
            }
        };

        // Uses the default retry policy, like the AdMob request.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Config.GET_USER_DETAILS, my_object, listener, errorListener);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Fetches the newest published version and compares it with installedAppVersionCode; the
     * outcome is either an update dialog or a direct call to maintenanceModeCheck.
     */
    private void volleyGetLatestVersion() {
        progressBar.setVisibility(View.VISIBLE);

        JSONObject my_object = new JSONObject();

        try {
            my_object.put("api_id", "1");
            // Only credentials are sent; the request carries no locale or current version.
            my_object.put("api_key", "YOUR_API_KEY");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject = response.getJSONObject("data");
                    // Here version is a single object, not an array as in the other responses.
                    JSONObject jsonObjectSettings = jsonObject.getJSONObject("version");

                    version_title = jsonObjectSettings.getString("title");
                    version_code = jsonObjectSettings.getString("version_code");
                    version_name = jsonObjectSettings.getString("version_name");
                    upgrade_alarm = jsonObjectSettings.getString("upgrade_alarm");
                    download_url = jsonObjectSettings.getString("download_url");
                    release_date = jsonObjectSettings.getString("release_date");

                    // version_code arrives as a string and is parsed before the comparison; equal
                    // or lower values count as up to date.
                    if (installedAppVersionCode < Integer.parseInt(version_code)) {
                        // When upgrade_alarm is "1" the dialog offers no way into the app: both
                        // buttons finish this screen. Any other value adds a Later button that
                        // continues the normal flow.
                        if (upgrade_alarm.equals("1")) {
                            new MaterialAlertDialogBuilder(SplashActivity.this, R.style.AlertDialogTheme)
                                    .setTitle(version_title)
                                    .setMessage(getString(R.string.txt_a_new_version_of_the_application_is_available))
                                    .setPositiveButton(R.string.txt_download, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // ACTION_VIEW hands the URL to whatever app handles
                                            // it; finishing afterwards stops the launch flow from
                                            // continuing behind the download.
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(download_url)));
                                            finish();
                                        }
                                    })
                                    .setNeutralButton(R.string.txt_close, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Closing ends the screen without reaching
                                            // MainActivity, so the update cannot be skipped.
                                            finish();
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        } else {
                            new MaterialAlertDialogBuilder(SplashActivity.this, R.style.AlertDialogTheme)
                                    .setTitle(version_title)
                                    .setMessage(R.string.txt_a_new_version_of_the_application_is_available)
                                    .setPositiveButton(R.string.txt_download, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(download_url)));
                                            finish();
                                        }
                                    })
                                    .setNeutralButton(R.string.txt_later, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Lets the user postpone the update and continue
                                            // through the maintenance check into the app.
                                            maintenanceModeCheck();
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        }
                    } else {
                        // Already up to date, so it goes straight to the maintenance check.
                        maintenanceModeCheck();
                    }

                } catch (JSONException e) {
                    // A parse failure here is only logged; no dialog or navigation follows.
                    e.printStackTrace();
                    Log.d("MyTag", "Volley Catch Error: " + e);
                    Log.d("MyTag", "Volley Catch Error: " + response);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), getString(R.string.txt_network_connection_error), Toast.LENGTH_LONG).show();
                btn_try_again_splash_activity.setVisibility(View.VISIBLE);
                btn_try_again_splash_activity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        recreate();
                    }
                });
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());
            }
        };

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Config.GET_LATEST_VERSION, my_object, listener, errorListener);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Reads values that the settings listener stored in AppController, so it must run only after
     * that listener; every call in this file comes from that listener or from the update dialog it
     * opens.
     */
    public void maintenanceModeCheck() {
        String maintenance_android = ((AppController) getApplication()).getMaintenance_android();
        String maintenance_text = ((AppController) getApplication()).getMaintenance_text();

        // Only the exact string "1" turns on maintenance mode; any other value lets the app open.
        if (maintenance_android.equals("1")) {
            new MaterialAlertDialogBuilder(SplashActivity.this, R.style.AlertDialogTheme)
                    .setTitle(R.string.txt_maintenance_title)
                    .setMessage(maintenance_text)
                    .setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // OK closes this screen without opening MainActivity, so maintenance
                            // mode blocks entry completely.
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .show();
        } else {
            // Handler() binds to the looper of the calling thread, here the main thread, so the
            // navigation is posted to its queue and runs after the current callback returns; the 0
            // ms delay adds no wait.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //Start the next screen and close this one
                    Intent i = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(i);
                    // Finishing this screen means pressing Back in MainActivity does not return to
                    // the splash screen.
                    finish();
                }
            }, 0);
        }
    }

    /**
     * Called from onCreate before the ad configuration arrives; the completion callback only logs,
     * and nothing in this screen waits for it.
     */
    public void admobInitialize() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d("MyTag", "AdMob Initialize Complete.");
            }
        });
    }

}
