/*
 * Renders a titled static page whose HTML body comes from the fragment arguments. It is shown in a
 * WebView styled with the saved text size, a bundled font and the app's text direction.
 */
package com.callevel.neokapp.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.callevel.neokapp.R;
import com.callevel.neokapp.activity.SplashActivity;

public class StaticPageFragment extends Fragment {

    private TextView tvTheTitle;

    private WebView staticPageWebView;
    private String text_size;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_static_page, container, false);

        String theTitle  = getArguments().getString("theTitle");
        String pageContent = getArguments().getString("pageContent");

        // Set Activity title
        getActivity().setTitle(theTitle);

        tvTheTitle = view.findViewById(R.id.tvTheTitle);
        tvTheTitle.setText(theTitle);

        // Sharedpreferences
        SharedPreferences prefs = getActivity().getSharedPreferences("USER_SHARED", getActivity().MODE_PRIVATE);
        // Uses the same key and default as the settings screen, which stores 15, 16 or 18 as
        // strings. Integer.valueOf below needs a decimal integer string.
        text_size = prefs.getString("text_size", String.valueOf(16));

        staticPageWebView = view.findViewById(R.id.staticPageWebView);

        WebSettings webSettings = staticPageWebView.getSettings();
        webSettings.setDefaultFontSize(Integer.valueOf(text_size));

        // pageContent is placed as raw HTML inside the body. SplashActivity.lang_direction sets
        // both the dir attribute and the CSS direction, so justified text and line order follow
        // the app language.
        String summary =  "<html dir='"+SplashActivity.lang_direction+"'><head>"
                + "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/custom.ttf\")}body{font-family: MyFont;color: #424242; text-align:justify; direction:"+SplashActivity.lang_direction+"; line-height:24px;}"
                + "</style></head>"
                + "<body>"
                + pageContent
                + "</body></html>";

        // Both the MIME type and the encoding declare UTF-8, so the built HTML string is decoded
        // as UTF-8.
        staticPageWebView.loadDataWithBaseURL(null, summary, "text/html; charset=UTF-8", "utf-8", null);

        return view;
    }
}
