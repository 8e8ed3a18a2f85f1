/*
 * Shows a list of posts fetched by one Volley POST each time the view is created. onCreateView
 * reads the layout name from preferences, connects PostAdapter to postModelList and sends the
 * request. The reply listener fills that same list and notifies the adapter. An empty reply or any
 * error swaps the screen for NoItemFragment through showMessage. Requests use the fragment as
 * their tag, and onDestroyView cancels by that tag, so Volley delivers no reply to a view that has
 * been torn down.
 */
package com.callevel.neokapp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.callevel.neokapp.R;
import com.callevel.neokapp.activity.SplashActivity;
import com.callevel.neokapp.adapter.PostAdapter;
import com.callevel.neokapp.app.AppController;
import com.callevel.neokapp.app.Config;
import com.callevel.neokapp.model.PostModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blog tab: the latest posts in the list layout chosen in the settings ("rv_type", big image card
 * by default as SettingFragment shows it).
 */
public class BlogFragment extends Fragment {

    private RecyclerView recyclerViewPost;
    private PostAdapter postAdapter;
    /**
     * The adapter reads this same list object, so adding to it and notifying the adapter is how
     * rows appear.
     */
    private List<PostModel> postModelList = new ArrayList<>();
    private ProgressBar progressBarFragmentBlog;

    /**
     * Kept so that showMessage can pass the same title on to NoItemFragment.
     */
    private String theTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blog, container, false);

        theTitle = getArguments().getString("theTitle");
        getActivity().setTitle(theTitle);

        SharedPreferences prefs = getActivity().getSharedPreferences("USER_SHARED", Context.MODE_PRIVATE);
        String rv_type = prefs.getString("rv_type", "rv_post_big_image_card");

        progressBarFragmentBlog = view.findViewById(R.id.progressBarFragmentBlog);

        recyclerViewPost = view.findViewById(R.id.recyclerViewPost);
        // Tells RecyclerView that content changes do not change its own size, which saves layout
        // passes.
        recyclerViewPost.setHasFixedSize(true);
        postAdapter = new PostAdapter(getActivity(), postModelList, rv_type);
        // Cleared so a view rebuilt for the same instance does not show the posts twice.
        postModelList.clear();
        recyclerViewPost.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewPost.setAdapter(postAdapter);

        volleyGetPosts();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Replies for a view that is gone are dropped; onCreateView asks again when it is rebuilt.
        AppController.getInstance().getRequestQueue().cancelAll(this);
    }

    private void volleyGetPosts() {

        // Shown before the request; the success path, the parse failure and the error path all
        // hide it again.
        progressBarFragmentBlog.setVisibility(View.VISIBLE);

        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            // Asks for category type 3 in the current language, at most 50 posts, so a larger set
            // still shows only 50 rows.
            my_object.put("category_type_id", 3);
            // Read when the request is built, so a language changed later applies on the next
            // request.
            my_object.put("locale", SplashActivity.lang_locale);
            my_object.put("limit", 50);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Expects the posts under "data" then "posts"; if either key is missing,
                    // JSONException jumps to the catch.
                    JSONArray jsonArray = response.getJSONObject("data").getJSONArray("posts");

                    //NO ITEM FOUND
                    if (jsonArray.length() == 0) {
                        // For an empty list the screen is replaced, and the loop below then adds
                        // nothing.
                        showMessage("img_no_data_found", getString(R.string.txt_no_data),
                                getString(R.string.txt_no_data_description), getString(R.string.txt_go_back));
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        PostModel postModel = new PostModel();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        postModel.setId(jsonObject.getString("id"));
                        postModel.setTitle(jsonObject.getString("title"));
                        postModel.setImage(jsonObject.getString("image"));
                        postModel.setCategory_title(jsonObject.getString("category_title"));
                        // Stored as the relative text, not the raw server time.
                        postModel.setCreated_at(Config.timeAgo(jsonObject.getString("created_at"), getActivity().getBaseContext()));

                        // The relative date text is fixed at this moment and does not update while
                        // the list stays open.
                        postModelList.add(postModel);
                        // Called after each add, so the adapter's item count follows the list at
                        // every step.
                        postAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    // Posts parsed before the failing one stay in the list and on screen, and the
                    // toast shows the exception text.
                    e.printStackTrace();
                    Log.d("MyTag", "Volley Catch Error: " + e);
                    Toast.makeText(getActivity(), "Volley Catch Error: " + e, Toast.LENGTH_LONG).show();
                }
                // Runs after the try in every case, including an empty reply after showMessage has
                // been scheduled.
                progressBarFragmentBlog.setVisibility(View.INVISIBLE);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());
                // Any Volley failure, including timeouts, server errors and unparsable replies,
                // leads to the no-network screen.
                progressBarFragmentBlog.setVisibility(View.INVISIBLE);

                //NO NETWORK
                showMessage("img_no_internet_satellite", getString(R.string.txt_no_network),
                        getString(R.string.txt_no_network_description), getString(R.string.txt_try_again));
            }
        };

        // Sends my_object as the JSON body of the POST and parses the reply as a single JSON
        // object; a reply that is not an object arrives as an error.
        JsonObjectRequest requestPost = new JsonObjectRequest(Request.Method.POST, Config.GET_POSTS, my_object, listener, errorListener);
        // The tag is this fragment instance, which is what the cancelAll in onDestroyView matches.
        requestPost.setTag(this);
        AppController.getInstance().addToRequestQueue(requestPost);
    }

    /**
     * Replaces this screen by NoItemFragment, without a back stack entry, as ResultFragment does,
     * also when the reply comes while the app is in the background.
     */
    private void showMessage(String messageImage, String messageTitle, String messageDescription, String messageButton) {
        Fragment fragment = new NoItemFragment();
        Bundle data = new Bundle();
        // NoItemFragment gets the same title plus the four message strings below.
        data.putString("theTitle", theTitle);
        data.putString("messageImage", messageImage);
        data.putString("messageTitle", messageTitle);
        data.putString("messageDescription", messageDescription);
        data.putString("messageButton", messageButton);
        fragment.setArguments(data);

        // Unlike commit, this does not throw once state has been saved; in that case the swap is
        // not kept if the activity is restored.
        getParentFragmentManager().beginTransaction()
                .replace(R.id.mainActivityRelativeLayoutContainer, fragment)
                .commitAllowingStateLoss();
    }
}
