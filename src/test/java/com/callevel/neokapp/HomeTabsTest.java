/*
 * Drives MainActivity's apps and games home screens under Robolectric against a StubServer on port
 * 8765. It checks the slider, the ad row, the category grid, the three file rows, the
 * ResultFragment behind each more arrow, paged loading, category lists and the NoItemFragment
 * message screen. Each test starts from launchMain, and the view helpers read through current(),
 * so they look inside whatever fragment is in the main container at that moment. Tests that stop
 * the server start a new one on the same port afterward, so the server field again points to a
 * running server.
 */
package com.callevel.neokapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callevel.neokapp.activity.FileDetailsActivity;
import com.callevel.neokapp.activity.MainActivity;
import com.callevel.neokapp.fragment.AppFragment;
import com.callevel.neokapp.fragment.CategoryFragment;
import com.callevel.neokapp.fragment.GameFragment;
import com.callevel.neokapp.fragment.NoItemFragment;
import com.callevel.neokapp.fragment.ResultFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The apps and games tabs, their rows, categories and the message screen. */
public class HomeTabsTest extends AppTestCase {

    /**
     * Set by launchMain at the start of each test. current() reaches the fragment manager through
     * it, as do the title and Back calls, so every helper needs it to be set first.
     */
    private MainActivity main;

    /**
     * Checks the apps home as it first opens. Lists are read in their laid-out row order, except
     * the slides, which slides() sorts. The row counts 4, 5 and 10 are adapter item counts. The
     * latest row holds 10 items, while its more screen lists 13.
     */
    @Test
    public void appsTabShowsSliderAdsCategoriesAndRows() {
        main = launchMain();
        assertTrue(current() instanceof AppFragment);
        assertEquals(Arrays.asList("Try Daily Planner", "Photo Frames"), titles(R.id.recyclerViewAd, R.id.tv_ad_title));
        assertEquals(View.VISIBLE, view(R.id.cardViewAd).getVisibility());
        assertEquals(Arrays.asList("Tools", "Social", "Education", "Photo"), titles(R.id.recyclerViewCategory, R.id.tv_category_title));
        assertRow(R.id.recyclerViewSpecialFiles, 4, "Photo Frames", "Photo");
        assertRow(R.id.recyclerViewFeaturedFiles, 5, "Voice Recorder", "Tools");
        assertRow(R.id.recyclerViewLatestFiles, 10, "Simple Scanner", "Photo");

        assertEquals(View.VISIBLE, view(R.id.topSliderLayout).getVisibility());
        assertEquals(Arrays.asList("Chat with friends", "Learn maths", "Visit our website"), slides());
        clickSlide("Chat with friends");
        // A slide tied to a file starts FileDetailsActivity with the file id as a string extra.
        // The captured intent is handed to start(), and the extra is read back from the returned
        // activity's intent.
        assertEquals("3", start(FileDetailsActivity.class, nextStarted()).getIntent().getStringExtra("fileId"));
        clickSlide("Visit our website");
        // A slide with a link starts an ACTION_VIEW intent for that address instead of a details
        // screen.
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://localhost:8765/", web.getDataString());
    }

    /**
     * Choosing games in the bottom navigation replaces the fragment, so the test waits for
     * GameFragment before any view lookup. The games category grid uses a GridLayoutManager with 3
     * columns.
     */
    @Test
    public void gamesTabShowsTheSameForGames() {
        main = launchMain();
        main.findViewById(R.id.navigation_games).performClick();
        waitFor(() -> current() instanceof GameFragment);
        assertEquals(Arrays.asList("Sky Racer"), titles(R.id.recyclerViewAd, R.id.tv_ad_title));
        assertEquals(Arrays.asList("Action", "Puzzle", "Racing", "Sports"), titles(R.id.recyclerViewCategory, R.id.tv_category_title));
        assertEquals(3, ((GridLayoutManager) this.<RecyclerView>view(R.id.recyclerViewCategory).getLayoutManager()).getSpanCount());
        assertRow(R.id.recyclerViewSpecialFiles, 3, "Tile Match", "Puzzle");
        assertRow(R.id.recyclerViewFeaturedFiles, 4, "Tennis Rally", "Sports");
        assertRow(R.id.recyclerViewLatestFiles, 10, "Hoop Shot", "Sports");

        assertEquals(Arrays.asList("Drop the blocks", "Game news", "Kick off"), slides());
        clickSlide("Kick off");
        assertEquals("18", start(FileDetailsActivity.class, nextStarted()).getIntent().getStringExtra("fileId"));
        clickSlide("Game news");
        // The slide link keeps its path, here a blog address on the stub server.
        assertEquals("http://localhost:8765/blog/1", nextStarted().getDataString());
    }

