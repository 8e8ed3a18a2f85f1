/*
 * Shows one file's details screen from the "fileId" intent extra, with reviews, a review form and
 * ads. onCreate builds the toolbar and sets up the views and click handlers, then starts up to
 * three independent Volley POSTs: file details, in-house ads and the review submission, which is
 * started from the form. Each reply writes straight into the view binding, and each is tagged with
 * the activity so onDestroy can cancel any that are still pending. Fields set by the details reply
 * (title, download_url, total_reviews) are later read by the download button, showReviews and the
 * report menu item. The AdMob banner is built in code and loaded after a delay through a Handler
 * that is also released in onDestroy.
 */
package com.callevel.neokapp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.callevel.neokapp.R;
import com.callevel.neokapp.adapter.AdAdapter;
import com.callevel.neokapp.app.AppController;
import com.callevel.neokapp.app.Config;
import com.callevel.neokapp.databinding.ActivityFileDetailsBinding;
import com.callevel.neokapp.model.AdModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one file fetched by the "fileId" extra: its details, the download link, its reviews and a
 * review form that is sent only for a logged-in user, with optional in-house ads and an AdMob
 * banner. The details, ads and review requests share progressBar as the loading indicator.
 */
public class FileDetailsActivity extends AppCompatActivity {

    /**
     * Inflated once in onCreate before anything else touches a view; every method reaches its
     * views through it.
     */
    private ActivityFileDetailsBinding binding;

    /**
     * fileId comes from the intent extra, while title, download_url and total_reviews stay null
     * until the details reply has been parsed; show_advertising is read once from AppController in
     * onCreate.
     */
    private String fileId, title, download_url, total_reviews, show_advertising;

    /**
     * The same list object is handed to adAdapter, so ads appended here appear once
     * notifyDataSetChanged is called.
     */
    private List<AdModel> adModelList = new ArrayList<>();
    private AdAdapter adAdapter;

    // The banner and the handler that delays its request, released in onDestroy.
    private AdView mAdView;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initToolbar, which reads the toolbar from it.
        binding = ActivityFileDetailsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initToolbar();

        // Change Language
        Locale locale = new Locale(SplashActivity.lang_locale);
        Config.changeLocale(this, locale);

        // All requests share this one bar, and each listener hides it when it finishes, so the
        // first reply to arrive hides it even if another request is still running.
        binding.progressBar.setVisibility(View.VISIBLE);

        // The download button shows once the file's link has arrived.
        binding.btnDownload.setVisibility(View.GONE);
        // This smaller bar stays up until the details reply or error arrives, and is hidden in
        // both the success and error paths.
        binding.progressBarDownload.setVisibility(View.VISIBLE);

        show_advertising = ((AppController) this.getApplication()).getShow_advertising();

        //// Getting FileId Data ////

        Bundle mBundle = getIntent().getExtras();

        // Without the extra nothing is requested, and showReviews falls into its "no review
        // found" branch.
        if (mBundle != null && mBundle.containsKey("fileId")) {
            fileId = mBundle.getString("fileId");
            // The details reply fills the title, download link and review count that the later
            // handlers rely on.
            volleyGetFileDetails(fileId);
        }

        // In-house ads are requested only for the exact value "1".
        if (show_advertising.equals("1")) {
            getRandomAd();
        }

