/*
 * Shows one post fetched from the server and lets the reader comment on it. onCreate reads the
 * saved text size and the app-wide flags from AppController, puts a please-wait page in the
 * WebView, and posts the intent's postId to the details endpoint; its reply fills the header
 * views, the body and the comment card. When advertising is "1" a second request fills a
 * horizontal ad list, and when a banner unit id exists an AdMob banner is built and loaded after a
 * delay. Every Volley request is tagged with this activity so onDestroy can cancel them, and
 * total_comments, set by the details reply, decides what showComments and the post-comment dialog
 * do.
 */
package com.callevel.neokapp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.callevel.neokapp.R;
import com.callevel.neokapp.adapter.AdAdapter;
import com.callevel.neokapp.app.AppController;
import com.callevel.neokapp.app.Config;
import com.callevel.neokapp.model.AdModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Post fields are kept as strings straight from the JSON reply and stay null until the details
 * reply arrives, so the menu handlers and showComments depend on that request having finished.
 */
public class PostDetailsActivity extends AppCompatActivity {

    private TextView textViewPostDetailsTitle, textViewPostDetailsCategory, textViewPostDetailsDate, textViewPostDetailsViews, tv_show_comments;
    private ImageView imageViewPostDetailsImage;
    private WebView webViewPostContents;
    private FrameLayout frameLayout;
    private ProgressBar progressBarPostDetails;
    private Space downSpace;
    private MaterialCardView cardViewAd, cardViewAddComment;
    private MaterialButton btn_add_comment;
    private TextInputEditText tf_author_name, tf_author_email, tf_comment;

    /**
     * Filled only in the details response listener; title, postId and title_slug are read again by
     * the share action and by showComments.
     */
    private String title, image, category_title, post_contents, views, created_at, first_name, last_name, url, title_slug,
            reference_title, reference_url;
    /**
     * The flags are compared with the string "1", so any other value, including "0" or "true",
     * counts as off; total_comments is null until the details reply sets it.
     */
    private String allow_comments, postId, show_advertising, total_comments;

    /**
     * The adapter holds this same list instance, so ads are added to it in place and the adapter
     * is notified rather than being rebuilt.
     */
    private List<AdModel> adModelList = new ArrayList<>();
    private RecyclerView recyclerViewAd;
    private AdAdapter adAdapter;

    /**
     * Kept as a string from preferences and parsed with Integer.valueOf each time it is applied,
     * so it must hold a decimal integer or a NumberFormatException is thrown.
     */
    private String text_size;

