/*
 * Keeps state for the whole process in the Application object: a Volley request queue built on
 * first use, and plain String fields for settings, ad values and the current user. onCreate stores
 * the instance in a static field, so any class can reach it through getInstance once the
 * application has started. Every String field has a setter, and some have a getter. None of them
 * checks or copies its value, so the last write wins. BlogFragment sends its requests through
 * addToRequestQueue and cancels them by tag through getRequestQueue. AccountFragment reads the
 * user fields and clears the id on logout.
 */
package com.callevel.neokapp.app;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the request queue and the settings, AdMob values and user loaded at
 * start. Every value stays null until the splash screen sets it; a null id means logged out.
 */
public class AppController extends Application {

    /**
     * Written only in onCreate, and nothing resets it, so every later getInstance call returns
     * this same object.
     */
    private static AppController mInstance;

    /**
     * Null until the first getRequestQueue call. After that one queue serves every caller, so a
     * cancelAll by tag reaches requests that any class added.
     */
    private RequestQueue mRequestQueue;

    // Settings.
    private String app_name;
    private String app_description;
    private String website_url;
    private String installation_url;
    private String terms_url;
    private String email_address;
    private String phone1;
    private String phone2;
    private String address;
    private String latitude;
    private String longitude;
    private String calendar_type;
    private String timezone;
    private String light_logo_mobile;
    private String dark_logo_mobile;
    private String breadcrumbs_image;
    private String light_ic_launcher;
    private String dark_ic_launcher;
    private String facebook;
    private String instagram;
    private String whatsapp;
    private String telegram;
    private String skype;
    private String twitter;
    private String linkedin;
    private String custom;
    private String onesignal_app_id;
    private String onesignal_rest_api_key;
    private String youtube_api_key;
    private String google_map_api_key;
    /**
     * The four page values are stored and returned as given; nothing here reads or changes them.
     */
    private String page_terms;
    private String page_privacy;
    private String page_about;
    private String page_advertisement;
    private String maintenance_text;
    private String maintenance_android;
    private String registration;
    private String email_verification;
    private String mobile_verification;
    private String show_advertising;
    private String switch_language;
    private String locale;

    // AdMob.
    private String application_id;
    /**
     * These are Strings like every value here, so a reader that needs a number or a flag from
     * interstitial_ad_clicks or a status field must parse it.
     */
    private String app_open_ad_unit_id;
    private String app_open_ad_status;
    private String banner_ad_unit_id;
    private String banner_ad_size;
    private String banner_ad_status;
    private String interstitial_ad_unit_id;
    private String interstitial_ad_clicks;
    private String interstitial_ad_status;

    // User.
    private String id;
    private String email;
    private String first_name;
    private String last_name;
    private String mobile;
    private String image;
    private String onesignal_player_id;
    private String role_id;
    private String status_id;
    private String last_login;
    private String created_at;

    /**
     * The instance is published only after super.onCreate has run.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * Returns null if called before onCreate has run. The synchronized keyword covers only this
     * read of the field.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Built from the application context on the first call, so the queue lives as long as the
     * process and keeps no activity alive. Volley.newRequestQueue also starts its dispatcher
     * threads.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Goes through getRequestQueue, so the first request also creates the queue. The tag set on
     * req, such as BlogFragment's fragment instance, is what cancelAll matches later.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /**
     * Like every getter here, returns null until the matching setter has run.
     */
    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_description() {
        return app_description;
    }

    public void setApp_description(String app_description) {
        this.app_description = app_description;
    }

    public String getWebsite_url() {
        return website_url;
    }

    public void setWebsite_url(String website_url) {
        this.website_url = website_url;
    }

    public void setInstallation_url(String installation_url) {
        this.installation_url = installation_url;
    }

    public void setTerms_url(String terms_url) {
        this.terms_url = terms_url;
    }

    public String getEmail_address() {
        return email_address;
    }

