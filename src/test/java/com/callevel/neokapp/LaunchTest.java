/*
 * Runs SplashActivity under Robolectric against the StubServer and checks what follows the
 * settings load: MainActivity, an update dialog, a maintenance dialog, or a toast with a retry
 * button when the server is down. Dialogs are read from ShadowDialog's latest dialog and started
 * activities from the next started intent. ShadowDialog.reset is therefore called between launches
 * in one test, so an earlier dialog is not read again.
 */
package com.callevel.neokapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.callevel.neokapp.activity.SplashActivity;
import com.callevel.neokapp.app.AppController;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The launch from SplashActivity, and the gates before MainActivity. */
public class LaunchTest extends AppTestCase {

    private static AppController app() {
        // The Robolectric application cast to AppController, whose getters hold the values the
        // launch loaded.
        return (AppController) RuntimeEnvironment.getApplication();
    }

    private static AlertDialog waitForDialog() {
        // Polls until any dialog has been shown. The cast fails if the latest dialog is not an
        // AppCompat AlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private JsonObject newestVersion() {
        // Entry at index 1 of the versions array. The update tests raise its version_code to 4.
        return server.data().getAsJsonArray("versions").get(1).getAsJsonObject();
    }

    @Test
    public void launchLoadsSettingsAdMobAndUserThenOpensMain() {
        // Saves user_id 1 before launch, and that user's email is then read from AppController.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_SHARED", Context.MODE_PRIVATE)
                .edit().putString("user_id", "1").commit();

        launchMain();

        assertEquals("Store Demo", app().getApp_name());
        assertEquals("0", app().getMaintenance_android());
        assertEquals("1", app().getInterstitial_ad_status());
        assertEquals("user@example.com", app().getEmail());
        // The settings request carries the saved locale, en here.
        assertEquals("en", server.lastRequest("get_all_settings").get("locale").getAsString());
    }

    @Test
    public void newerVersionShowsUpdateDialogForcedOrNot() {
        newestVersion().addProperty("version_code", "4");

        // Not forced: Later goes on to MainActivity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = waitForDialog();
        // The dialog title is "Version" followed by the newest entry's version name. Without
        // upgrade_alarm, the neutral button reads Later.
        assertEquals("Version 1.2.0", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(splash.getString(R.string.txt_later), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals("com.callevel.neokapp.activity.MainActivity", nextStarted().getComponent().getClassName());

        // Forced: Close ends the app without MainActivity.
        ShadowDialog.reset();
        newestVersion().addProperty("upgrade_alarm", "1");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        dialog = waitForDialog();
        assertEquals(splash.getString(R.string.txt_close), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> true);
        assertTrue(splash.isFinishing());
        // No activity was started, so the forced Close only finishes the splash.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Forced: Download opens the download url.
        ShadowDialog.reset();
        // upgrade_alarm is still "1" here, so this is the forced dialog again. Its positive button
        // opens the download address.
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://localhost:8765/install", download.getDataString());
    }

    @Test
    public void maintenanceShowsItsTextAndGoesNoFurther() {
        // maintenance_android "1" stops the launch at a dialog showing the maintenance text. Its
        // button finishes the splash and opens nothing.
        server.data().getAsJsonObject("settings").addProperty("maintenance_android", "1");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = waitForDialog();
        assertEquals("We are improving the service. Please come back soon.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void unreachableServerShowsToastAndRetry() {
        server.stop();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View retry = splash.findViewById(R.id.btn_try_again_splash_activity);
        // The retry button becomes visible once the failure is handled, and the network error
        // toast appears at the same time.
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(splash.getString(R.string.txt_network_connection_error), ShadowToast.getTextOfLatestToast());

        // Once the server is back, the retry button gets the app through.
        server = StubServer.start(8765);
        // Retry runs the launch again, and with the server back it reaches MainActivity.
        retry.performClick();
        assertEquals("com.callevel.neokapp.activity.MainActivity", nextStarted().getComponent().getClassName());
    }
}