    // The banner and the handler that delays its request, released in onDestroy.
    private AdView mAdView;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_details);

        initToolbar();

        // Change Language
        Locale locale = new Locale(SplashActivity.lang_locale);
        Config.changeLocale(this, locale);

        // When the key is missing the default "16" gives a WebView default font size of 16.
        SharedPreferences preferences = getSharedPreferences("USER_SHARED", Context.MODE_PRIVATE);
        text_size = preferences.getString("text_size", String.valueOf(16));

        frameLayout = findViewById(R.id.frameLayout);
        // The overlay and spinner start visible and are hidden by the first request listener that
        // finishes, successfully or not.
        frameLayout.setVisibility(View.VISIBLE);

        // Progress Bar
        progressBarPostDetails = findViewById(R.id.progressBarPostDetails);
        progressBarPostDetails.setVisibility(View.VISIBLE);

        textViewPostDetailsTitle = findViewById(R.id.textViewPostDetailsTitle);
        textViewPostDetailsCategory = findViewById(R.id.textViewPostDetailsCategory);
        textViewPostDetailsDate = findViewById(R.id.textViewPostDetailsDate);
        textViewPostDetailsViews = findViewById(R.id.textViewPostDetailsViews);
        imageViewPostDetailsImage = findViewById(R.id.imageViewPostDetailsImage);
        webViewPostContents = findViewById(R.id.webViewPostContents);
        cardViewAd = findViewById(R.id.cardViewAd);
        cardViewAddComment = findViewById(R.id.cardViewAddComment);

        downSpace = findViewById(R.id.downSpace);

        // Read once here; the check further down calls equals on it, so AppController must return
        // a non-null value.
        show_advertising = ((AppController) this.getApplication()).getShow_advertising();

        // Add Comment
        tf_author_name = findViewById(R.id.tf_author_name);
        tf_author_email = findViewById(R.id.tf_author_email);
        tf_comment = findViewById(R.id.tf_comment);
        btn_add_comment = findViewById(R.id.btn_add_comment);
        tv_show_comments = findViewById(R.id.tv_show_comments);

        // A non-null id stands for a signed-in user, so the name field is prefilled with first and
        // last name joined by one space and the email field with the stored email; otherwise both
        // fields start empty.
        if (((AppController) this.getApplication()).getId() != null) {
            tf_author_name.setText(((AppController) this.getApplication()).getFirst_name() + " " + ((AppController) this.getApplication()).getLast_name());
            tf_author_email.setText(((AppController) this.getApplication()).getEmail());
        }

        //// Set Text Size ////

        WebSettings settings = webViewPostContents.getSettings();
        // Applied before the placeholder page loads so the please-wait text already uses the
        // chosen size.
        settings.setDefaultFontSize(Integer.valueOf(text_size));

        //// Loading Text ////

        String text_content = "<html dir='" + SplashActivity.lang_direction + "'><head>"
                + "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/custom.ttf\")}body{font-family: MyFont;color: #424242; text-align:justify; direction:" + SplashActivity.lang_direction + "; line-height:24px;}"
                + "</style></head>"
                + "<body>" + getString(R.string.txt_please_wait) + "</body></html>";

        // The placeholder uses the same wrapper and style as the final body, so the page keeps its
        // look when the details reply replaces it.
        webViewPostContents.loadDataWithBaseURL(null, text_content, "text/html; charset=UTF-8", "utf-8", null);

        //// Getting PostId Data ////

        Bundle mBundle = getIntent().getExtras();

        // Without a postId extra no details request is sent, the placeholder stays in the WebView
        // and the overlay stays up unless the ad request finishes and hides it.
        if (mBundle != null && mBundle.containsKey("postId")) {
            postId = mBundle.getString("postId");
            volleyGetOnePost(postId);
        }

        // The ad list is only set up and requested when the advertising flag is exactly "1".
        if (show_advertising.equals("1")) {
            getRandomAd();
        }

        btn_add_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAddComment();
            }
        });

        // Show AdMob Banner Ad
        if (((AppController) this.getApplication()).getBanner_ad_unit_id() != null) {
            showBannerAd();
        }

    }

    @Override
    protected void onDestroy() {
        // Replies and the delayed banner request that would come after this screen is gone are
        // dropped, and the banner is released with it.
        AppController.getInstance().getRequestQueue().cancelAll(this);
        // handler is assigned in showBannerAd together with mAdView, so a non-null mAdView means
        // handler is set too; removing every pending message stops the delayed loadAd from running
        // against a destroyed view.
        if (mAdView != null) {
            handler.removeCallbacksAndMessages(null);
            mAdView.destroy();
        }
        super.onDestroy();
    }

    // Volley Get One Post
    private void volleyGetOnePost(String id) {

        frameLayout.setVisibility(View.VISIBLE);
        progressBarPostDetails.setVisibility(View.VISIBLE);

        // Request body
        JSONObject my_object = new JSONObject();
        // A failed put is only printed, and the request is still sent with whatever keys were
        // added before it.
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            my_object.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Request a json response from the provided URL
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing or wrongly typed key throws JSONException and jumps to the catch,
                    // leaving any fields already assigned in place and the rest untouched.
                    JSONObject mainData = response.getJSONObject("data");
                    JSONArray jsonArray = mainData.getJSONArray("postDetails");
                    // An empty postDetails array also throws here, so nothing of the post is
                    // shown.
                    JSONObject post_details = jsonArray.getJSONObject(0);

                    // The count is kept as text and formatted into the show-comments label, for
                    // example "5" becomes that string with 5 in it; the same value later labels
                    // the dialog button and drives showComments.
                    total_comments = mainData.getString("totalComments");
                    tv_show_comments.setText(getBaseContext().getResources().getString(R.string.txt_show_comments, total_comments));
                    // The label only becomes clickable once the count is known, so a tap before
                    // the reply does nothing.
                    tv_show_comments.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showComments();
                        }
                    });

                    title = post_details.getString("title");
                    title_slug = post_details.getString("title_slug");
                    image = post_details.getString("image");
                    post_contents = post_details.getString("post_contents");
                    views = post_details.getString("views");
                    created_at = post_details.getString("created_at");
                    category_title = post_details.getString("category_title");
                    first_name = post_details.getString("first_name");
                    last_name = post_details.getString("last_name");
                    allow_comments = post_details.getString("allow_comments");

                    // The comment card is shown only for "1"; any other value hides it, so
                    // comments can be switched off per post.
                    if (allow_comments.equals("1")) {
                        cardViewAddComment.setVisibility(View.VISIBLE);
                    } else {
                        cardViewAddComment.setVisibility(View.GONE);
                    }

                    url = post_details.getString("url");
                    reference_title = post_details.getString("reference_title");
                    reference_url = post_details.getString("reference_url");

                    textViewPostDetailsTitle.setText(title);

                    // Loading Image with Glide
                    Glide.with(PostDetailsActivity.this)
                            .load(Config.POST_IMAGE_URL + image)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.ic_thumbnail)
                                    .fitCenter()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .dontAnimate()
                            )
                            .into(imageViewPostDetailsImage);

                    textViewPostDetailsCategory.setText(category_title);
                    // created_at is passed as received and turned into a relative date by
                    // Config.timeAgo.
                    textViewPostDetailsDate.setText(Config.timeAgo(created_at, getBaseContext()));
                    textViewPostDetailsViews.setText(views);

                    // Remove All Html Tags
                    String text_content = Html.fromHtml(post_contents).toString();

                    //// Set Text Size ////

                    WebSettings settings = webViewPostContents.getSettings();
                    // Applied again so the body uses the saved size before the new page loads.
                    settings.setDefaultFontSize(Integer.valueOf(text_size));

                    //// Set Text Content/Body ////

                    String text_content_without_html_tags = "<html dir='" + SplashActivity.lang_direction + "'><head>"
                            + "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/custom.ttf\")}body{font-family: MyFont;color: #424242; text-align:justify; direction:" + SplashActivity.lang_direction + "; line-height:24px;}"
                            + "</style></head>"
                            + "<body>" + text_content + "</body></html>";

                    // Replaces the please-wait page with the stripped text inside the same
                    // direction-aware wrapper.
                    webViewPostContents.loadDataWithBaseURL(null, text_content_without_html_tags, "text/html; charset=UTF-8", "utf-8", null);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("MyTag", "Volley Catch Error: " + e);
                    Log.d("MyTag", "Volley Catch Error: " + response);
                }
                // Runs after both the success path and the catch, so the overlay is hidden
                // whenever a reply arrives, even one that could not be parsed.
                progressBarPostDetails.setVisibility(View.INVISIBLE);
                frameLayout.setVisibility(View.INVISIBLE);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The toast shows the error message as given; when Volley supplies no message it
                // reads "Volley Error: null".
                Toast.makeText(getApplicationContext(), "Volley Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());
                progressBarPostDetails.setVisibility(View.INVISIBLE);
                frameLayout.setVisibility(View.INVISIBLE);
            }
        };

        // Request a jsonObject response from the provided URL.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Config.GET_POST_DETAILS, my_object, listener, errorListener);

        // With Volley's defaults of one retry and a backoff multiplier of 1, the first attempt
        // waits up to 60000 ms and the retry up to 60000 + 60000 × 1 = 120000 ms.
        int socketTimeout = 60000; // 60 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);

        // The tag is this activity, so cancelAll(this) in onDestroy drops the request and its
        // listeners are not called after the screen is gone.
        request.setTag(this);
