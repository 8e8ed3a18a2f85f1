/*
 * Exercises MainActivity's toolbar menu screens under Robolectric: search, the pages list and
 * static pages, settings with their choice dialogs and language list, and the exit dialog on Back.
 * open clicks a menu item through the activity shadow, then waits until a fragment of the wanted
 * type is in the main container with its view created, so each returned fragment's view can be
 * used at once. Saved choices are checked in the USER_SHARED preferences and then in the screens
 * that read them back.
 */
package com.callevel.neokapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.callevel.neokapp.activity.MainActivity;
import com.callevel.neokapp.activity.PostDetailsActivity;
import com.callevel.neokapp.activity.SplashActivity;
import com.callevel.neokapp.fragment.BlogFragment;
import com.callevel.neokapp.fragment.LanguageFragment;
import com.callevel.neokapp.fragment.NoItemFragment;
import com.callevel.neokapp.fragment.PageFragment;
import com.callevel.neokapp.fragment.ResultFragment;
import com.callevel.neokapp.fragment.SearchFragment;
import com.callevel.neokapp.fragment.SettingFragment;
import com.callevel.neokapp.fragment.StaticPageFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Search, pages, settings, language and exit, from MainActivity. */
public class SettingsTest extends AppTestCase {

    /**
     * Set by launchMain in each test. The menu clicks, current() and the preferences all go
     * through it.
     */
    private MainActivity main;

    @Test
    public void searchListsMatchingGamesTitledWithKeyword() {
        main = launchMain();
        SearchFragment search = open(R.id.menu_toolbar_search, SearchFragment.class);
        View form = search.getView();
        // The games radio button is picked before typing. The request's type_id "2" and the
        // "Search: word" title show what was sent.
        form.findViewById(R.id.r_btn_games).performClick();
        ((EditText) form.findViewById(R.id.tf_keyboard)).setText("word");
        form.findViewById(R.id.btn_search).performClick();

        ResultFragment result = waitForFragment(ResultFragment.class);
        assertEquals("Search: word", main.getTitle().toString());
        assertEquals(List.of("Word Grid"), titles(result.getView().findViewById(R.id.recyclerViewResult), R.id.tv_file_title));
        assertEquals("2", server.lastRequest("get_files_by_search").get("type_id").getAsString());
    }