    /**
     * Each arrow opens ResultFragment with its own title and the full list. assertMore presses
     * Back after each one, so the next arrow is clicked on the home screen again, and then on the
     * games home after the tab switch.
     */
    @Test
    public void eachMoreArrowOpensItsRowInResultFragment() {
        main = launchMain();
        assertMore(R.id.specialFilesMore, "Special apps", 4, "Photo Frames", "Quick Notes");
        assertMore(R.id.featuredFilesMore, "Featured apps", 5, "Voice Recorder", "Unit Converter");
        assertMore(R.id.latestFilesMore, "Latest apps", 13, "Simple Scanner", "Quick Notes");
        main.findViewById(R.id.navigation_games).performClick();
        waitFor(() -> current() instanceof GameFragment);
        assertMore(R.id.specialFilesMore, "Special games", 3, "Tile Match", "Block Drop");
        assertMore(R.id.featuredFilesMore, "Featured games", 4, "Tennis Rally", "Sky Racer");
        assertMore(R.id.latestFilesMore, "Latest games", 13, "Hoop Shot", "Block Drop");
    }

    @Test
    public void resultPagesAfterTheLastIdUntilAnEmptyPage() {
        // Adds 60 copies of the first seed file, with ids 100 to 159 and titles Old app 0 to 59.
        // Their created_at minute rises with i, so newest first they run from Old app 59 down to
        // Old app 0, after the 13 seed apps: 13 + 60 = 73 rows. deepCopy leaves the seed row
        // itself unchanged.
        for (int i = 0; i < 60; i++) {
            JsonObject file = server.data().getAsJsonArray("files").get(0).getAsJsonObject().deepCopy();
            file.addProperty("id", String.valueOf(100 + i));
            file.addProperty("title", "Old app " + i);
            file.addProperty("created_at", String.format("2023-01-01 10:%02d:00", i));
            server.data().getAsJsonArray("files").add(file);
        }
        main = launchMain();
        view(R.id.latestFilesMore).performClick();
        // The first page is 50 rows and is requested with last_id 0.
        waitFor(() -> current() instanceof ResultFragment && children(R.id.recyclerViewResult).size() == 50);
        assertEquals("0", server.lastRequest("get_latest_files").get("last_id").getAsString());

        // 13 seed apps, then the newest 37 added ones: the 50th is "Old app 23" (id 123).
        scrollToBottom();
        waitFor(() -> children(R.id.recyclerViewResult).size() == 73);
        // The next request follows the last shown id. That page brings the remaining 23 copies, so
        // index 50 is Old app 22 and the 73rd row, index 72, is Old app 0.
        assertEquals("123", server.lastRequest("get_latest_files").get("last_id").getAsString());
        List<String> titles = titles(R.id.recyclerViewResult, R.id.tv_file_title);
        assertEquals("Old app 22", titles.get(50));
        assertEquals("Old app 0", titles.get(72));

        // The next page is empty: nothing is added, and the next scroll asks again after the same id.
        scrollToBottom();
        // Old app 0 has id 100, so the third request follows it. The test waits for the progress
        // bar to leave VISIBLE, so the empty reply has been handled before the row count is
        // checked again.
        waitFor(() -> "100".equals(server.lastRequest("get_latest_files").get("last_id").getAsString()));
        waitFor(() -> view(R.id.progressBarFragmentResult).getVisibility() != View.VISIBLE);
        assertEquals(73, children(R.id.recyclerViewResult).size());

        // A page that fails after Back has left the grid: the apps home stays.
        server.stop();
        scrollToBottom();
        main.onBackPressed();
        settle();
        assertTrue(current() instanceof AppFragment);
        // A new server on the same port, so the server field points to a running server again.
        server = StubServer.start(8765);
    }