    public void setEmail_address(String email_address) {
        this.email_address = email_address;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setCalendar_type(String calendar_type) {
        this.calendar_type = calendar_type;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setLight_logo_mobile(String light_logo_mobile) {
        this.light_logo_mobile = light_logo_mobile;
    }

    public void setDark_logo_mobile(String dark_logo_mobile) {
        this.dark_logo_mobile = dark_logo_mobile;
    }

    public void setBreadcrumbs_image(String breadcrumbs_image) {
        this.breadcrumbs_image = breadcrumbs_image;
    }

    public void setLight_ic_launcher(String light_ic_launcher) {
        this.light_ic_launcher = light_ic_launcher;
    }

    public void setDark_ic_launcher(String dark_ic_launcher) {
        this.dark_ic_launcher = dark_ic_launcher;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public void setWhatsapp(String whatsapp) {
        this.whatsapp = whatsapp;
    }

    public void setTelegram(String telegram) {
        this.telegram = telegram;
    }

    public void setSkype(String skype) {
        this.skype = skype;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public void setLinkedin(String linkedin) {
        this.linkedin = linkedin;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setOnesignal_app_id(String onesignal_app_id) {
        this.onesignal_app_id = onesignal_app_id;
    }

    public void setOnesignal_rest_api_key(String onesignal_rest_api_key) {
        this.onesignal_rest_api_key = onesignal_rest_api_key;
    }

    public void setYoutube_api_key(String youtube_api_key) {
        this.youtube_api_key = youtube_api_key;
    }

    public void setGoogle_map_api_key(String google_map_api_key) {
        this.google_map_api_key = google_map_api_key;
    }

    /**
     * Returns whatever setPage_terms last stored, without a copy or a default.
     */
    public String getPage_terms() {
        return page_terms;
    }

    public void setPage_terms(String page_terms) {
        this.page_terms = page_terms;
    }

    public String getPage_privacy() {
        return page_privacy;
    }

    public void setPage_privacy(String page_privacy) {
        this.page_privacy = page_privacy;
    }

    public String getPage_about() {
        return page_about;
    }

    public void setPage_about(String page_about) {
        this.page_about = page_about;
    }

    public String getPage_advertisement() {
        return page_advertisement;
    }

    public void setPage_advertisement(String page_advertisement) {
        this.page_advertisement = page_advertisement;
    }

    public String getMaintenance_text() {
        return maintenance_text;
    }

    public void setMaintenance_text(String maintenance_text) {
        this.maintenance_text = maintenance_text;
    }

    public String getMaintenance_android() {
        return maintenance_android;
    }

    public void setMaintenance_android(String maintenance_android) {
        this.maintenance_android = maintenance_android;
    }

    public void setRegistration(String registration) {
        this.registration = registration;
    }

    public void setEmail_verification(String email_verification) {
        this.email_verification = email_verification;
    }

    public void setMobile_verification(String mobile_verification) {
        this.mobile_verification = mobile_verification;
    }

    /**
     * Returns a String, so a caller tests it by comparing text, not as a boolean.
     */
    public String getShow_advertising() {
        return show_advertising;
    }

    public void setShow_advertising(String show_advertising) {
        this.show_advertising = show_advertising;
    }

    public String getSwitch_language() {
        return switch_language;
    }

    public void setSwitch_language(String switch_language) {
        this.switch_language = switch_language;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setApplication_id(String application_id) {
        this.application_id = application_id;
    }

    public void setApp_open_ad_unit_id(String app_open_ad_unit_id) {
        this.app_open_ad_unit_id = app_open_ad_unit_id;
    }

    public void setApp_open_ad_status(String app_open_ad_status) {
        this.app_open_ad_status = app_open_ad_status;
    }

    public String getBanner_ad_unit_id() {
        return banner_ad_unit_id;
    }

    public void setBanner_ad_unit_id(String banner_ad_unit_id) {
        this.banner_ad_unit_id = banner_ad_unit_id;
    }

    public void setBanner_ad_size(String banner_ad_size) {
        this.banner_ad_size = banner_ad_size;
    }

    public String getBanner_ad_status() {
        return banner_ad_status;
    }

    public void setBanner_ad_status(String banner_ad_status) {
        this.banner_ad_status = banner_ad_status;
    }

    public String getInterstitial_ad_unit_id() {
        return interstitial_ad_unit_id;
    }

    public void setInterstitial_ad_unit_id(String interstitial_ad_unit_id) {
        this.interstitial_ad_unit_id = interstitial_ad_unit_id;
    }

    public void setInterstitial_ad_clicks(String interstitial_ad_clicks) {
        this.interstitial_ad_clicks = interstitial_ad_clicks;
    }

    public String getInterstitial_ad_status() {
        return interstitial_ad_status;
    }

    public void setInterstitial_ad_status(String interstitial_ad_status) {
        this.interstitial_ad_status = interstitial_ad_status;
    }

    /**
     * AccountFragment's logout sets this to null.
     */
    public String getId() {
        return id;
    }

    /**
     * Passing null marks the user as logged out, as logout does; no other field changes with it.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Read once by AccountFragment when it builds its view.
     */
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * AccountFragment shows this and the last name joined by one space.
     */
    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * AccountFragment appends this to PROFILE_IMAGE_URL, so it holds a file name, not a full
     * address.
     */
    public String getImage() {
        return image;
    }

    /**
     * The picture AccountFragment shows changes only when its view is created again, because it
     * reads this value once in onCreateView.
     */
    public void setImage(String image) {
        this.image = image;
    }

    public void setOnesignal_player_id(String onesignal_player_id) {
        this.onesignal_player_id = onesignal_player_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setStatus_id(String status_id) {
        this.status_id = status_id;
    }

    public void setLast_login(String last_login) {
        this.last_login = last_login;
    }

    /**
     * Stored as given; nothing here turns it into relative text, as BlogFragment does for post
     * dates.
     */
    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
