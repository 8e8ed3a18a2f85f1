/*
 * Shows the settings screen: the app's name, description and contact links, plus three preferences
 * read from and written to the "USER_SHARED" SharedPreferences file. onCreateView binds the views
 * and click handlers, then calls rvType, textSize and selectLanguage, which must run after prefs
 * and the views are assigned because they read both at once. The list-layout and text-size dialogs
 * save a choice as soon as a row is tapped, storing both a value and its display label. They also
 * keep a checked-index field so the next dialog opens on the current choice. The language row
 * hands off to LanguageFragment only when the application allows switching.
 */
package com.callevel.neokapp.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.callevel.neokapp.R;
import com.callevel.neokapp.app.AppController;
import com.callevel.neokapp.app.Config;

public class SettingFragment extends Fragment {

    private TextView tv_rv_type, tv_text_size, tv_language_title;
    /**
     * Index of the saved choice in each dialog's list. It is read each time a dialog is built so
     * that row opens checked, and the dialog listeners update it after saving.
     */
    private int rv_type_checked_item, text_size_checked_item;
    /**
     * result holds the label of the last tapped dialog row. theTitle starts as the incoming screen
     * title and is later overwritten by selectLanguage with the language screen's title.
     */
    private String result, theTitle, theSubTitle;
    /**
     * Assigned in onCreateView before rvType, textSize and selectLanguage run, since all three
     * read from it.
     */
    SharedPreferences prefs;
    private TextView tvAppName, tvAppDescription, tvVersion;
    private LinearLayout lnl_rv_type, lnl_text_size, lnl_language;
    private TextView tvEmail, tvWebsite;
    private LinearLayout linearLayoutEmail, linearLayoutWebsite;
    private LinearLayout lnl_about, lnl_privacy, lnl_terms, lnl_advertisement,lnl_share_application;
    private TextView tvAbout, tvPrivacy, tvTerms, tvAdvertisement;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        // Requires the caller to set arguments holding a "theTitle" entry; that title is then also
        // set on the hosting activity.
        theTitle = getArguments().getString("theTitle");

        // Set Activity title
        getActivity().setTitle(theTitle);

        // Sharedpreferences
        prefs = getActivity().getSharedPreferences("USER_SHARED", Context.MODE_PRIVATE);

        // Instantiate
        tvAppName = view.findViewById(R.id.tvAppName);
        // The name, description, email and website all come from the AppController application
        // object, so the host app's Application must be that class for these casts to work.
        tvAppName.setText(((AppController) getActivity().getApplication()).getApp_name());

        tvAppDescription = view.findViewById(R.id.tvAppDescription);
        tvAppDescription.setText(((AppController) getActivity().getApplication()).getApp_description());

        tvVersion = view.findViewById(R.id.tvVersion);
        // The release line is the localized prefix followed by a version number fixed in this
        // code.
        tvVersion.setText(getString(R.string.txt_released) + " 1.2.0");

        tv_rv_type = view.findViewById(R.id.tv_rv_type);
        tv_text_size = view.findViewById(R.id.tv_text_size);
        lnl_rv_type = view.findViewById(R.id.lnl_rv_type);
        lnl_text_size = view.findViewById(R.id.lnl_text_size);
        tv_language_title = view.findViewById(R.id.tv_language_title);
        lnl_language = view.findViewById(R.id.lnl_language);

        lnl_terms = view.findViewById(R.id.lnl_terms);
        lnl_privacy = view.findViewById(R.id.lnl_privacy);
        lnl_about = view.findViewById(R.id.lnl_about);
        lnl_advertisement = view.findViewById(R.id.lnl_advertisement);

        tvEmail = view.findViewById(R.id.tvEmail);
        tvEmail.setText(((AppController) getActivity().getApplication()).getEmail_address());

        linearLayoutEmail = view.findViewById(R.id.linearLayoutEmail);
        linearLayoutEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String email = ((AppController) getActivity().getApplication()).getEmail_address();

                String[] TO = {email};

                // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps. The
                // recipient goes into EXTRA_EMAIL as a one-element array because that extra takes
                // a String array.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);

                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });

        tvWebsite = view.findViewById(R.id.tvWebsite);
        tvWebsite.setText(((AppController) getActivity().getApplication()).getWebsite_url());
        linearLayoutWebsite = view.findViewById(R.id.linearLayoutWebsite);
        linearLayoutWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = ((AppController) getActivity().getApplication()).getWebsite_url();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });


        lnl_share_application = view.findViewById(R.id.lnl_share_application);
        lnl_share_application.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                // The share text is the localized description with Config.SHARE_APPLICATION_URL
                // appended directly, with no separator added here; the app name becomes the
                // subject.
                String shareBody = getString(R.string.txt_share_application_description)+Config.SHARE_APPLICATION_URL;

                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });

        // Call methods
        rvType();

        textSize();

        selectLanguage();

        return view;
    }

    /**
     * Shows the saved list-layout label and wires its dialog. Two keys are kept in step: rv_type
     * holds the layout id and rv_type_title holds the label shown here. With nothing saved, the
     * big-image id and its label are used.
     */
    public void rvType() {

        String rv_type = prefs.getString("rv_type", "rv_post_big_image_card");
        String rv_type_title = prefs.getString("rv_type_title", getString(R.string.txt_post_with_big_image));
        tv_rv_type.setText(rv_type_title);

        // Any stored value other than the two known ids leaves row 0 (big image) checked.
        rv_type_checked_item = 0;

        // big image card
        if (rv_type.equals("rv_post_big_image_card")) {
            rv_type_checked_item = 0;
        }

        // small image card
        if (rv_type.equals("rv_post_small_image_card")) {
            rv_type_checked_item = 1;
        }

        // custom list of items
        String rvTypeItems[] = new String[]{
                getString(R.string.txt_post_with_big_image),
                getString(R.string.txt_post_with_small_image)
        };

        lnl_rv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The builder runs on every click, so it picks up the latest rv_type_checked_item.
                // setCancelable(false) blocks dismissal by Back or an outside touch, leaving the
                // Save button as the way to close.
                new MaterialAlertDialogBuilder(getActivity(), R.style.AlertDialogTheme)

                        .setTitle(R.string.txt_posts_list)
                        .setCancelable(false)

                        // custom list of elements
                        .setSingleChoiceItems(rvTypeItems, rv_type_checked_item, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // The tapped label, not the index, picks the branch. Both sides
                                // come from the same getString calls, so they match in any locale.
                                result = rvTypeItems[i];

                                if (result.equals(getString(R.string.txt_post_with_big_image))) {
                                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("USER_SHARED", Context.MODE_PRIVATE).edit();
                                    editor.putString("rv_type", "rv_post_big_image_card");
                                    editor.putString("rv_type_title", getString(R.string.txt_post_with_big_image));
                                    // commit writes synchronously, so the choice is stored the
                                    // moment the row is tapped, before Save is pressed.
                                    editor.commit();
                                    tv_rv_type.setText(getString(R.string.txt_post_with_big_image));
                                    // Updating the index keeps the dialog on this choice the next
                                    // time it is opened in this view.
                                    rv_type_checked_item = 0;
                                }

                                if (result.equals(getString(R.string.txt_post_with_small_image))) {
                                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("USER_SHARED", Context.MODE_PRIVATE).edit();
                                    editor.putString("rv_type", "rv_post_small_image_card");
                                    editor.putString("rv_type_title", getString(R.string.txt_post_with_small_image));
                                    editor.commit();
                                    tv_rv_type.setText(getString(R.string.txt_post_with_small_image));
                                    rv_type_checked_item = 1;
                                }
                            }

                        })

                        // positive button
                        .setPositiveButton(R.string.txt_save, new DialogInterface.OnClickListener() {

                            // Save does no work of its own; the choice was already stored on tap,
                            // and the button only dismisses the dialog.
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }

                        })

                        .show();
            }
        });

    }

    /**
     * Follows the same pattern as rvType for post text size: text_size stores the point size as a
     * string (15, 16 or 18) and text_size_title stores its label, defaulting to 16 and the medium
     * label.
     */
    public void textSize() {

        String text_size = prefs.getString("text_size", String.valueOf(16));
        String text_size_title = prefs.getString("text_size_title", getString(R.string.txt_medium));
        tv_text_size.setText(text_size_title);

        // Starts at -1, so a stored size other than 15, 16 or 18 opens the dialog with no row
        // checked. For example, a stored "16" sets index 1 (medium).
        text_size_checked_item = -1;

        // if small select 0 radio button
        if (text_size.equals(String.valueOf(15))) {
            text_size_checked_item = 0;
        }

        // if medium select 1 radio button
        if (text_size.equals(String.valueOf(16))) {
            text_size_checked_item = 1;
        }

        // if large select 2 radio button
        if (text_size.equals(String.valueOf(18))) {
            text_size_checked_item = 2;
        }

        // custom list of items
        String textSizeItems[] = new String[]{
                getString(R.string.txt_small),
                getString(R.string.txt_medium),
                getString(R.string.txt_large)
        };

        lnl_text_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new MaterialAlertDialogBuilder(getActivity(), R.style.AlertDialogTheme)

                        .setTitle(R.string.txt_text_size_of_posts)
                        .setCancelable(false)

                        // custom list of elements
                        .setSingleChoiceItems(textSizeItems, text_size_checked_item, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                result = textSizeItems[i];

                                // One editor serves all three branches. Only the branch whose
                                // label equals the tapped row writes and commits its two keys.
                                SharedPreferences.Editor editor = getActivity().getSharedPreferences("USER_SHARED", Context.MODE_PRIVATE).edit();

                                // if small selected
                                if (result.equals(getString(R.string.txt_small))) {
                                    editor.putString("text_size_title", getString(R.string.txt_small));
                                    // Stored as a decimal string because StaticPageFragment parses
                                    // it back with Integer.valueOf as the WebView's default font
                                    // size; choosing Large stores "18", giving font size 18 there.
                                    editor.putString("text_size", String.valueOf(15));
                                    editor.commit();
                                    tv_text_size.setText(getString(R.string.txt_small));
                                    text_size_checked_item = 0;
                                }

                                // if medium selected
                                if (result.equals(getString(R.string.txt_medium))) {
                                    editor.putString("text_size_title", getString(R.string.txt_medium));
                                    editor.putString("text_size", String.valueOf(16));
                                    editor.commit();
                                    tv_text_size.setText(getString(R.string.txt_medium));
                                    text_size_checked_item = 1;
                                }

                                // if large selected
                                if (result.equals(getString(R.string.txt_large))) {
                                    editor.putString("text_size_title", getString(R.string.txt_large));
                                    editor.putString("text_size", String.valueOf(18));
                                    editor.commit();
                                    tv_text_size.setText(getString(R.string.txt_large));
                                    text_size_checked_item = 2;
                                }

                            }

                        })

                        // positive button
                        .setPositiveButton(R.string.txt_save, new DialogInterface.OnClickListener() {

                            // As with the layout dialog, the size was saved on tap, so Save only
                            // closes the dialog.
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }

                        })

                        .show();
            }
        });

    }

    /**
     * Shows the saved language label, falling back to Config.LANGUAGE. The language picker opens
     * only when the application reports switching as the string "1"; any other value shows a toast
     * instead.
     */
    public void selectLanguage() {

        // Get the selected language
        String lang_title = prefs.getString("lang_title", Config.LANGUAGE);
        tv_language_title.setText(lang_title);

        lnl_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (((AppController) getActivity().getApplication()).getSwitch_language().equals("1")) {

                    // Overwrites the shared theTitle field. This fragment reads that field only in
                    // onCreateView, so its own title is unaffected.
                    theTitle = "" + getString(R.string.txt_select_language);

                    Fragment languageFragment = new LanguageFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("theTitle", theTitle);
                    languageFragment.setArguments(bundle);
                    // replace swaps this fragment out of the main container, and
                    // addToBackStack(null) lets Back return to settings. The title goes in under
                    // the same "theTitle" key this fragment expects.
                    getParentFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.enter, R.anim.exit)
                            .replace(R.id.mainActivityRelativeLayoutContainer, languageFragment).addToBackStack(null)
                            .commit();

                } else {
                    // When switching is off, the current language label still shows, but tapping
                    // the row only gives this short message.
                    Toast.makeText(getActivity(), R.string.txt_language_change_is_disabled, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
