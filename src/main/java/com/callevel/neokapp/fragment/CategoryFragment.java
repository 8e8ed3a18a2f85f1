/*
 * Fetches the files of one category from the server and shows them in a three-column grid.
 * onCreateView reads the arguments, binds FileAdapter to the fileModelList field and then calls
 * volleyGetCategoryFiles, which shows the progress bar and queues one POST tagged with this
 * fragment. The reply listener turns each element of data.categoryFiles into a FileModel and
 * appends it to that same list. An empty array or a Volley error instead hands the screen to
 * NoItemFragment through showMessage. onDestroyView cancels requests carrying the tag, so neither
 * listener runs after the view is gone.
 */
package com.callevel.neokapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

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
import com.callevel.neokapp.app.Config;
import com.callevel.neokapp.model.FileModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Three-column grid of the files of one category. The arguments give the title, the category id
 * ("theCategoryId") and its type id ("theTypeId"), as CategoryAdapter puts them.
 */
public class CategoryFragment extends Fragment {

    private RecyclerView recyclerViewCategoryFiles;
    private FileAdapter fileAdapter;
    /**
     * The one list instance given to FileAdapter and filled by the reply listener; it lives as
     * long as the fragment, not the view.
     */
    private List<FileModel> fileModelList = new ArrayList<>();
    private ProgressBar progressBarFragmentCategory;

    /**
     * Set from the arguments in each onCreateView; the two ids go into the request body and
     * theTitle is passed on to NoItemFragment.
     */
    private String theTitle, theCategoryId, theTypeId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);

        // getArguments() is null when the fragment was made without arguments, and this line then
        // throws NullPointerException.
        theTitle = getArguments().getString("theTitle");
        theCategoryId = getArguments().getString("theCategoryId");
        theTypeId = getArguments().getString("theTypeId");
        getActivity().setTitle(theTitle);

        progressBarFragmentCategory = view.findViewById(R.id.progressBarFragmentCategory);

        recyclerViewCategoryFiles = view.findViewById(R.id.recyclerViewCategoryFiles);
        // Tells RecyclerView that item changes do not alter its own size, so it need not
        // re-measure itself on each change.
        recyclerViewCategoryFiles.setHasFixedSize(true);
        fileAdapter = new FileAdapter(getActivity(), fileModelList, "rv_file_grid");
        // The list is a field, so it outlives the view; cleared so a view rebuilt from the back
        // stack does not show the files twice.
        fileModelList.clear();
        // Three files per row: for example, seven files fill rows of 3, 3 and 1.
        recyclerViewCategoryFiles.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerViewCategoryFiles.setAdapter(fileAdapter);

        // Started after the adapter is set, so the listener's notifyDataSetChanged reaches a bound
        // grid.
        volleyGetCategoryFiles();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Replies for a view that is gone are dropped; onCreateView asks again when it is rebuilt.
        AppController.getInstance().getRequestQueue().cancelAll(this);
    }

    private void volleyGetCategoryFiles() {

        progressBarFragmentCategory.setVisibility(View.VISIBLE);

        // put throws JSONException only for a null name or a non-finite number, so none of these
        // puts is expected to reach the catch.
        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            my_object.put("category_id", theCategoryId);
            my_object.put("type_id", theTypeId);
            my_object.put("locale", SplashActivity.lang_locale);
            // Only this one request is made, so the grid holds no more than its single reply
            // carries.
            my_object.put("limit", 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply without a data object or a categoryFiles array throws JSONException,
                    // which the catch turns into a toast rather than NoItemFragment.
                    JSONArray jsonArray = response.getJSONObject("data").getJSONArray("categoryFiles");

                    //NO ITEM FOUND
                    if (jsonArray.length() == 0) {
                        showMessage("img_no_data_found", getString(R.string.txt_no_data),
                                getString(R.string.txt_no_data_description), getString(R.string.txt_go_back));
                    }

                    // getString throws on a missing key, which ends the loop at that element;
                    // files added before it stay in the list.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        FileModel fileModel = new FileModel();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // Android's getString coerces non-string values, so a numeric id 17 is
                        // stored as "17".
                        fileModel.setId(jsonObject.getString("id"));
                        fileModel.setCategory_id(jsonObject.getString("category_id"));
                        fileModel.setCategory_title(jsonObject.getString("category_title"));
                        fileModel.setUpdated_at(jsonObject.getString("updated_at"));
                        fileModel.setTitle(jsonObject.getString("title"));
                        fileModel.setImage(jsonObject.getString("image"));

                        fileModelList.add(fileModel);
                        fileAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("MyTag", "Volley Catch Error: " + e);
                    Toast.makeText(getActivity(), "Volley Catch Error: " + e, Toast.LENGTH_LONG).show();
                }
                // Reached after a full parse and after a JSONException alike, so the bar is hidden
                // either way.
                progressBarFragmentCategory.setVisibility(View.INVISIBLE);
            }
        };

        // Volley calls this for timeouts, failed connections and non-2xx statuses alike, and each
        // of them leads to the same no-network message.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());
                progressBarFragmentCategory.setVisibility(View.INVISIBLE);

                //NO NETWORK
                showMessage("img_no_internet_satellite", getString(R.string.txt_no_network),
                        getString(R.string.txt_no_network_description), getString(R.string.txt_try_again));
            }
        };

        JsonObjectRequest requestPost = new JsonObjectRequest(Request.Method.POST, Config.GET_FILES_BY_CATEGORY, my_object, listener, errorListener);
        // The tag is the fragment itself, the same object that onDestroyView passes to cancelAll.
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
        // theTitle travels with the message keys, so NoItemFragment gets the title this screen was
        // opened with.
        data.putString("theTitle", theTitle);
        data.putString("messageImage", messageImage);
        data.putString("messageTitle", messageTitle);
        data.putString("messageDescription", messageDescription);
        data.putString("messageButton", messageButton);
        fragment.setArguments(data);

        // replace removes this fragment from the container, so its onDestroyView runs and cancels
        // any request still queued under its tag.
        getParentFragmentManager().beginTransaction()
                .replace(R.id.mainActivityRelativeLayoutContainer, fragment)
                .commitAllowingStateLoss();
    }
}
