/*
 * Drives the blog screens end to end under Robolectric. Each test edits the stub server's post
 * data, launches the app through the splash, opens the blog tab, and checks what the post list,
 * post details, comment list and comment form show or send. AppTestCase's waitFor and nextStarted
 * run the main looper until Volley replies arrive and pick up the intents the app starts; the test
 * then builds those activities itself with start. Post data is edited before launchMain, so the
 * first request already sees the change. The helpers at the bottom read views by id and build
 * server timestamps.
 */
package com.callevel.neokapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.callevel.neokapp.activity.CommentActivity;
import com.callevel.neokapp.activity.MainActivity;
import com.callevel.neokapp.activity.PostDetailsActivity;
import com.callevel.neokapp.app.AppController;
import com.callevel.neokapp.app.Config;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The blog tab and post details with its comments, against the stub server. */
public class BlogTest extends AppTestCase {

    @Test
    public void blogTabListsPostsNewestFirstAndOpensOne() {
        // Dates post 2 five minutes back, so it is the newest row and its age reads "5 minutes
        // ago"; this must happen before launchMain starts the fetch.
        setPost("2", "created_at", ago(5));
        MainActivity main = launchMain();
        RecyclerView list = openBlog(main);

        // Four posts come from the server data; only the first two rows are checked, and their
        // order shows newest first.
        assertEquals(4, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Five tips for a faster phone", text(first, R.id.tv_post_title));
        assertEquals("Tips", text(first, R.id.tv_post_category));
        assertEquals("5 minutes ago", text(first, R.id.tv_post_created_at));
        assertEquals("How to report a problem", text(list.getChildAt(1), R.id.tv_post_title));
        // Big image card by default, with the post's image.
        ImageView image = first.findViewById(R.id.iv_post_image);
        // -1 is LayoutParams.MATCH_PARENT: the image fills the card's width in the big-card
        // layout.
        assertEquals(-1, image.getLayoutParams().width);
        waitForImage(image);

        // The tap only records a started intent carrying postId; Robolectric does not start it, so
        // the test builds the activity from that intent.
        first.performClick();
        Intent intent = nextStarted();
        assertEquals("2", intent.getStringExtra("postId"));
        PostDetailsActivity details = start(PostDetailsActivity.class, intent);
        // The title fills in only after the post's reply comes, so the test waits for it.
        waitFor(() -> text(details, R.id.textViewPostDetailsTitle).equals("Five tips for a faster phone"));
    }

    @Test
    public void postDetailsShowsThePostCountsViewsSharesAndBookmarks() {
        // Three hours back, so the date line reads "3 hours ago".
        setPost("1", "created_at", ago(180));
        RecyclerView list = openBlog(launchMain());
        PostDetailsActivity details = openPost(list, 0);

        assertEquals("New games every week", text(details, R.id.textViewPostDetailsTitle));
        assertEquals("News", text(details, R.id.textViewPostDetailsCategory));
        assertEquals("3 hours ago", text(details, R.id.textViewPostDetailsDate));
        assertEquals("121", text(details, R.id.textViewPostDetailsViews));
        waitForImage(details.findViewById(R.id.imageViewPostDetailsImage));
        WebView web = details.findViewById(R.id.webViewPostContents);
        // The post body is handed to the WebView as HTML data with a base URL; the checks require
        // the content right after <body> and no <p> tag anywhere in the page.
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<body>Each week we add new games to the catalogue."));
        assertFalse(page, page.contains("<p>"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.cardViewAddComment).getVisibility());
        assertEquals("Show comments (2)", text(details, R.id.tv_show_comments));

        shadowOf(details).clickMenuItem(R.id.action_post_share);
        // Sharing goes through a chooser, so the recorded intent wraps the real share intent in
        // EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // Expected text is the title, a blank line, then SHARE_POST_URL, the post id, a slash and
        // a hyphenated lower-case form of the title.
        assertEquals("New games every week\n\n" + Config.SHARE_POST_URL + "1/new-games-every-week",
                share.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(details).clickMenuItem(R.id.action_post_bookmark);
        assertEquals("Bookmark soon", ShadowToast.getTextOfLatestToast());

        // Closed before the post's reply comes: nothing is loaded into the closed screen.
        list.getChildAt(0).performClick();
        Intent again = nextStarted();
        // The screen is set up, paused, stopped and destroyed while the server holds the reply;
        // whileServerWaits then releases the reply and runs the looper, so a late reply that
        // throws on the closed screen fails the test.
        whileServerWaits(() -> Robolectric.buildActivity(PostDetailsActivity.class, again).setup().pause().stop().destroy());
    }

    @Test
    public void showCommentsListsApprovedCommentsOrSaysNoneFound() {
        setPost("1", "created_at", ago(60));
        RecyclerView list = openBlog(launchMain());
        // The second row's post has no comments: its add-comment card is hidden, and tapping show
        // comments only raises a toast.
        PostDetailsActivity noComments = openPost(list, 1);
        assertEquals("How to report a problem", text(noComments, R.id.textViewPostDetailsTitle));
        assertEquals(View.GONE, noComments.findViewById(R.id.cardViewAddComment).getVisibility());
        noComments.findViewById(R.id.tv_show_comments).performClick();
        assertEquals("No comment found.", ShadowToast.getTextOfLatestToast());

        PostDetailsActivity details = openPost(list, 0);
        RecyclerView comments = openComments(details);
        // Both comments are listed; the first row's author and text and the second row's text fix
        // their order.
        assertEquals(2, comments.getAdapter().getItemCount());
        assertEquals("Jamie Lee", text(comments.getChildAt(0), R.id.tv_author_name));
        assertEquals("Looking forward to it.", text(comments.getChildAt(0), R.id.tv_comment));
        assertEquals("Great news, thanks!", text(comments.getChildAt(1), R.id.tv_comment));
    }

    @Test
    public void commentFormChecksSendsAndOffersTheComments() {
        // Stores user_id 1 in USER_SHARED before launch; commit writes at once, so the app finds
        // it when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_SHARED", Context.MODE_PRIVATE).edit().putString("user_id", "1").commit();
        setPost("1", "created_at", ago(60));
        MainActivity main = launchMain();
        // Waits until the app has loaded that user; the comment form pre-fills name and email from
        // it.
        waitFor(() -> ((AppController) main.getApplication()).getId() != null);
        PostDetailsActivity details = openPost(openBlog(main), 0);
        TextView name = details.findViewById(R.id.tf_author_name);
        TextView email = details.findViewById(R.id.tf_author_email);
        TextView comment = details.findViewById(R.id.tf_comment);
        assertEquals("Alex Morgan", name.getText().toString());
        assertEquals("user@example.com", email.getText().toString());

        // Each case leaves the later fields wrong too: the first failing check answers.
        String[][] refused = {
                {"", "", "", "Please enter your full name."},
                {"Alex Morgan", "", "", "Please enter your email address."},
                {"Alex Morgan", "user@example", "", "Please enter a valid email address."},
                {"Alex Morgan", "user@example.com", "", "Please enter your comment."},
                {"Alex Morgan", "user@example.com", "ab", "Your comment should be at least 3 characters."}};
        // Each refused case must raise its toast and send nothing, so lastRequest for add_comment
        // stays null.
        for (String[] c : refused) {
            name.setText(c[0]);
            email.setText(c[1]);
            comment.setText(c[2]);
            details.findViewById(R.id.btn_add_comment).performClick();
            // Runs the looper once, so the toast posted by the click exists before it is read.
            waitFor(() -> true);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            assertNull(server.lastRequest("add_comment"));
        }

        // Name and email still hold the last refused case's valid values, so only the comment
        // changes.
        comment.setText("A new comment");
        details.findViewById(R.id.btn_add_comment).performClick();
        // Waits for both the request to reach the server and the result dialog to appear.
        waitFor(() -> server.lastRequest("add_comment") != null && ShadowDialog.getLatestDialog() != null);
        JsonObject sent = server.lastRequest("add_comment");
        assertEquals("1", sent.get("post_id").getAsString());
        assertEquals("Alex Morgan", sent.get("author_name").getAsString());
        assertEquals("user@example.com", sent.get("author_email").getAsString());
        assertEquals("A new comment", sent.get("comment").getAsString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Your comment has been submitted and will be displayed after admin approval.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The comment field is emptied after a send that succeeds.
        assertEquals("", comment.getText().toString());

        // Show comments from the dialog opens the post's comments.
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals("1", start(CommentActivity.class, nextStarted()).getIntent().getStringExtra("postId"));
    }

    /**
     * Taps the blog navigation item, waits for the list view to exist, then for at least two bound
     * rows, so callers can read rows 0 and 1.
     */
    private static RecyclerView openBlog(MainActivity main) {
        main.findViewById(R.id.navigation_blog).performClick();
        waitFor(() -> main.findViewById(R.id.recyclerViewPost) != null);
        RecyclerView list = main.findViewById(R.id.recyclerViewPost);
        waitFor(() -> list.getChildCount() > 1);
        return list;
    }

    /** Taps a row of the post list and waits for the details of its post. */
    private static PostDetailsActivity openPost(RecyclerView list, int row) {
        list.getChildAt(row).performClick();
        PostDetailsActivity details = start(PostDetailsActivity.class, nextStarted());
        // The views count fills in only from the post's reply, so it serves as the ready signal.
        waitFor(() -> text(details, R.id.textViewPostDetailsViews).length() > 0);
        return details;
    }

    private static RecyclerView openComments(PostDetailsActivity details) {
        details.findViewById(R.id.tv_show_comments).performClick();
        return startComments();
    }

    /**
     * Waits for at least one comment row; waitFor fails after ten seconds when the list stays
     * empty.
     */
    private static RecyclerView startComments() {
        CommentActivity comments = start(CommentActivity.class, nextStarted());
        RecyclerView list = comments.findViewById(R.id.recyclerViewComment);
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /** Waits until the image shows the loaded picture: the 96 px placeholder is replaced by one fitted to the view. */
    private static void waitForImage(ImageView image) {
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight() == image.getHeight());
    }

    /**
     * Changes every post with the given id in the server data in place; only requests made
     * afterwards see the change.
     */
    private void setPost(String id, String key, String value) {
        for (JsonElement p : server.data().getAsJsonArray("posts")) {
            if (p.getAsJsonObject().get("id").getAsString().equals(id)) p.getAsJsonObject().addProperty(key, value);
        }
    }

    /** Server time the given minutes ago. */
    private static String ago(int minutes) {
        // Formats local time in the server's pattern; at 10:30:00, ago(5) gives the same day at
        // 10:25:00. minutes * 60000L is computed as long, so large minute counts do not overflow
        // int.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    /**
     * Casts to TextView, so an id that names another kind of view throws ClassCastException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
