/*
 * Checks the file details screen and the screens it opens against the stub server's data tables.
 * Most expectations are read from the server's rows through rows, row and s, so the tests follow
 * whatever data the server holds. A file is reached either by tapping a row on the main screen or
 * by openFile, which builds the intent itself. Reviews, adding a review and abuse reports come
 * next; logIn stores user_id 1 and relaunches, so the app has a logged-in user. Settings are
 * edited in the server data before launchMain runs again and the file is reopened.
 */
package com.callevel.neokapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.callevel.neokapp.activity.FileDetailsActivity;
import com.callevel.neokapp.activity.MainActivity;
import com.callevel.neokapp.activity.ReportAbuseActivity;
import com.callevel.neokapp.activity.ReviewActivity;
import com.callevel.neokapp.app.AppController;
import com.callevel.neokapp.app.Config;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** File details, download, reviews, adding a review, report abuse, in-house ads and banner. */
public class FileDetailsTest extends AppTestCase {

    @Test
    public void detailsFromAppsTabShowTheServersFileWithAdsAndBanner() {
        // Waits for the latest-files list to bind a row before reading it.
        MainActivity main = launchMain();
        RecyclerView latest = main.findViewById(R.id.recyclerViewLatestFiles);
        waitFor(() -> latest.getChildCount() > 0);
        View row = latest.getChildAt(0);
        // Finds the server row by the title the row shows, so later checks compare against that
        // file; fileTitled throws NoSuchElementException when no title matches.
        JsonObject file = fileTitled(text(row, R.id.tv_file_title));
        row.performClick();
        Intent intent = nextStarted();
        assertEquals(s(file, "id"), intent.getStringExtra("fileId"));
        FileDetailsActivity details = start(FileDetailsActivity.class, intent);
        // The title fills in only after the details reply, so it marks the screen ready.
        waitFor(() -> text(details, R.id.tv_title).length() > 0);

        // The category comes from the file's category_id, and the type title comes from that
        // category's type_id.
        JsonObject category = row("categories", s(file, "category_id"));
        Context c = details.getBaseContext();
        assertEquals(s(file, "title"), text(details, R.id.tv_title));
        assertEquals(s(category, "title"), text(details, R.id.tv_category));
        assertEquals("Type: " + s(row("category_types", s(category, "type_id")), "title"), text(details, R.id.tv_category_type_title));
        assertEquals("Publisher: " + s(file, "publisher_name"), text(details, R.id.tv_publisher_name));
        assertEquals("Downloads: " + s(file, "downloads"), text(details, R.id.tv_downloads));
        assertEquals("Size: " + s(file, "volume"), text(details, R.id.tv_volume));
        assertEquals("Version: " + s(file, "version_name"), text(details, R.id.tv_version_name));
        // The expected dates go through the same Config.timeAgo call with the activity's base
        // context, so the check does not depend on the current time.
        assertEquals("Released: " + Config.timeAgo(s(file, "created_at"), c), text(details, R.id.tv_created_at));
        assertEquals("Updated: " + Config.timeAgo(s(file, "updated_at"), c), text(details, R.id.tv_updated_at));
        assertEquals("Download type: " + s(file, "download_type"), text(details, R.id.tv_download_type));
        assertEquals(s(file, "latest_changelog"), text(details, R.id.tv_latest_changelog));
        assertEquals(s(file, "about_content"), text(details, R.id.tv_about_content));
        waitFor(() -> loadedFromServer(details.findViewById(R.id.file_image)));

        details.findViewById(R.id.btn_download).performClick();
        // Download opens an ACTION_VIEW intent on the file's download_url.
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(s(file, "download_url"), download.getDataString());

        // show_advertising "1": the ads of place 16 only; banner_ad_status "1": shown until no ad loads.
        RecyclerView ads = details.findViewById(R.id.recyclerViewAd);
        waitFor(() -> ads.getChildCount() > 0);
        // Expected ads are the server titles whose ad_place_id is 16, in server order; the count
        // and the first row's title are checked.
        List<String> place16 = rows("ads").stream().filter(a -> s(a, "ad_place_id").equals("16"))
                .map(a -> s(a, "title")).collect(Collectors.toList());
        assertEquals(place16.size(), ads.getAdapter().getItemCount());
        assertEquals(place16.get(0), text(ads.getChildAt(0), R.id.tv_ad_title));
        assertEquals(View.VISIBLE, details.findViewById(R.id.cardViewAd).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.frmContainer).getVisibility());
        // Advances the looper four seconds, enough for the banner attempt to end; the container is
        // then hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, details.findViewById(R.id.frmContainer).getVisibility());