        // The button only becomes visible after download_url has been assigned in the details
        // reply, so the link is always set by the time it can be tapped.
        binding.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Show the download link outside the app - default web browser
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(download_url)));
            }
        });

        binding.tvShowReviews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The outcome depends on total_reviews, which the details reply fills.
                showReviews();
            }
        });

        binding.btnAddReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAddReview();
            }
        });

        // Show AdMob Banner Ad
        if (((AppController) this.getApplication()).getBanner_ad_unit_id() != null) {
            // The banner is built only when an ad unit id is present; showBannerAd then decides
            // from the banner status whether its area is shown.
            showBannerAd();
        }
    }

    @Override
    protected void onDestroy() {
        // Replies and the delayed banner request that would come after this screen is gone are
        // dropped, and the banner is released with it.
        AppController.getInstance().getRequestQueue().cancelAll(this);
        if (mAdView != null) {
            // handler is assigned in showBannerAd together with mAdView, so it is non-null
            // whenever mAdView is.
            handler.removeCallbacksAndMessages(null);
            mAdView.destroy();
        }
        super.onDestroy();
    }

    // Volley Get File Details
    private void volleyGetFileDetails(String id) {

        binding.progressBar.setVisibility(View.VISIBLE);

        // Request body
        JSONObject my_object = new JSONObject();
        // A JSONException from put is only printed, and the request is still sent with whatever
        // body was built.
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            my_object.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply without "data" throws here and skips all the view updates below.
                    JSONObject mainData = response.getJSONObject("data");
                    // An empty "fileDetails" array throws here; the catch leaves the screen empty.
                    JSONObject file_details = mainData.getJSONArray("fileDetails").getJSONObject(0);

                    // Kept as text and compared to "0" in showReviews; for example, "12" gives the
                    // label the count 12 and lets the reviews screen open.
                    total_reviews = mainData.getString("totalReviews");
                    binding.tvShowReviews.setText(getString(R.string.txt_show_reviews, total_reviews));

                    title = file_details.getString("title");
                    String image = file_details.getString("image");
                    String category_title = file_details.getString("category_title");
                    String category_type_title = file_details.getString("category_type_title");
                    String publisher_name = file_details.getString("publisher_name");
                    String downloads = file_details.getString("downloads");
                    String volume = file_details.getString("volume");
                    String version_name = file_details.getString("version_name");
                    String created_at = file_details.getString("created_at");
                    String updated_at = file_details.getString("updated_at");
                    String download_type = file_details.getString("download_type");
                    // Stored in a field because the download button's click listener reads it
                    // later.
                    download_url = file_details.getString("download_url");
                    String latest_changelog = file_details.getString("latest_changelog");
                    String about_content = file_details.getString("about_content");

                    binding.tvTitle.setText(title);
                    binding.tvCategory.setText(category_title);
                    binding.tvCategoryTypeTitle.setText(getString(R.string.txt_file_type, category_type_title));
                    binding.tvPublisherName.setText(getString(R.string.txt_file_publisher, publisher_name));
                    binding.tvDownloads.setText(getString(R.string.txt_file_downloads, downloads));
                    binding.tvVolume.setText(getString(R.string.txt_file_volume, volume));
                    binding.tvVersionName.setText(getString(R.string.txt_file_version, version_name));
                    // The created and updated timestamps are passed through Config.timeAgo before
                    // being formatted into their strings.
                    binding.tvCreatedAt.setText(getString(R.string.txt_file_created_at, Config.timeAgo(created_at, getBaseContext())));
                    binding.tvUpdatedAt.setText(getString(R.string.txt_file_updated_at, Config.timeAgo(updated_at, getBaseContext())));
                    binding.tvDownloadType.setText(getString(R.string.txt_file_download_type, download_type));
                    // The changelog and about text are rendered as HTML markup, not shown as plain
                    // strings.
                    binding.tvLatestChangelog.setText(Html.fromHtml(latest_changelog));
                    binding.tvAboutContent.setText(Html.fromHtml(about_content));

                    // Loading Image with Glide
                    Glide.with(FileDetailsActivity.this)
                            .load(Config.FILE_IMAGE_URL + image)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.ic_thumbnail)
                                    .centerCrop()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .dontAnimate()
                            )
                            .into(binding.fileImage);

                    // This is reached only when every field above parsed; a single missing key
                    // throws first, and the button stays hidden.
                    binding.btnDownload.setVisibility(View.VISIBLE);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("MyTag", "Volley Catch Error: " + e);
                    Log.d("MyTag", "Volley Catch Error: " + response);
                }
                // Runs after both the parsed and the failed paths, so the spinners stop even when
                // the reply could not be read.
                binding.progressBarDownload.setVisibility(View.GONE);
                binding.progressBar.setVisibility(View.INVISIBLE);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are toasted with Volley's message; parse errors above
                // are only logged.
                Toast.makeText(getApplicationContext(), "Volley Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());
                binding.progressBarDownload.setVisibility(View.GONE);
                binding.progressBar.setVisibility(View.INVISIBLE);
            }
        };

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Config.GET_FILE_DETAILS, my_object, listener, errorListener);

        // The first attempt waits up to 60000 ms; the retry count and backoff multiplier are
        // Volley's defaults.
        int socketTimeout = 60000; // 60 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);

        // This tag is what lets onDestroy cancel the request.
        request.setTag(this);
        AppController.getInstance().addToRequestQueue(request);
    }

    // Get Random Ad From DataBase
    private void getRandomAd() {
        // The ad list is set up once per screen and filled by volleyGetAds.
        binding.recyclerViewAd.setHasFixedSize(true);

        adAdapter = new AdAdapter(this, adModelList);
        // The adapter keeps this list, so clearing it here before attaching starts the adapter
        // with zero items.
        adModelList.clear();
        binding.recyclerViewAd.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        binding.recyclerViewAd.setAdapter(adAdapter);

        volleyGetAds();
    }

    // Volley Get Random Ads
    private void volleyGetAds() {

        binding.progressBar.setVisibility(View.VISIBLE);

        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            my_object.put("ad_type_id", 3);
            my_object.put("ad_place_id", 16);
            // The limit asks for at most 8 ads in one reply.
            my_object.put("limit", 8);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONObject("data").getJSONArray("ads");

                    // An empty "ads" array leaves the ad card hidden.
                    for (int a = 0; a < jsonArray.length(); a++) {

                        AdModel adModel = new AdModel();
                        JSONObject jsonObject = jsonArray.getJSONObject(a);

                        adModel.setId(jsonObject.getString("id"));
                        adModel.setTitle(jsonObject.getString("title"));
                        adModel.setDescription(jsonObject.getString("description"));
                        adModel.setImage(jsonObject.getString("image"));
                        adModel.setUrl(jsonObject.getString("url"));

                        // The adapter is notified after each append, and the card is made visible
                        // as soon as the first ad is added.
                        adModelList.add(adModel);
                        adAdapter.notifyDataSetChanged();

                        binding.cardViewAd.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("MyTag", "Volley Catch Error: " + e);
                    Toast.makeText(FileDetailsActivity.this, "Volley Catch Error: " + e, Toast.LENGTH_LONG).show();
                }
                binding.progressBar.setVisibility(View.INVISIBLE);
            }
        };

        // A failed ad request is only logged; the card stays hidden and no toast is shown.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());
                binding.progressBar.setVisibility(View.INVISIBLE);
            }
        };

        // This request sets no retry policy of its own, so Volley's defaults apply.
        JsonObjectRequest requestPost = new JsonObjectRequest(Request.Method.POST, Config.GET_ADS, my_object, listener, errorListener);
        requestPost.setTag(this);
        AppController.getInstance().addToRequestQueue(requestPost);
    }

    // Show AdMob Banner Ad
    public void showBannerAd() {

        // The AdView is created in code and inserted into bannerAdView rather than declared in the
        // layout.
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(((AppController) this.getApplication()).getBanner_ad_unit_id());

        // Add The adView To The adContainer
        binding.bannerAdView.addView(mAdView);

        // Only the exact status "1" shows the banner area and the spacer below the content. The ad
        // is still requested after the delay in every case.
        if (((AppController) this.getApplication()).getBanner_ad_status().equals("1")) {
            binding.frmContainer.setVisibility(View.VISIBLE);
            binding.bannerAdView.setVisibility(View.VISIBLE);
            binding.downSpace.setVisibility(View.VISIBLE);
        }

        // Created on the thread running onCreate, so the delayed runnable later runs on that same
        // thread.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Gives 140 pixels of bottom padding to the container before the ad is requested.
                binding.frmContainer.setPadding(0, 0, 0, 140);

                // This runs 3000 ms after showBannerAd unless onDestroy removes it first.
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }
        }, 3000); // 3000 will trigger the AdRequest after 3 seconds

        // The listener is attached before the delayed load runs, because the runnable cannot start
        // until this method has returned.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("MyTag", "AdMob BannerAd Finishes Loading.");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("MyTag", "AdMob BannerAd Failed To Load: " + loadAdError);
                // A failed load collapses the container, the ad view and the spacer together.
                binding.frmContainer.setVisibility(View.GONE);
                binding.bannerAdView.setVisibility(View.GONE);
                binding.downSpace.setVisibility(View.GONE);
            }

            // Opened, closed and impression events need no handling here.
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

    // Start Add Review
    public void startAddReview() {
        // The checks run in order and only the first failure shows a toast.
        String user_id = ((AppController) this.getApplication()).getId();
        // The texts are compared without trimming, so a title of only spaces, such as "  ", passes
        // the check below.
        String review_title = binding.tfReviewTitle.getText().toString();
        String review_description = binding.tfReviewDescription.getText().toString();

        //Check for validation
        if (user_id == null) {
            Toast.makeText(this, getString(R.string.txt_please_login_to_your_account), Toast.LENGTH_LONG).show();
        } else if (review_title.equals("")) {
            Toast.makeText(this, getString(R.string.txt_please_enter_review_title), Toast.LENGTH_SHORT).show();
        } else if (review_description.equals("")) {
            Toast.makeText(this, getString(R.string.txt_please_enter_review_description), Toast.LENGTH_SHORT).show();
        } else {

            // Hide the keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when it is accepting text and a view holds focus, since
            // getCurrentFocus supplies the window token.
            if (imm.isAcceptingText() && getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }

            //After successful validation
            binding.btnAddReview.setEnabled(false);
            binding.btnAddReview.setText(R.string.txt_please_wait);

            // The float rating becomes text through string concatenation; for example, 3.5 stars
            // is sent as "3.5".
            volleyAddReview(user_id, review_title, review_description, "" + binding.ratingBar.getRating());
        }
    }

    // Volley Add Review
    public void volleyAddReview(final String user_id, final String review_title, final String review_description, final String rating) {

        binding.progressBar.setVisibility(View.VISIBLE);

        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            // The review is linked to the file by fileId from the intent extra.
            my_object.put("content_id", fileId);
            my_object.put("user_id", user_id);
            my_object.put("title", review_title);
            my_object.put("description", review_description);
            my_object.put("rating", rating);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // This only checks that "data" exists. A response without it is toasted raw
                    // and the typed fields are kept so the user can resend.
                    response.getJSONObject("data");

                    binding.tfReviewTitle.setText("");
                    binding.tfReviewDescription.setText("");

                    // The dialog cannot be dismissed by tapping outside it; the Close button's
                    // empty handler just lets it close.
                    new MaterialAlertDialogBuilder(FileDetailsActivity.this, R.style.AlertDialogTheme)
                            .setTitle(R.string.txt_add_review)
                            .setMessage(R.string.txt_your_review_has_been_submitted)
                            .setNegativeButton(R.string.txt_close, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setCancelable(false)
                            .show();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(FileDetailsActivity.this, "" + response, Toast.LENGTH_LONG).show();
                    Log.d("MyTag", "Volley Catch Error 1: " + e);
                    Log.d("MyTag", "Volley Catch Error 2: " + response);
                }
                // Both the success and parse-failure paths re-enable the button and restore its
                // label.
                binding.btnAddReview.setEnabled(true);
                binding.btnAddReview.setText(R.string.txt_add_review);
                binding.progressBar.setVisibility(View.INVISIBLE);
            }
        };

        // On a network error the typed review is kept and only logged; no message is shown.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("MyTag", "VolleyError 1: " + error);
                Log.d("MyTag", "VolleyError 2: " + error.getMessage());
                binding.btnAddReview.setEnabled(true);
                binding.btnAddReview.setText(R.string.txt_add_review);
                binding.progressBar.setVisibility(View.INVISIBLE);
            }
        };

        JsonObjectRequest requestReview = new JsonObjectRequest(Request.Method.POST, Config.ADD_REVIEW, my_object, listener, errorListener);

        // The review POST waits up to 40000 ms per attempt, with default retries and backoff.
        int socketTimeout = 40000; // 40 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        requestReview.setRetryPolicy(policy);

        requestReview.setTag(this);
        AppController.getInstance().addToRequestQueue(requestReview);
    }

    // Show Reviews
    private void showReviews() {

        // total_reviews is still null until the file details have loaded
        if (total_reviews == null || total_reviews.equals("0")) {
            // A count of exactly "0" counts as empty, the same as a count that has not loaded yet.
            Toast.makeText(getApplicationContext(), getString(R.string.txt_no_review_found), Toast.LENGTH_LONG).show();
        } else {
            // ReviewActivity reads the file id as "contentId" and its subtitle as "theTitle".
            Intent mIntent = new Intent(FileDetailsActivity.this, ReviewActivity.class);
            mIntent.putExtra("contentId", fileId);
            mIntent.putExtra("theTitle", title);
            startActivity(mIntent);
        }
    }

    /**
     * A null title leaves the toolbar without text, and setDisplayHomeAsUpEnabled shows the up
     * arrow handled in onOptionsItemSelected.
     */
    private void initToolbar() {
        setSupportActionBar(binding.toolbarFileDetails);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu For This Activity
        getMenuInflater().inflate(R.menu.menu_file_details, menu);
        // Returning true lets the inflated menu, including the report item, be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes this screen rather than navigating to a parent activity.
            finish();
        } else if (item.getItemId() == R.id.action_report_abuse) {
            // ReportAbuseActivity checks the login itself when the report is sent.
            Intent mIntent = new Intent(FileDetailsActivity.this, ReportAbuseActivity.class);
            // Until the details have loaded, title is still null when passed here.
            mIntent.putExtra("contentId", fileId);
            mIntent.putExtra("theTitle", title);
            startActivity(mIntent);
        }
        return super.onOptionsItemSelected(item);
    }
}