    @Test
    public void resultWithoutFilesSaysNoDataAndWithoutServerNoNetworkEvenAfterLeavingOrStopping() {
        // Setting every file's featured flag to "0" empties the featured list. The empty list
        // gives NoItemFragment with No data and a Go back button.
        for (JsonElement file : server.data().getAsJsonArray("files")) {
            file.getAsJsonObject().addProperty("featured", "0");
        }
        main = launchMain();
        view(R.id.featuredFilesMore).performClick();
        waitFor(() -> current() instanceof NoItemFragment);
        assertEquals("No data", this.<TextView>view(R.id.tv_message_title_no_item_fragment).getText().toString());
        assertEquals("Go back", this.<TextView>view(R.id.btn_retry_no_item_fragment).getText().toString());

        main.onBackPressed();
        waitFor(() -> current() instanceof AppFragment);
        // Only the apps home is left in the container: the message no longer shows through it.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.mainActivityRelativeLayoutContainer)).getChildCount());
        // Back before the empty reply: the apps home stays.
        view(R.id.featuredFilesMore).performClick();
        // Runs the click's fragment transaction at once, so Back acts on the opened screen rather
        // than on a pending one.
        main.getSupportFragmentManager().executePendingTransactions();
        main.onBackPressed();
        settle();
        assertTrue(current() instanceof AppFragment);

        // With no server the special-files request fails, and the message changes to No network
        // with a Try again button.
        server.stop();
        view(R.id.specialFilesMore).performClick();
        waitFor(() -> current() instanceof NoItemFragment);
        assertEquals("No network", this.<TextView>view(R.id.tv_message_title_no_item_fragment).getText().toString());
        assertEquals("Try again", this.<TextView>view(R.id.btn_retry_no_item_fragment).getText().toString());
        server = StubServer.start(8765);

        // The app is left (stopped) before the server fails the request: the message shows on return.
        main.onBackPressed();
        waitFor(() -> current() instanceof AppFragment);
        // With files removed from the data, the latest-files request fails and shows No network,
        // not No data.
        server.data().remove("files");
        whileServerWaits(() -> {
            view(R.id.latestFilesMore).performClick();
            main.getSupportFragmentManager().executePendingTransactions();
            mainController.pause().stop();
        });
        mainController.start().resume();
        // The test also waits for a created view, because the message text can only be read once
        // the fragment's view exists after the return.
        waitFor(() -> current() instanceof NoItemFragment && current().getView() != null);
        assertEquals("No network", this.<TextView>view(R.id.tv_message_title_no_item_fragment).getText().toString());
    }

    /**
     * Categories are clicked by their shown title. Social lists two files and Racing three. The
     * Chat Circle row opens file id 3, the same id the Chat with friends slide opens.
     */
    @Test
    public void aCategoryShowsOnlyItsFilesAndAFileOpensItsDetails() {
        main = launchMain();
        clickText(R.id.recyclerViewCategory, R.id.tv_category_title, "Social");
        waitFor(() -> current() instanceof CategoryFragment && children(R.id.recyclerViewCategoryFiles).size() == 2);
        assertEquals("Social", main.getTitle().toString());
        assertEquals(Arrays.asList("Friend Finder", "Chat Circle"), titles(R.id.recyclerViewCategoryFiles, R.id.tv_file_title));
        clickText(R.id.recyclerViewCategoryFiles, R.id.tv_file_title, "Chat Circle");
        assertEquals("3", start(FileDetailsActivity.class, nextStarted()).getIntent().getStringExtra("fileId"));

        main.findViewById(R.id.navigation_games).performClick();
        waitFor(() -> current() instanceof GameFragment);
        clickText(R.id.recyclerViewCategory, R.id.tv_category_title, "Racing");
        waitFor(() -> current() instanceof CategoryFragment && children(R.id.recyclerViewCategoryFiles).size() == 3);
        assertEquals(Arrays.asList("Drift Masters", "Street Sprint", "Sky Racer"), titles(R.id.recyclerViewCategoryFiles, R.id.tv_file_title));
    }