        // Both "0": no ad row, no banner area.
        server.data().getAsJsonObject("settings").addProperty("show_advertising", "0");
        // Only the first adMob row is changed.
        server.data().getAsJsonArray("adMob").get(0).getAsJsonObject().addProperty("banner_ad_status", "0");
        // Relaunches, so the changed settings take effect before the file is opened again.
        launchMain();
        FileDetailsActivity plain = openFile(s(file, "id"));
        assertEquals(View.GONE, plain.findViewById(R.id.cardViewAd).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.frmContainer).getVisibility());
    }

    @Test
    public void showReviewsListsTheFilesReviewsOrSaysNoneFound() {
        // Launches first so the app's startup loading is done; openFile then opens the details
        // directly.
        launchMain();
        FileDetailsActivity details = openFile("1");
        // Expected reviews: those of file 1, newest first. Comparing created_at strings gives time
        // order only while every date has the same fixed-width layout.
        List<JsonObject> reviews = rows("reviews").stream().filter(r -> s(r, "content_id").equals("1"))
                .sorted((a, b) -> s(b, "created_at").compareTo(s(a, "created_at"))).collect(Collectors.toList());
        assertEquals("Show reviews (" + reviews.size() + ")", text(details, R.id.tv_show_reviews));

        details.findViewById(R.id.tv_show_reviews).performClick();
        Intent intent = nextStarted();
        assertEquals("1", intent.getStringExtra("contentId"));
        ReviewActivity list = start(ReviewActivity.class, intent);
        RecyclerView rv = list.findViewById(R.id.recyclerViewReview);
        // Waits until every review has a bound row, then matches row i to review i.
        waitFor(() -> rv.getChildCount() == reviews.size());
        for (int i = 0; i < reviews.size(); i++) {
            // The reviewer comes from the review's user_id; the name shows first name, a space,
            // then last name.
            JsonObject review = reviews.get(i), user = row("users", s(review, "user_id"));
            View r = rv.getChildAt(i);
            assertEquals(s(user, "first_name") + " " + s(user, "last_name"), text(r, R.id.tv_full_name));
            // The rating text is parsed to a float and compared within 0.01.
            assertEquals(Float.parseFloat(s(review, "rating")), ((RatingBar) r.findViewById(R.id.ratingBar)).getRating(), 0.01);
            assertEquals(s(review, "description"), text(r, R.id.tv_review_description));
            assertEquals(Config.timeAgo(s(review, "created_at"), list.getBaseContext()), text(r, R.id.tv_created_at));
            waitFor(() -> loadedFromServer(r.findViewById(R.id.iv_profile_image)));
        }

        // File 3 has no reviews: the tap only toasts, and the null check proves no activity was
        // started.
        FileDetailsActivity none = openFile("3");
        none.findViewById(R.id.tv_show_reviews).performClick();
        assertEquals("No review found.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void addReviewNeedsLoginTitleAndDescriptionThenIsCounted() {
        launchMain();
        FileDetailsActivity details = openFile("3");
        // The fields are valid, so the refusal that follows comes from the login check alone.
        fillReview(details, "Great", "Works well.");
        details.findViewById(R.id.btn_add_review).performClick();
        assertEquals("Please log in to your account.", ShadowToast.getTextOfLatestToast());

        logIn();
        // Reopens the details after logIn so the screen is built with the logged-in user.
        details = openFile("3");
        fillReview(details, "", "Works well.");
        details.findViewById(R.id.btn_add_review).performClick();
        assertEquals("Please enter the review title.", ShadowToast.getTextOfLatestToast());
        fillReview(details, "Great", "");
        details.findViewById(R.id.btn_add_review).performClick();
        assertEquals("Please enter your review.", ShadowToast.getTextOfLatestToast());
        // Neither refusal reached the server.
        assertNull(server.lastRequest("add_review"));

        fillReview(details, "Great", "Works well.");
        ((RatingBar) details.findViewById(R.id.ratingBar)).setRating(3);
        details.findViewById(R.id.btn_add_review).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Your review has been submitted. Thank you.", dialogMessage());
        JsonObject sent = server.lastRequest("add_review");
        assertEquals("3", s(sent, "content_id"));
        assertEquals("1", s(sent, "user_id"));
        assertEquals("3.0", s(sent, "rating"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        FileDetailsActivity again = openFile("3");
        // The count now includes the new review, so the server kept the submitted one.
        assertEquals("Show reviews (1)", text(again, R.id.tv_show_reviews));
    }

    @Test
    public void reportAbuseNeedsLoginAndTextThenIsStored() {
        launchMain();
        ReportAbuseActivity report = openReportAbuse("2");
        ((TextView) report.findViewById(R.id.tf_report_abuse)).setText("Spam");
        report.findViewById(R.id.btn_send_report_abuse).performClick();
        // Without a login, the report is refused even though its text is filled.
        assertEquals("Please log in to your account.", ShadowToast.getTextOfLatestToast());

        logIn();
        report = openReportAbuse("2");
        report.findViewById(R.id.btn_send_report_abuse).performClick();
        // An empty description is refused, and nothing reaches the server.
        assertEquals("Please describe the abuse.", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("send_report_abuse"));

        ((TextView) report.findViewById(R.id.tf_report_abuse)).setText("Spam");
        report.findViewById(R.id.btn_send_report_abuse).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Your report has been submitted and will be checked soon.", dialogMessage());
        // Reads the first stored report from the server's reports table.
        JsonObject stored = rows("reports").get(0);
        assertEquals("1", s(stored, "user_id"));
        assertEquals("2", s(stored, "content_id"));
        assertEquals("Spam", s(stored, "report_abuse"));
        // The screen stays open while the dialog shows; the dialog's negative button then finishes
        // it.
        assertFalse(report.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(report::isFinishing);
    }

    /** Saves user_id 1 as LoginFragment does and relaunches, waiting until the splash has loaded the user. */
    private void logIn() {
        // commit writes at once, so the relaunch sees user_id 1.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_SHARED", Context.MODE_PRIVATE)
                .edit().putString("user_id", "1").commit();
        launchMain();
        // Waits until the app has loaded the user; otherwise later actions could still see no
        // login.
        waitFor(() -> ((AppController) RuntimeEnvironment.getApplication()).getId() != null);
    }

    /** FileDetailsActivity started with the "fileId" extra the app sends, once its details show. */
    private static FileDetailsActivity openFile(String id) {
        // Builds the intent the app would send; start checks that its component is
        // FileDetailsActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileDetailsActivity.class).putExtra("fileId", id);
        FileDetailsActivity details = start(FileDetailsActivity.class, intent);
        waitFor(() -> text(details, R.id.tv_title).length() > 0);
        return details;
    }

    /** The report abuse screen, opened from the file details toolbar item. */
    private static ReportAbuseActivity openReportAbuse(String fileId) {
        FileDetailsActivity details = openFile(fileId);
        Toolbar toolbar = details.findViewById(R.id.toolbar_file_details);
        // Runs the report item's action through the toolbar menu, as a tap on it would.
        toolbar.getMenu().performIdentifierAction(R.id.action_report_abuse, 0);
        Intent intent = nextStarted();
        assertEquals(fileId, intent.getStringExtra("contentId"));
        return start(ReportAbuseActivity.class, intent);
    }

    private static void fillReview(Activity details, String title, String description) {
        ((TextView) details.findViewById(R.id.tf_review_title)).setText(title);
        ((TextView) details.findViewById(R.id.tf_review_description)).setText(description);
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** True once Glide has replaced the ic_thumbnail placeholder with a picture from the server. */
    private static boolean loadedFromServer(ImageView image) {
        // Robolectric's bitmaps carry a description of their source, so a description without
        // ic_thumbnail means another picture was set.
        return image.getDrawable() instanceof BitmapDrawable
                && !shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getDescription().contains("ic_thumbnail");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Turns each element of the named table into a JsonObject; a row that is not an object throws.
     */
    private List<JsonObject> rows(String table) {
        return server.data().getAsJsonArray(table).asList().stream().map(JsonElement::getAsJsonObject).collect(Collectors.toList());
    }

    private JsonObject row(String table, String id) {
        // Returns the first row whose id matches; when none does, get throws
        // NoSuchElementException.
        return rows(table).stream().filter(r -> s(r, "id").equals(id)).findFirst().get();
    }

    private JsonObject fileTitled(String title) {
        return rows("files").stream().filter(f -> s(f, "title").equals(title)).findFirst().get();
    }

    private static String s(JsonObject o, String key) {
        // A missing key gives null from get, so this throws NullPointerException.
        return o.get(key).getAsString();
    }
}
