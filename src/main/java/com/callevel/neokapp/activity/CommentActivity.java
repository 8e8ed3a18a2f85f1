/*
 * Loads the comments for one post and shows them in a scrolling list. onCreate reads the post id
 * and title from the intent extras, sets up the toolbar, a progress bar and an initially hidden
 * card, and then calls volleyGetComments. That method posts a JSON body through the AppController
 * request queue. The response listener turns each comment object into a CommentModel, appends it
 * to the list that the adapter was built with, and refreshes the adapter. Either listener hides
 * the progress bar when it finishes, but only the success path reveals the card.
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
import com.callevel.neokapp.adapter.CommentAdapter;
import com.callevel.neokapp.app.AppController;
import com.callevel.neokapp.app.Config;
import com.callevel.neokapp.model.CommentModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends AppCompatActivity {

    /**
     * The list is filled only by the response listener, and each add is followed by an adapter
     * refresh.
     */
    private List<CommentModel> commentModelList = new ArrayList<>();
    private RecyclerView recyclerViewComment;
    private CommentAdapter commentAdapter;
    private ProgressBar progressBar;
    private String postId, theTitle;
    private MaterialCardView materialCardViewComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        Locale locale = new Locale(SplashActivity.lang_locale);
        Config.changeLocale(this, locale);

        // Without extras, or without a "postId" key, both fields stay null; theTitle is read only
        // when postId is present.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("postId")) {
                postId = extras.getString("postId");
                theTitle = extras.getString("theTitle");
            }
        }

        // This call must come after theTitle is read, because it uses theTitle as the toolbar
        // subtitle.
        initToolbar();

        materialCardViewComment = findViewById(R.id.materialCardViewComment);
        // The card stays hidden until a successful response arrives, so a network error leaves it
        // hidden.
        materialCardViewComment.setVisibility(View.GONE);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        recyclerViewComment = findViewById(R.id.recyclerViewComment);
        // Tells the RecyclerView that changes to the adapter's content never change its own size.
        recyclerViewComment.setHasFixedSize(true);

        commentAdapter = new CommentAdapter(this, commentModelList);
        commentModelList.clear();

        recyclerViewComment.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewComment.setAdapter(commentAdapter);

        volleyGetComments();
    }

    /**
     * Sends an asynchronous request, so it returns before any comment is loaded; the results
     * arrive in the listeners below.
     */
    private void volleyGetComments() {

        JSONObject my_object = new JSONObject();
        try {

            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");

            // On Android, JSONObject.put with a null value removes the key, so a missing postId
            // leaves "post_id" out of the body.
            my_object.put("post_id", postId);
            my_object.put("reply_post_id", 0);
            my_object.put("category_type_id", 3);
            my_object.put("limit", 80);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> response_listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // The card is shown as soon as any response arrives, even when the parsing below
                // then fails.
                materialCardViewComment.setVisibility(View.VISIBLE);

                try {
                    // The response is expected to have the shape {"data":{"comments":[...]}}; a
                    // missing key throws JSONException and goes to the catch.
                    JSONObject dataObject = response.getJSONObject("data");
                    JSONArray jsonArray = dataObject.getJSONArray("comments");

                    // With an empty array a toast is shown, the loop below never runs, and the
                    // list stays empty.
                    if (jsonArray.length() == 0) {
                        Toast.makeText(CommentActivity.this, getString(R.string.txt_no_comment_found), Toast.LENGTH_LONG).show();
                    }

                    for (int i = 0; i < jsonArray.length(); i++){
                        CommentModel commentModel = new CommentModel();

                        JSONObject object = jsonArray.getJSONObject(i);   //  read the JSONObjects from the JSON Array.

                        commentModel.setId(object.getString("id"));
                        commentModel.setAuthor_name(object.getString("author_name"));
                        commentModel.setComment(object.getString("comment"));

                        // The raw created_at string is replaced by the relative text that
                        // Config.timeAgo returns.
                        commentModel.setCreated_at(Config.timeAgo(object.getString("created_at"), getBaseContext()));

                        commentModelList.add(commentModel);     //  add above data to list
                        // The refresh runs once per added item, so 30 comments cause 30 full
                        // refreshes.
                        commentAdapter.notifyDataSetChanged();  //  refresh the adapter
                    }
                } catch (JSONException e) {
                    // Comments parsed before the failing element stay in the list and remain
                    // visible.
                    e.printStackTrace();
                    Log.d("MyTag", "Volley Catch Error: " + e);
                    Toast.makeText(CommentActivity.this, "Volley Catch Error: " + e, Toast.LENGTH_LONG).show();
                }

                progressBar.setVisibility(View.INVISIBLE);

            }
        };

        // On failure only the log and the progress bar change; the user sees no message.
        Response.ErrorListener error_listener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());
                progressBar.setVisibility(View.INVISIBLE);
            }
        };

        JsonObjectRequest requestComments = new JsonObjectRequest(Request.Method.POST, Config.GET_COMMENTS, my_object, response_listener, error_listener);
        AppController.getInstance().addToRequestQueue(requestComments); //  add this json object request to the app controller's request queue
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.txt_comments));
        getSupportActionBar().setSubtitle(theTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen, but the item is still passed on to super and its result
        // is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