    /**
     * After a failed latest request and a restarted server, the message button returns to the apps
     * home. The back stack is empty and the category grid is rebuilt with its 4 rows.
     */
    @Test
    public void messageButtonGoesBackOrOpensTheAppsHome() {
        main = launchMain();
        server.stop();
        view(R.id.latestFilesMore).performClick();
        waitFor(() -> current() instanceof NoItemFragment);
        server = StubServer.start(8765);
        view(R.id.btn_retry_no_item_fragment).performClick();
        waitFor(() -> current() instanceof AppFragment && children(R.id.recyclerViewCategory).size() == 4);
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        // Only the apps home is left in the container: the message no longer shows through it.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.mainActivityRelativeLayoutContainer)).getChildCount());

        // The blog tab starts a fresh screen with nothing behind it.
        server.stop();
        main.findViewById(R.id.navigation_blog).performClick();
        waitFor(() -> current() instanceof NoItemFragment);
        // The blog tab's message screen has no back stack entry either. Its button still opens the
        // apps home, not the blog.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        server = StubServer.start(8765);
        view(R.id.btn_retry_no_item_fragment).performClick();
        waitFor(() -> current() instanceof AppFragment && children(R.id.recyclerViewCategory).size() == 4);
        assertEquals(Arrays.asList("Tools", "Social", "Education", "Photo"), titles(R.id.recyclerViewCategory, R.id.tv_category_title));
    }

    @Test
    public void noAdRowUnlessShowAdvertisingIsOne() {
        // With show_advertising "0", the ad card is GONE on both tabs and get_ads is never
        // requested. The wait for latest rows lets the home screen finish loading before the card
        // is checked.
        server.data().getAsJsonObject("settings").addProperty("show_advertising", "0");
        main = launchMain();
        waitFor(() -> children(R.id.recyclerViewLatestFiles).size() > 0);
        assertEquals(View.GONE, view(R.id.cardViewAd).getVisibility());
        main.findViewById(R.id.navigation_games).performClick();
        waitFor(() -> current() instanceof GameFragment && children(R.id.recyclerViewLatestFiles).size() > 0);
        assertEquals(View.GONE, view(R.id.cardViewAd).getVisibility());
        assertNull(server.lastRequest("get_ads"));
    }

    // --- helpers ---

    private Fragment current() {
        // The fragment now in the main container, or null if there is none. Each helper goes
        // through this, so helpers follow navigation without being told which screen is shown.
        return main.getSupportFragmentManager().findFragmentById(R.id.mainActivityRelativeLayoutContainer);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // requireView throws if the current fragment has no view yet, so call this only after
        // waiting for the screen. The cast is unchecked, so a wrong type fails at the caller's
        // assignment.
        return (T) current().requireView().findViewById(id);
    }

    /** The laid-out rows of a list of the current screen (none while it has no view). */
    private List<View> children(int listId) {
        List<View> views = new ArrayList<>();
        // The null check lets waits poll while a screen is still being created. A missing list, or
        // one that is not a RecyclerView, gives an empty list.
        View list = current().getView() == null ? null : current().getView().findViewById(listId);
        if (list instanceof RecyclerView) {
            // Only children that are laid out are counted, not the adapter's full item count.
            for (int i = 0; i < ((RecyclerView) list).getChildCount(); i++) views.add(((RecyclerView) list).getChildAt(i));
        }
        return views;
    }

    /** The texts of the shown rows of a list, waited for until it has rows. */
    private List<String> titles(int listId, int textId) {
        // Waits for at least one row before reading, so a list that is still loading is not read
        // as empty.
        waitFor(() -> children(listId).size() > 0);
        List<String> texts = new ArrayList<>();
        // Each row must hold a TextView with textId, or the cast or the getText call throws.
        for (View row : children(listId)) texts.add(((TextView) row.findViewById(textId)).getText().toString());
        return texts;
    }

