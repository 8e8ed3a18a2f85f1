/*
 * Holds constants that are fixed when the class loads, plus three static helpers. Callers build a
 * full image address by adding a file name to a folder constant, as PostAdapter and
 * AccountFragment do, so each folder keeps its trailing slash. Endpoint constants are complete
 * addresses that go straight into Volley requests, as GET_POSTS does in BlogFragment.
 */
package com.callevel.neokapp.app;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.util.Patterns;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * App settings: the server address, the endpoints and image folders built from it, the default
 * language, and small helpers shared by the screens.
 */
public class Config {

    // The server address. Every endpoint and image folder below is built from it.
    public static final String SERVER_URL = "http://localhost:8765/";

    /**
     * Private, so only the built constants below are used outside this class. The trailing slash
     * lets a name be added with a plain "+": GET_POSTS resolves to SERVER_URL + "api/get_posts".
     */
    private static final String API_URL = SERVER_URL + "api/";
    private static final String IMAGE_URL = SERVER_URL + "images/";

    public static final String GET_ALL_SETTINGS = API_URL + "get_all_settings";
    public static final String GET_ADMOB_CONFIGURATION = API_URL + "get_admob_configuration";
    public static final String GET_USER_DETAILS = API_URL + "get_user_details";
    public static final String GET_LATEST_VERSION = API_URL + "get_latest_version";
    public static final String GET_POST_DETAILS = API_URL + "get_post_details";
    public static final String GET_POSTS = API_URL + "get_posts";
    public static final String GET_ADS = API_URL + "get_ads";
    public static final String ADD_COMMENT = API_URL + "add_comment";
    public static final String GET_COMMENTS = API_URL + "get_comments";
    public static final String GET_REVIEWS = API_URL + "get_reviews";
    public static final String ADD_REVIEW = API_URL + "add_review";
    public static final String PERFORM_EDIT_PROFILE_IMAGE = API_URL + "perform_edit_profile_image";
    public static final String SEND_REPORT_ABUSE = API_URL + "send_report_abuse";
    public static final String GET_IMAGES_SLIDER = API_URL + "get_images_slider";
    public static final String GET_CATEGORIES = API_URL + "get_categories";
    public static final String GET_SPECIAL_FILES = API_URL + "get_special_files";
    public static final String GET_FEATURED_FILES = API_URL + "get_featured_files";
    public static final String GET_LATEST_FILES = API_URL + "get_latest_files";
    public static final String GET_FILES_BY_SEARCH = API_URL + "get_files_by_search";
    public static final String GET_FILES_BY_CATEGORY = API_URL + "get_files_by_category";
    public static final String GET_FILE_DETAILS = API_URL + "get_file_details";
    public static final String GET_PAGES = API_URL + "get_pages";
    public static final String GET_LANGUAGES = API_URL + "get_languages";
    public static final String PERFORM_LOGIN = API_URL + "perform_login";
    public static final String PERFORM_REGISTER = API_URL + "perform_register";

    /**
     * Each ends in "/", so POST_IMAGE_URL + "a.jpg" gives SERVER_URL + "images/posts/a.jpg".
     */
    public static final String POST_IMAGE_URL = IMAGE_URL + "posts/";
    public static final String PROFILE_IMAGE_URL = IMAGE_URL + "profiles/";
    public static final String SLIDER_IMAGE_URL = IMAGE_URL + "slider/";
    public static final String FILE_IMAGE_URL = IMAGE_URL + "files/";
    public static final String CATEGORY_IMAGE_URL = IMAGE_URL + "categories/";
    public static final String AD_IMAGE_URL = IMAGE_URL + "ads/";

    public static final String SHARE_POST_URL = SERVER_URL + "blog/";
    /**
     * The application share link is the bare server address, with no path added.
     */
    public static final String SHARE_APPLICATION_URL = SERVER_URL;

    // Defaults used until the user picks a language.
    public static final String LOCALE = "en";
    public static final String DIRECTION = "ltr";
    public static final String LANGUAGE = "English";

    // Ask the server for the latest version at start.
    public static final boolean CHECK_VERSION = true;

    /**
     * Applies the locale to the resources of the given context, so its later strings use it.
     */
    public static void changeLocale(Context context, Locale locale) {
        // setDefault changes the default locale for the whole process, not only for this context,
        // so later date and number formatting follows it too.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // The layout direction comes from the locale, so a right-to-left language also mirrors the
        // layouts.
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Turns a server time (yyyy-MM-dd HH:mm:ss) into relative text such as "5 minutes ago".
     */
    public static String timeAgo(String dateTime, Context context) {
        try {
            // Parsing with Locale.ENGLISH reads the digits the same way whatever default
            // changeLocale has set. No zone is set on the format, so the text is read in the
            // device's default time zone. MINUTE_IN_MILLIS makes minutes the finest unit reported.
            long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(dateTime).getTime();
            return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (ParseException e) {
            // Text that does not match the pattern comes back unchanged, so the caller still has
            // something to show.
            return dateTime;
        }
    }

    public static boolean isEmailValid(String email) {
        // Uses the platform's email pattern. A null email throws instead of returning false.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