// Add the request to the RequestQueue.
        AppController.getInstance().addToRequestQueue(request);
    }

    // Get Random Ad From DataBase
    private void getRandomAd() {

        //initialize widgets
        recyclerViewAd = findViewById(R.id.recyclerViewAd);
        // Ad cards do not change the list's size, so the RecyclerView can skip re-measuring
        // itself.
        recyclerViewAd.setHasFixedSize(true);

        // Initialize Ad Adapter
        adAdapter = new AdAdapter(this, adModelList);
        // The adapter was just given this list instance, so clearing it here leaves the adapter
        // empty and keeps a repeat call from stacking old ads with new ones.
        adModelList.clear();
        recyclerViewAd.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerViewAd.setAdapter(adAdapter);

        // Get Ads From DataBase
        volleyGetAds();
    }

    // Volley Get Random Ads
    private void volleyGetAds() {

        // This shows the same overlay as the details request, so whichever reply arrives first
        // hides it while the other may still be pending.
        frameLayout.setVisibility(View.VISIBLE);
        progressBarPostDetails.setVisibility(View.VISIBLE);

        // Request body
        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            // The type, place and limit values are sent to GET_ADS unchanged; the endpoint decides
            // which ads match them.
            my_object.put("ad_type_id", 3);
            my_object.put("ad_place_id", 15);
            my_object.put("limit", 8);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Request a json response from the provided URL
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject mainData = response.getJSONObject("data");
                    JSONArray jsonArray = mainData.getJSONArray("ads");

                    // The card only becomes visible inside the loop, so an empty ads array leaves
                    // it with the visibility set in the layout.
                    int adSize = jsonArray.length();

                    for (int a = 0; a < adSize; a++) {

                        AdModel adModel = new AdModel();

                        JSONObject jsonObject = jsonArray.getJSONObject(a);

                        adModel.setId(jsonObject.getString("id"));
                        adModel.setTitle(jsonObject.getString("title"));
                        adModel.setDescription(jsonObject.getString("description"));
                        adModel.setImage(jsonObject.getString("image"));
                        adModel.setUrl(jsonObject.getString("url"));

                        adModelList.add(adModel);
                        // The adapter is notified after every single add, so the list refreshes
                        // once per ad.
                        adAdapter.notifyDataSetChanged();

                        cardViewAd.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("MyTag", "Volley Catch Error: " + e);
                    // A parse error stops the loop, so ads added before the bad entry stay in the
                    // list.
                    Toast.makeText(PostDetailsActivity.this, "Volley Catch Error: " + e, Toast.LENGTH_LONG).show();
                }
                progressBarPostDetails.setVisibility(View.INVISIBLE);
                frameLayout.setVisibility(View.INVISIBLE);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());
                progressBarPostDetails.setVisibility(View.INVISIBLE);
                frameLayout.setVisibility(View.INVISIBLE);
            }
        };

        // Request a jsonObject response from the provided URL.
        JsonObjectRequest requestPost = new JsonObjectRequest(Request.Method.POST, Config.GET_ADS, my_object, listener, errorListener);

        // Shares the activity tag with the other requests so onDestroy cancels it too; it has no
        // retry policy of its own, so Volley's default timeout applies.
        requestPost.setTag(this);
