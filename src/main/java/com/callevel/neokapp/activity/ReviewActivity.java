/*
 * Shows the reviews of one content item in a vertical list. onCreate reads the content id and
 * title from the intent, sets up the toolbar, hides the list card, shows the progress bar and
 * binds the adapter to reviewModelList before volleyGetReviews posts the request. On a response
 * the card becomes visible and each entry of data.reviews is turned into a ReviewModel and
 * appended to the list the adapter was given. An empty array gives a toast. Both callbacks hide
 * the progress bar, and network errors are only logged.
 */
package com.callevel.neokapp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.card.MaterialCardView;
import com.callevel.neokapp.R;
import com.callevel.neokapp.adapter.ReviewAdapter;
import com.callevel.neokapp.app.AppController;
import com.callevel.neokapp.app.Config;
import com.callevel.neokapp.model.ReviewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewActivity extends AppCompatActivity {

    private RecyclerView recyclerViewReview;
    private ReviewAdapter reviewAdapter;
    /**
     * The same list object is passed to the adapter and filled in the response callback, after
     * which the adapter is notified.
     */
    private List<ReviewModel> reviewModelList = new ArrayList<>();
    private MaterialCardView materialCardViewReview;
    private ProgressBar progressBar;
    /**
     * Both stay null when the intent has no "contentId" extra, and contentId is then sent as null.
     */
    private String theTitle, contentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);

        Locale locale = new Locale(SplashActivity.lang_locale);
        Config.changeLocale(this, locale);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("contentId")) {
                contentId = extras.getString("contentId");
                theTitle = extras.getString("theTitle");
            }
        }

        // Called after the extras are read so theTitle is already set for the subtitle.
        initToolbar();

        materialCardViewReview = findViewById(R.id.materialCardViewReview);
        // The card stays hidden until a response arrives; the error callback never shows it.
        materialCardViewReview.setVisibility(View.GONE);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        // Review
        recyclerViewReview = findViewById(R.id.recyclerViewReview);
        recyclerViewReview.setHasFixedSize(true);
        reviewAdapter = new ReviewAdapter(ReviewActivity.this, reviewModelList);
        // The list is emptied before the request so only rows from this response are shown.
        reviewModelList.clear();
        recyclerViewReview.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewReview.setAdapter(reviewAdapter);

        volleyGetReviews();
    }

    private void volleyGetReviews() {
        JSONObject my_object = new JSONObject();

        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            my_object.put("content_id", contentId);
            // api_id goes out as the string "1", while reply_content_id and limit are sent as JSON
            // numbers.
            my_object.put("reply_content_id", 0);
            my_object.put("limit", 80);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Shown as soon as any response arrives, even when parsing below fails.
                materialCardViewReview.setVisibility(View.VISIBLE);

                try {
                    JSONObject objData = response.getJSONObject("data");

                    JSONArray reviewsArray = objData.getJSONArray("reviews");

                    // An empty array only triggers the toast; the loop then runs zero times and
                    // the list stays empty.
                    if (reviewsArray.length() == 0) {
                        Toast.makeText(ReviewActivity.this, ReviewActivity.this.getString(R.string.txt_no_review_found), Toast.LENGTH_LONG).show();
                    }

                    for (int i = 0; i < reviewsArray.length(); i++) {
                        ReviewModel reviewModel = new ReviewModel();
                        JSONObject objReview = reviewsArray.getJSONObject(i);

                        // getString throws when a key is missing, which jumps to the catch and
                        // ends the loop; for example, if the third review lacks "rating", the
                        // first two stay in the list and on screen.
                        reviewModel.setId(objReview.getString("id"));
                        reviewModel.setFirst_name(objReview.getString("first_name"));
                        reviewModel.setLast_name(objReview.getString("last_name"));
                        reviewModel.setProfile_image(objReview.getString("profile_image"));
                        reviewModel.setTitle(objReview.getString("title"));
                        reviewModel.setDescription(objReview.getString("description"));
                        reviewModel.setRating(objReview.getString("rating"));
                        // created_at is stored as the text returned by Config.timeAgo, not as the
                        // raw server value.
                        reviewModel.setCreated_at(Config.timeAgo(objReview.getString("created_at"), ReviewActivity.this.getBaseContext()));
                        reviewModelList.add(reviewModel);

                        // Notifying after each add means rows added before a parse failure are
                        // already shown.
                        reviewAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("MyTag", "Volley Catch Error: "+e);
                    Toast.makeText(ReviewActivity.this, "Volley Catch Error: "+e, Toast.LENGTH_LONG).show();
                }

                // Runs after both a full parse and a parse failure, so the spinner never stays up
                // once a response is handled.
                progressBar.setVisibility(View.INVISIBLE);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error shows no message to the user; only the spinner is
                // hidden.
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());

                progressBar.setVisibility(View.INVISIBLE);
            }
        };

        // The request goes to Config.GET_REVIEWS through the queue held by AppController.
        JsonObjectRequest requestReviews = new JsonObjectRequest(Request.Method.POST, Config.GET_REVIEWS, my_object, listener, errorListener);
        AppController.getInstance().addToRequestQueue(requestReviews);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(getString(R.string.txt_reviews));
        getSupportActionBar().setSubtitle(theTitle);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; the superclass is still called and its result
        // returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
