/*
 * Shows a three-column grid of files fetched page by page from the URL passed in the arguments,
 * posting the type id, keyword, locale, the last seen id and a limit of 50. onCreateView reads the
 * arguments, binds the grid to fileModelList through FileAdapter and asks for the first page. The
 * scroll listener asks for the next page when the user scrolls down to the bottom. Both request
 * methods share lastId, which each parsed item advances, and itShouldLoadMore, which is false
 * while a request is pending. An empty first page, or a Volley error in either request, replaces
 * this screen with NoItemFragment. Requests are tagged with the fragment and cancelled in
 * onDestroyView.
 */
package com.callevel.neokapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.callevel.neokapp.R;
import com.callevel.neokapp.activity.SplashActivity;
import com.callevel.neokapp.adapter.FileAdapter;
import com.callevel.neokapp.app.AppController;
import com.callevel.neokapp.model.FileModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultFragment extends Fragment {

    private NestedScrollView nestedScrollView;
    private RecyclerView recyclerViewResult;

    private FileAdapter fileAdapter;
    /**
     * Handed to FileAdapter by reference, so the adapter draws whatever this list holds; every add
     * must be followed by a notify call before the grid shows it.
     */
    private List<FileModel> fileModelList = new ArrayList<FileModel>();

    private ProgressBar progressBarFragmentResult;

    String theTitle;  //TOOLBAR TITLE
    /**
     * Names the array inside the reply's "data" object that holds the items, for example
     * "searchFiles" when opened from SearchFragment.
     */
    String theFileType;  //FILE TYPE
    String theTypeId;  //TYPE ID
    String theURL;  //URL
    String theKeyword;  //FOR SEARCHING

    //FOR ENDLESS LOAD MORE FILES
    private boolean itShouldLoadMore = true;
    /**
     * Holds the id of the last item received and is sent as last_id; "0" marks a request for the
     * first page.
     */
    private String lastId = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_result, container, false);

        //GET DATA FROM THE BUNDLE
        theTitle = getArguments().getString("theTitle");

        //SET TITLE TO THE TOOL BAR
        getActivity().setTitle(theTitle);

        //GET THE DATA FROM THE BUNDLE
        theFileType = getArguments().getString("theFileType");
        theTypeId = getArguments().getString("theTypeId");
        theURL = getArguments().getString("theURL");
        theKeyword = getArguments().getString("theKeyword");
        // theKeyword must be present in the arguments, because equals is called on it; callers
        // with no search pass "". With title "Search" and keyword "cat" the toolbar reads "Search:
        // cat".
        if(!theKeyword.equals("")){
            getActivity().setTitle(theTitle + ": " + theKeyword);
        }

        //REFERENCE VIEWS
        nestedScrollView = view.findViewById(R.id.nestedScrollView);
        progressBarFragmentResult = view.findViewById(R.id.progressBarFragmentResult);

        recyclerViewResult = view.findViewById(R.id.recyclerViewResult);
        recyclerViewResult.setHasFixedSize(true);
        fileAdapter = new FileAdapter(getActivity(), fileModelList, "rv_file_grid");
        // The list is a field, so it outlives the view; when onCreateView runs again, for example
        // on return from the back stack, clearing it keeps the refetched first page from being
        // appended to the old items.
        fileModelList.clear();  //CLEAR THE LIST
        // Three spans with one cell per item, so a full page of 50 items fills 17 rows: 16 full
        // rows and one row of 2.
        recyclerViewResult.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerViewResult.setAdapter(fileAdapter);

        // Lets the grid hand its scrolling to the outer NestedScrollView, whose scroll listener
        // below drives paging.
        recyclerViewResult.setNestedScrollingEnabled(true);

        // Runs before the scroll listener is set, and it turns itShouldLoadMore off first, so
        // scroll events that come before the first reply cannot start a load-more.
        volleyGetFilesFirstTime();  //REQUEST FILES FOR THE FIRST TIME


        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                //CHECK IF I SCROLL TO THE BOTTOM -> THEN REQUEST MORE FILES
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    if (scrollY > oldScrollY) {
                        // The last child's height minus the viewport height is the largest scroll
                        // offset. With 3000 px of content and a 1200 px viewport, loading starts
                        // once scrollY reaches 1800 while scrolling down.
                        if (scrollY >= v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()) {
                            // The flag is false while a page is in flight, so repeated scroll
                            // events at the bottom do not stack requests.
                            if (itShouldLoadMore) {
                                volleyGetFilesLoadMore();  //REQUEST MORE FILES
                            }
                        }
                    }
                }

            }
        });

        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Replies for a view that is gone are dropped; onCreateView asks again when it is rebuilt.
        AppController.getInstance().getRequestQueue().cancelAll(this);
    }

    //NOTE: "GetFilesFirstTime" FOR THE FIRST TIME ONLY -> "GetFilesLoadMore" FOR MORE TO ADD MORE IMAGES
    private void volleyGetFilesFirstTime() {

        // Resetting lastId to "0" makes this call always ask for the first page, whatever was
        // loaded before.
        lastId = "0";
        itShouldLoadMore = false;  //WE DID NOT GET THE RESPONSE YET
        progressBarFragmentResult.setVisibility(View.VISIBLE);

        JSONObject my_object = new JSONObject();

        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");

            my_object.put("structure_id", "" + "4");
            my_object.put("type_id", theTypeId);
            my_object.put("keyword", "" + theKeyword);  //FOR SEARCHING

            my_object.put("locale", SplashActivity.lang_locale);

            my_object.put("last_id", "" + lastId);
            my_object.put("limit", 50);  //NOTE: PAGING LIMIT

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Set before parsing, so even a malformed reply lets a later scroll ask again.
                itShouldLoadMore = true;   //RESPONSE RECEIVED

                Log.d("MyTag", "Volley Response: " + response);

                try {
                    JSONObject jsonObject = response.getJSONObject("data");
                    // Expects {"data":{"<theFileType>":[{"id":...,"title":...}, ...]}}; a missing
                    // key throws and ends in the catch below, which shows the error in a toast.
                    JSONArray jsonArray = jsonObject.getJSONArray(theFileType);

                    //NO ITEM FOUND
                    if (jsonArray.length() == 0) {
                        // An empty first page swaps in the no-data screen without a back stack
                        // entry; the loop below then runs zero times, so nothing is added to the
                        // list.
                        String messageImage = "img_no_data_found";
                        String messageTitle = getString(R.string.txt_no_data);
                        String messageDescription = getString(R.string.txt_no_data_description);
                        String messageButton = getString(R.string.txt_go_back);

                        Fragment fragment = new NoItemFragment();
                        Bundle data = new Bundle();
                        data.putString("theTitle", theTitle);
                        data.putString("messageImage", messageImage);
                        data.putString("messageTitle", messageTitle);
                        data.putString("messageDescription", messageDescription);
                        data.putString("messageButton", messageButton);
                        fragment.setArguments(data);

                        getParentFragmentManager().beginTransaction()
                                .replace(R.id.mainActivityRelativeLayoutContainer, fragment)
                                .commitAllowingStateLoss();
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        FileModel fileModel = new FileModel();
                        JSONObject jsonObjectMainObject = jsonArray.getJSONObject(i);

                        fileModel.setId("" + jsonObjectMainObject.getString("id"));
                        fileModel.setCategory_id("" + jsonObjectMainObject.getString("category_id"));
                        fileModel.setCategory_title("" + jsonObjectMainObject.getString("category_title"));
                        fileModel.setUpdated_at("" + jsonObjectMainObject.getString("updated_at"));
                        fileModel.setTitle("" + jsonObjectMainObject.getString("title"));
                        fileModel.setImage("" + jsonObjectMainObject.getString("image"));

                        // After the loop lastId holds the final element's id; a page with ids 101
                        // to 150 leaves "150", and the next load-more continues after it.
                        lastId = jsonObjectMainObject.getString("id");  //UPDATE LAST ID

                        fileModelList.add(fileModel);
                        // Refreshing after each add keeps the grid in step with the list even if a
                        // later item lacks a field and getString throws partway through the page.
                        fileAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("MyTag", "Volley Catch Error: " + e);

                    Toast.makeText(getActivity(), "Volley Catch Error: " + e, Toast.LENGTH_LONG).show();
                }

                //CLOSE THE PROGRESS BAR
                progressBarFragmentResult.setVisibility(View.INVISIBLE);

            }
        };

        // Any Volley error (timeout, error status, no connection) swaps in the no-network screen
        // without a back stack entry. Like the no-data screen, it may come while the app is in the
        // background, after its state was saved, so the swap allows that state loss.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());

                //CLOSE THE PROGRESS BAR
                progressBarFragmentResult.setVisibility(View.INVISIBLE);

                //NO NETWORK
                String messageImage = "img_no_internet_satellite";
                String messageTitle = getString(R.string.txt_no_network);
                String messageDescription = getString(R.string.txt_no_network_description);
                String messageButton = getString(R.string.txt_try_again);

                Fragment fragment = new NoItemFragment();
                Bundle data = new Bundle();
                data.putString("theTitle", theTitle);
                data.putString("messageImage", messageImage);
                data.putString("messageTitle", messageTitle);
                data.putString("messageDescription", messageDescription);
                data.putString("messageButton", messageButton);
                fragment.setArguments(data);

                getParentFragmentManager().beginTransaction()
                        .replace(R.id.mainActivityRelativeLayoutContainer, fragment)
                        .commitAllowingStateLoss();

                itShouldLoadMore = true;  //ALLOW LOADING AGAIN
            }
        };

        JsonObjectRequest requestPost = new JsonObjectRequest(Request.Method.POST, theURL, my_object, listener, errorListener);
        requestPost.setTag(this);
        AppController.getInstance().addToRequestQueue(requestPost);

    }

    //NOTE: "GetFilesFirstTime" FOR THE FIRST TIME ONLY -> "GetFilesLoadMore" FOR MORE TO ADD MORE IMAGES
    private void volleyGetFilesLoadMore() {

        // Unlike the first request, lastId is kept. An empty reply adds nothing and turns loading
        // back on, so each later scroll to the bottom sends another request.
        itShouldLoadMore = false;  //WE DID NOT GET THE RESPONSE YET
        progressBarFragmentResult.setVisibility(View.VISIBLE);

        JSONObject my_object = new JSONObject();

        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");

            my_object.put("structure_id", "" + "4");
            my_object.put("type_id", theTypeId);
            my_object.put("keyword", "" + theKeyword);  //FOR SEARCHING

            my_object.put("locale", SplashActivity.lang_locale);

            // The only difference from the first-page body: last_id carries the id of the last
            // item shown, for example "150", instead of "0".
            my_object.put("last_id", "" + lastId);  //NOTE: THE DIFFERENCE
            my_object.put("limit", 50);  //NOTE: PAGING LIMIT

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                itShouldLoadMore = true;   //RESPONSE RECEIVED

                Log.d("MyTag", "Volley Response: " + response);

                try {
                    JSONObject jsonObject = response.getJSONObject("data");
                    JSONArray jsonArray = jsonObject.getJSONArray(theFileType);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        FileModel fileModel = new FileModel();
                        JSONObject jsonObjectMainObject = jsonArray.getJSONObject(i);

                        fileModel.setId("" + jsonObjectMainObject.getString("id"));
                        fileModel.setCategory_id("" + jsonObjectMainObject.getString("category_id"));
                        fileModel.setCategory_title("" + jsonObjectMainObject.getString("category_title"));
                        fileModel.setUpdated_at("" + jsonObjectMainObject.getString("updated_at"));
                        fileModel.setTitle("" + jsonObjectMainObject.getString("title"));
                        fileModel.setImage("" + jsonObjectMainObject.getString("image"));

                        lastId = jsonObjectMainObject.getString("id");  //UPDATE LAST ID

                        fileModelList.add(fileModel);
                        fileAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("MyTag", "Volley Catch Error: " + e);

                    Toast.makeText(getActivity(), "Volley Catch Error: " + e, Toast.LENGTH_LONG).show();
                }

                //CLOSE THE PROGRESS BAR
                progressBarFragmentResult.setVisibility(View.INVISIBLE);

            }
        };

        // Handled the same way as a first-page error, so a failed load-more replaces the whole
        // grid, and the items already shown, with the no-network screen.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());

                //CLOSE THE PROGRESS BAR
                progressBarFragmentResult.setVisibility(View.INVISIBLE);

                //NO NETWORK
                String messageImage = "img_no_internet_satellite";
                String messageTitle = getString(R.string.txt_no_network);
                String messageDescription = getString(R.string.txt_no_network_description);
                String messageButton = getString(R.string.txt_try_again);

                Fragment fragment = new NoItemFragment();
                Bundle data = new Bundle();
                data.putString("theTitle", theTitle);
                data.putString("messageImage", messageImage);
                data.putString("messageTitle", messageTitle);
                data.putString("messageDescription", messageDescription);
                data.putString("messageButton", messageButton);
                fragment.setArguments(data);

                getParentFragmentManager().beginTransaction()
                        .replace(R.id.mainActivityRelativeLayoutContainer, fragment)
                        .commitAllowingStateLoss();

                itShouldLoadMore = true;  //ALLOW LOADING AGAIN
            }
        };

        JsonObjectRequest requestPost = new JsonObjectRequest(Request.Method.POST, theURL, my_object, listener, errorListener);
        requestPost.setTag(this);
        AppController.getInstance().addToRequestQueue(requestPost);

    }

}