    @Test
    public void searchRefusesShortKeywordsAndSearchesAppsByDefault() {
        main = launchMain();
        SearchFragment search = open(R.id.menu_toolbar_search, SearchFragment.class);
        EditText keyword = search.getView().findViewById(R.id.tf_keyboard);
        View button = search.getView().findViewById(R.id.btn_search);

        // An empty keyword and then a two-letter one each give a toast and no request, and the
        // screen stays on SearchFragment.
        button.performClick();
        assertEquals(main.getString(R.string.txt_please_enter_keyword), ShadowToast.getTextOfLatestToast());
        keyword.setText("wo");
        button.performClick();
        assertEquals(main.getString(R.string.txt_keywords_should_be_at_least_3_characters), ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        assertTrue(current() instanceof SearchFragment);
        assertNull(server.lastRequest("get_files_by_search"));

        // Apps is the preselected type.
        keyword.setText("word");
        button.performClick();
        ResultFragment result = waitForFragment(ResultFragment.class);
        // The default search returns the app Word Coach, not the game Word Grid found above.
        assertEquals(List.of("Word Coach"), titles(result.getView().findViewById(R.id.recyclerViewResult), R.id.tv_file_title));
    }

    @Test
    public void pagesListServerPagesAndOpenOne() {
        main = launchMain();
        PageFragment pages = open(R.id.menu_toolbar_pages, PageFragment.class);
        RecyclerView list = pages.getView().findViewById(R.id.recyclerViewPage);
        // Waits for the adapter to hold 3 pages. titles then also waits until all three rows are
        // laid out.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(List.of("Help", "Contact", "FAQ"), titles(list, R.id.tv_page_title));

        // Position 2 is FAQ. The page's HTML is read from the last loadDataWithBaseURL call.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        StaticPageFragment page = waitForFragment(StaticPageFragment.class);
        assertEquals("FAQ", text(page.getView(), R.id.tvTheTitle));
        assertTrue(loaded(page).contains("<p>Reviews and comments show after approval.</p>"));
    }

    @Test
    public void pageRowsOpenSettingsTexts() {
        main = launchMain();
        // The three arrays are parallel: row i opens settings key i under title string i.
        int[] rows = {R.id.lnl_terms, R.id.lnl_privacy, R.id.lnl_about, R.id.lnl_advertisement};
        String[] keys = {"page_terms", "page_privacy", "page_about", "page_advertisement"};
        int[] titles = {R.string.txt_terms_and_conditions, R.string.txt_privacy_policy, R.string.txt_about_us, R.string.txt_advertisement};
        for (int i = 0; i < rows.length; i++) {
            // The pages list is reopened on each pass, because a row click replaces it with
            // StaticPageFragment.
            PageFragment pages = open(R.id.menu_toolbar_pages, PageFragment.class);
            pages.getView().findViewById(rows[i]).performClick();
            StaticPageFragment page = waitForFragment(StaticPageFragment.class);
            assertEquals(main.getString(titles[i]), text(page.getView(), R.id.tvTheTitle));
            String expected = server.data().getAsJsonObject("settings").get(keys[i]).getAsString();
            // The key is the assertion message, so a failure names the page that did not match.
            assertTrue(keys[i], loaded(page).contains("<body>" + expected + "</body>"));
        }
    }

    @Test
    public void pagesWithoutServerShowNoNetwork() {
        main = launchMain();
        server.stop();
        // Clicked directly rather than through open, because the screen that appears is
        // NoItemFragment, not PageFragment.
        shadowOf(main).clickMenuItem(R.id.menu_toolbar_pages);
        NoItemFragment none = waitForFragment(NoItemFragment.class);
        assertEquals(main.getString(R.string.txt_no_network), text(none.getView(), R.id.tv_message_title_no_item_fragment));
    }

    @Test
    public void pagesLeftBeforeTheirRequestFailsStayLeft() {
        main = launchMain();
        server.data().remove("pages");  // the server now fails the page request
        // A fixed row is opened before the failure comes: its page stays.
        whileServerWaits(() -> open(R.id.menu_toolbar_pages, PageFragment.class).getView().findViewById(R.id.lnl_terms).performClick());
        assertTrue(current() instanceof StaticPageFragment);
        // Settings is chosen before the failure comes: the settings stay.
        whileServerWaits(() -> {
            open(R.id.menu_toolbar_pages, PageFragment.class);
            // Settings is clicked after the pages screen is open, while its request is still
            // waiting.
            shadowOf(main).clickMenuItem(R.id.menu_toolbar_settings);
        });
        assertTrue(current() instanceof SettingFragment);
    }

    @Test
    public void settingsShowAppInfoAndOpenMailWebsiteShare() {
        main = launchMain();
        // interstitial_ad_status is "1" in the seed; the stand-in never loads an ad, so none shows.
        SettingFragment settings = open(R.id.menu_toolbar_settings, SettingFragment.class);
        View v = settings.getView();
        assertEquals("Store Demo", text(v, R.id.tvAppName));
        assertEquals("Apps, games and news in one place.", text(v, R.id.tvAppDescription));
        // The version text is the released label, a space, then the version name.
        assertEquals(main.getString(R.string.txt_released) + " 1.2.0", text(v, R.id.tvVersion));
        assertEquals("support@example.com", text(v, R.id.tvEmail));
        assertEquals("http://localhost:8765/", text(v, R.id.tvWebsite));

        v.findViewById(R.id.linearLayoutEmail).performClick();
        // Mail and share go through a chooser, and chosen unwraps the inner intent. The website
        // row starts its intent directly.
        Intent mail = chosen();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        v.findViewById(R.id.linearLayoutWebsite).performClick();
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://localhost:8765/", web.getDataString());

        v.findViewById(R.id.lnl_share_application).performClick();
        Intent share = chosen();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the description string followed directly by the website address, with
        // no separator.
        assertEquals(main.getString(R.string.txt_share_application_description) + "http://localhost:8765/",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void savedLayoutAndTextSizeAreShownAgainAndFollowed() {
        main = launchMain();
        SettingFragment settings = open(R.id.menu_toolbar_settings, SettingFragment.class);
        // Defaults: big image card, medium text.
        assertEquals(main.getString(R.string.txt_post_with_big_image), text(settings.getView(), R.id.tv_rv_type));
        assertEquals(main.getString(R.string.txt_medium), text(settings.getView(), R.id.tv_text_size));
        // Item 1 of the layout dialog saves rv_post_small_image_card. Items 2 and 0 of the size
        // dialog save "18" and "15".
        choose(settings.getView().findViewById(R.id.lnl_rv_type), 1);
        choose(settings.getView().findViewById(R.id.lnl_text_size), 2);
        SharedPreferences prefs = main.getSharedPreferences("USER_SHARED", Context.MODE_PRIVATE);
        assertEquals("rv_post_small_image_card", prefs.getString("rv_type", null));
        assertEquals("18", prefs.getString("text_size", null));

        // Reopening settings shows the saved choices, Large for "18" and Small after "15".
        settings = open(R.id.menu_toolbar_settings, SettingFragment.class);
        assertEquals(main.getString(R.string.txt_post_with_small_image), text(settings.getView(), R.id.tv_rv_type));
        assertEquals(main.getString(R.string.txt_large), text(settings.getView(), R.id.tv_text_size));
        choose(settings.getView().findViewById(R.id.lnl_text_size), 0);
        assertEquals("15", prefs.getString("text_size", null));
        assertEquals(main.getString(R.string.txt_small), text(settings.getView(), R.id.tv_text_size));

        // The blog shows small image cards.
        main.findViewById(R.id.navigation_blog).performClick();
        BlogFragment blog = waitForFragment(BlogFragment.class);
        RecyclerView posts = blog.getView().findViewById(R.id.recyclerViewPost);
        waitFor(() -> posts.getAdapter().getItemCount() > 0 && posts.getChildCount() > 0);
        // The first child of the first post row is a horizontal LinearLayout, as used by the small
        // image card layout.
        LinearLayout row = (LinearLayout) ((ViewGroup) posts.getChildAt(0)).getChildAt(0);
        assertEquals(LinearLayout.HORIZONTAL, row.getOrientation());

        // Post text and static pages use size 15.
        posts.getChildAt(0).performClick();
        PostDetailsActivity post = start(PostDetailsActivity.class, nextStarted());
        WebView postText = post.findViewById(R.id.webViewPostContents);
        // The saved text size 15 becomes the WebView's default font size, in posts and in static
        // pages.
        assertEquals(15, postText.getSettings().getDefaultFontSize());
        open(R.id.menu_toolbar_pages, PageFragment.class).getView().findViewById(R.id.lnl_about).performClick();
        StaticPageFragment page = waitForFragment(StaticPageFragment.class);
        assertEquals(15, ((WebView) page.getView().findViewById(R.id.staticPageWebView)).getSettings().getDefaultFontSize());
    }

    @Test
    public void languageChoiceIsSavedAndAppliedAfterRestart() {
        main = launchMain();
        SettingFragment settings = open(R.id.menu_toolbar_settings, SettingFragment.class);
        assertEquals("English", text(settings.getView(), R.id.tv_language_title));
        settings.getView().findViewById(R.id.lnl_language).performClick();
        LanguageFragment languages = waitForFragment(LanguageFragment.class);
        ListView list = languages.getView().findViewById(R.id.listViewLanguage);
        // Two languages come from the server, and each adapter item is a plain title string.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("English", list.getAdapter().getItem(0));
        assertEquals("العربية", list.getAdapter().getItem(1));

        // Picking item 1 saves its locale, direction and title. It then starts a restart intent
        // that carries FLAG_ACTIVITY_CLEAR_TASK.
        shadowOf(list).performItemClick(1);
        SharedPreferences prefs = main.getSharedPreferences("USER_SHARED", Context.MODE_PRIVATE);
        assertEquals("ar", prefs.getString("lang_locale", null));
        assertEquals("rtl", prefs.getString("lang_direction", null));
        assertEquals("العربية", prefs.getString("lang_title", null));

        Intent restart = nextStarted();
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The restart is replayed by hand: SplashActivity from the captured intent, then
        // MainActivity from the intent the splash starts.
        start(SplashActivity.class, restart);
        main = start(MainActivity.class, nextStarted());
        assertEquals("ar", server.lastRequest("get_all_settings").get("locale").getAsString());

        settings = open(R.id.menu_toolbar_settings, SettingFragment.class);
        assertEquals("العربية", text(settings.getView(), R.id.tv_language_title));
        open(R.id.menu_toolbar_pages, PageFragment.class).getView().findViewById(R.id.lnl_terms).performClick();
        // Static page HTML opens with dir set from the saved lang_direction, here rtl.
        assertTrue(loaded(waitForFragment(StaticPageFragment.class)).startsWith("<html dir='rtl'>"));
    }

    @Test
    public void languageSwitchOffShowsDisabledMessage() {
        // switch_language "0" gives a disabled toast, no get_languages request, and the settings
        // screen stays.
        server.data().getAsJsonObject("settings").addProperty("switch_language", "0");
        main = launchMain();
        SettingFragment settings = open(R.id.menu_toolbar_settings, SettingFragment.class);
        settings.getView().findViewById(R.id.lnl_language).performClick();
        waitFor(() -> true);
        assertEquals(main.getString(R.string.txt_language_change_is_disabled), ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof SettingFragment);
        assertNull(server.lastRequest("get_languages"));
    }

    @Test
    public void backOnMainScreenAsksToExitAndNoKeepsApp() {
        main = launchMain();
        // Back on the home screen shows the exit confirmation instead of closing the activity.
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.txt_confirm_exit),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button closes the dialog and leaves the activity running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    private <T extends Fragment> T open(int menuItem, Class<T> type) {
        // The menu item is clicked through the activity shadow, as if chosen from the toolbar.
        shadowOf(main).clickMenuItem(menuItem);
        return waitForFragment(type);
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainActivityRelativeLayoutContainer);
    }

    private <T extends Fragment> T waitForFragment(Class<T> type) {
        // Waits for both the type and a created view, so getView on the returned fragment is not
        // null.
        waitFor(() -> type.isInstance(current()) && current().getView() != null);
        return type.cast(current());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The titles of a list's rows, once the rows are laid out. */
    private static List<String> titles(RecyclerView list, int titleId) {
        // Waits until every adapter item has a laid-out child, so it returns only once all rows
        // are laid out.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() == list.getAdapter().getItemCount());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(text(list.getChildAt(i), titleId));
        return out;
    }

    private static String loaded(StaticPageFragment page) {
        // Reads the HTML the fragment passed to loadDataWithBaseURL, as recorded by the WebView
        // shadow.
        return shadowOf((WebView) page.getView().findViewById(R.id.staticPageWebView)).getLastLoadDataWithBaseURL().data;
    }

    /** The intent inside the chooser the app started. */
    private static Intent chosen() {
        Intent chooser = nextStarted();
        // Fails unless the next started intent is a chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Opens a settings choice dialog, picks an item and saves. */
    private static void choose(View row, int item) {
        row.performClick();
        waitFor(() -> true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item is picked in the dialog's list, and then the positive button is pressed. The
        // wait ends once the dialog is closed.
        shadowOf(dialog.getListView()).performItemClick(item);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
    }
}