// Add the request to the RequestQueue.
        AppController.getInstance().addToRequestQueue(requestPost);
    }

    // Show AdMob Banner Ad
    public void showBannerAd() {

        // Both containers come from the layout; the AdView itself is created in code and added to
        // bannerAdView.
        final FrameLayout frmContainer = findViewById(R.id.frmContainer);
        final RelativeLayout adContainer = findViewById(R.id.bannerAdView);
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(((AppController) this.getApplication()).getBanner_ad_unit_id());

        // Add The adView To The adContainer
        adContainer.addView(mAdView);

        // With any status other than "1" the banner is still built and requested, but its
        // containers keep their layout visibility.
        if (((AppController) this.getApplication()).getBanner_ad_status().equals("1")) {
            frmContainer.setVisibility(View.VISIBLE);
            adContainer.setVisibility(View.VISIBLE);
            downSpace.setVisibility(View.VISIBLE);
        }

        // The no-argument Handler binds to this thread's Looper, the main thread when called from
        // onCreate, so the delayed load runs on the UI thread about 3000 ms later.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Adds 140 pixels of bottom padding to frmContainer just before the request goes
                // out.
                frmContainer.setPadding(0, 0, 0, 140);

                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }
        }, 3000); // 3000 will trigger the AdRequest after 3 seconds

        // Setting the listener after postDelayed still comes before the runnable, since both run
        // on the main thread and the runnable only runs after this method returns.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("MyTag", "AdMob BannerAd Finishes Loading.");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("MyTag", "AdMob BannerAd Failed To Load: " + loadAdError);
                // On failure the container, the banner view and the spacer are all hidden so no
                // empty banner area is left.
                frmContainer.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
                downSpace.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
                Log.d("MyTag", "AdMob BannerAd Clicked.");
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdImpression() {
            }
        });

    }

    // Start Add Comment
    public void startAddComment() {
        // The fields are read as typed and not trimmed, so a comment of three spaces passes the
        // length check.
        String author_name = tf_author_name.getText().toString();
        String author_email = tf_author_email.getText().toString();
        String comment = tf_comment.getText().toString();

        //Check for validation
        if (author_name.equals("")) {
            Toast.makeText(this, "Please enter your full name.", Toast.LENGTH_SHORT).show();
        } else if (author_email.equals("")) {
            Toast.makeText(this, "Please enter your email address.", Toast.LENGTH_SHORT).show();
        } else if (!Config.isEmailValid(author_email)) {
            Toast.makeText(this, "Please enter a valid email address.", Toast.LENGTH_SHORT).show();
        } else if (comment.equals("")) {
            Toast.makeText(this, "Please enter your comment.", Toast.LENGTH_SHORT).show();
        } else if (comment.length() < 3) {
            Toast.makeText(this, "Your comment should be at least 3 characters.", Toast.LENGTH_SHORT).show();
        } else {

            // Hide the keyboard
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden using the focused view's window token only while the input
            // method is accepting text.
            if (imm.isAcceptingText()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        0);
            }

            //After successful validation
            btn_add_comment.setEnabled(false);
            btn_add_comment.setText(R.string.txt_please_wait);
            progressBarPostDetails.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.VISIBLE);

            // Start volleyAddComment()
            volleyAddComment(author_name, author_email, comment);
        }
    }

    // Volley Add Comment
    public void volleyAddComment(final String author_name, final String author_email, final String comment) {

        frameLayout.setVisibility(View.VISIBLE);
        progressBarPostDetails.setVisibility(View.VISIBLE);

        // Request body
        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            // postId comes from the intent extras, so the comment is tied to the post shown on
            // this screen.
            my_object.put("post_id", postId);
            my_object.put("reply_post_id", 0);
            my_object.put("category_type_id", 3);
            my_object.put("author_name", author_name);
            my_object.put("author_email", author_email);
            my_object.put("comment", comment);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Request a json response from the provided URL
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only the presence of a data object is checked and its contents are ignored;
                    // when it is missing the catch shows the raw reply in a toast and the form
                    // keeps its text.
                    response.getJSONObject("data");

                    tf_author_name.setText("");
                    tf_author_email.setText("");
                    tf_comment.setText("");

                    // Build the dialog
                    new MaterialAlertDialogBuilder(PostDetailsActivity.this, R.style.AlertDialogTheme)
                            .setTitle(R.string.txt_add_comment)
                            .setMessage(R.string.txt_your_comment_has_been_submitted_and_will_be_displayed_after_admin_approval)
                            .setPositiveButton(getBaseContext().getResources().getString(R.string.txt_show_comments, total_comments),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            showComments();
                                        }
                                    })
                            .setNegativeButton(R.string.txt_close, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setCancelable(false)
                            .show();

                } catch (JSONException e) {

                    e.printStackTrace();

                    Toast.makeText(PostDetailsActivity.this, "" + response, Toast.LENGTH_LONG).show();
                    Log.d("MyTag", "Volley Catch Error 1: " + e);
                    Log.d("MyTag", "Volley Catch Error 2: " + response);
                }
                // Runs after both the success path and the catch, restoring the button so another
                // comment can be sent.
                btn_add_comment.setEnabled(true);
                btn_add_comment.setText(R.string.txt_add_comment);
                progressBarPostDetails.setVisibility(View.INVISIBLE);
                frameLayout.setVisibility(View.INVISIBLE);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("MyTag", "VolleyError 1: " + error);
                Log.d("MyTag", "VolleyError 2: " + error.getMessage());
                // A network error restores the button and hides the overlay but keeps the typed
                // text, so the user can submit again without retyping.
                btn_add_comment.setEnabled(true);
                btn_add_comment.setText(R.string.txt_add_comment);
                progressBarPostDetails.setVisibility(View.INVISIBLE);
                frameLayout.setVisibility(View.INVISIBLE);
            }
        };

        // Request a jsonObject response from the provided URL.
        JsonObjectRequest requestAddComment = new JsonObjectRequest(Request.Method.POST, Config.ADD_COMMENT, my_object, listener, errorListener);

        // With Volley's default one retry and multiplier of 1, the first attempt waits up to 40000
        // ms and the retry up to 80000 ms.
        int socketTimeout = 40000; // 40 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        requestAddComment.setRetryPolicy(policy);

        requestAddComment.setTag(this);