    private void clickText(int listId, int textId, String text) {
        waitFor(() -> titles(listId, textId).contains(text));
        // The index comes from a fresh titles call. It lines up with children because both read
        // the same laid-out rows in the same order.
        children(listId).get(titles(listId, textId).indexOf(text)).performClick();
    }

    /** A home row: its count, its first file's title and category, and that file's image loaded. */
    private void assertRow(int listId, int count, String title, String category) {
        RecyclerView row = view(listId);
        // Waits on the adapter's item count rather than on laid-out children, since rows outside
        // the visible area may not be laid out.
        waitFor(() -> row.getAdapter().getItemCount() == count);
        View first = children(listId).get(0);
        assertEquals(title, ((TextView) first.findViewById(R.id.tv_file_title)).getText().toString());
        assertEquals(category, ((TextView) first.findViewById(R.id.tv_file_category)).getText().toString());
        ImageView image = first.findViewById(R.id.iv_file_image);
        // The placeholder is compared by pixels with sameAs. A different drawable object showing
        // the same placeholder image therefore still counts as not loaded.
        BitmapDrawable placeholder = (BitmapDrawable) main.getDrawable(R.drawable.ic_thumbnail);
        // Glide shows the placeholder until the file's own image has come from the server.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && !((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(placeholder.getBitmap()));
    }

    /** A more arrow: ResultFragment's title and its grid of that many files, newest first; then Back. */
    private void assertMore(int arrowId, String title, int count, String first, String last) {
        view(arrowId).performClick();
        // count is matched against laid-out children. first and last are then read at index 0 and
        // count - 1.
        waitFor(() -> current() instanceof ResultFragment && children(R.id.recyclerViewResult).size() == count);
        assertEquals(title, main.getTitle().toString());
        List<String> files = titles(R.id.recyclerViewResult, R.id.tv_file_title);
        assertEquals(first, files.get(0));
        assertEquals(last, files.get(count - 1));
        main.onBackPressed();
        // After Back, the test waits for the home screen with its categories laid out again, so
        // the next arrow is looked up on a ready view.
        waitFor(() -> !(current() instanceof ResultFragment) && children(R.id.recyclerViewCategory).size() > 0);
    }

    /** The titles of the slides, sorted (the pager holds its pages in its own order). */
    private List<String> slides() {
        // Collects every TextView below topSliderLayout, whatever the pager's page structure. It
        // waits until at least one text has appeared.
        waitFor(() -> !texts(view(R.id.topSliderLayout), new ArrayList<>()).isEmpty());
        List<String> titles = new ArrayList<>();
        for (TextView text : texts(view(R.id.topSliderLayout), new ArrayList<>())) titles.add(text.getText().toString());
        // Sorting with null uses the Strings' natural order, so the result does not depend on the
        // pager's page order.
        titles.sort(null);
        return titles;
    }

    /**
     * Depth-first walk that appends each TextView to found in tree order. found is returned, so
     * callers can start the walk with a new list.
     */
    private static List<TextView> texts(View v, List<TextView> found) {
        if (v instanceof TextView) found.add((TextView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), found);
        }
        return found;
    }

    /** Clicks the slide that shows that title, as a finger on it would. */
    private void clickSlide(String title) {
        View slide = null;
        for (TextView text : texts(view(R.id.topSliderLayout), new ArrayList<>())) {
            // If several texts match, the last one wins. If none matches, slide stays null and the
            // loop below throws.
            if (title.contentEquals(text.getText())) slide = text;
        }
        while (!slide.hasOnClickListeners()) slide = (View) slide.getParent();
        slide.performClick();
    }

    private void scrollToBottom() {
        NestedScrollView scroll = view(R.id.nestedScrollView);
        // Scrolling to the top first makes the second scrollTo an actual change. View.scrollTo
        // reports a scroll only when the position moves, so a list already at the bottom still
        // sees a scroll.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
    }
}