// Add the request to the RequestQueue.
        AppController.getInstance().addToRequestQueue(requestAddComment);
    }

    // Show Comments
    private void showComments() {

        // total_comments is still null until the post details have loaded
        if (total_comments == null || total_comments.equals("0")) {
            // Covers both a null count, before the details arrive, and an explicit "0"; any other
            // value such as "5" opens the comment list.
            Toast.makeText(getApplicationContext(), getString(R.string.txt_no_comment_found), Toast.LENGTH_LONG).show();
        } else {

            // CommentActivity receives the post id and title as extras under "postId" and
            // "theTitle".
            Intent mIntent = new Intent(PostDetailsActivity.this, CommentActivity.class);
            mIntent.putExtra("postId", postId);
            mIntent.putExtra("theTitle", title);
            startActivity(mIntent);

        }
    }

    private void initToolbar() {
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is cleared so the toolbar shows only the up arrow and menu;
        // setSupportActionBar just ran, so getSupportActionBar returns this toolbar's bar.
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu For This Activity
        getMenuInflater().inflate(R.menu.menu_post_details, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow only finishes this activity, returning to whichever screen started it.
        if (item.getItemId() == android.R.id.home) finish();

        else if (item.getItemId() == R.id.action_post_share) {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // The shared text is the title, a blank line, then SHARE_POST_URL followed by postId,
            // a slash and the slug, so post "42" with slug "my-post" ends in "42/my-post".
            String shareBody = title + "\n\n" + Config.SHARE_POST_URL + postId + "/" + title_slug;
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        }

        else if (item.getItemId() == R.id.action_post_bookmark) {
            Toast.makeText(getApplicationContext(), "Bookmark soon", Toast.LENGTH_SHORT).show();
        }

        else if (item.getItemId() == R.id.action_show_comments) {
            showComments();
        }

        else {
            // Any other item id shows its menu title as a toast.
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        // Every branch falls through to the superclass, which returns its own result.
        return super.onOptionsItemSelected(item);
    }

}
