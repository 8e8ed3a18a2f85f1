/*
 * Builds a screen of sideways-scrolling rows (an image slider, optional ads, categories, and
 * special, featured and latest files), each filled by its own Volley POST to a Config endpoint.
 * onCreateView binds each row's RecyclerView to a field list and adapter, then sends the requests.
 * Each reply reads its array from the "data" object, appends one model per entry to that list and
 * notifies the adapter. All requests share one progress bar and overlay frame, and carry this
 * fragment as their tag so onDestroyView can cancel them. The slider, category, special and
 * featured replies set flags that are checked before the scroll view is shown, and the "more"
 * icons swap in a ResultFragment for the matching endpoint.
 */
package com.callevel.neokapp.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.android.material.card.MaterialCardView;
import com.callevel.neokapp.R;
import com.callevel.neokapp.activity.FileDetailsActivity;
import com.callevel.neokapp.activity.SplashActivity;
import com.callevel.neokapp.adapter.AdAdapter;
import com.callevel.neokapp.adapter.CategoryAdapter;
import com.callevel.neokapp.adapter.FileAdapter;
import com.callevel.neokapp.app.AppController;
import com.callevel.neokapp.app.Config;
import com.callevel.neokapp.model.AdModel;
import com.callevel.neokapp.model.CategoryModel;
import com.callevel.neokapp.model.FileModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * When a ResultFragment replaces it with addToBackStack, this instance is kept while its view is
 * destroyed, so its fields outlive the view and onCreateView runs again on return.
 */
public class AppFragment extends Fragment {

    private ConstraintLayout constraintLayoutHome;
    /**
     * Shared by every request: each call sets it visible and each reply, success or failure, sets
     * it invisible. It therefore follows the most recent call or reply, not a count of pending
     * requests.
     */
    private ProgressBar progressBarFragmentHome;
    /**
     * Shown alongside the progress bar by the slider, category and file requests, and hidden by
     * their successful replies; of the error paths, only the slider's hides it, and the ad request
     * never touches it.
     */
    private FrameLayout frameLayout;
    private NestedScrollView nestedScrollView;

    private RecyclerView recyclerViewAd;
    private MaterialCardView cardViewAd;
    /**
     * Read from AppController each time the view is built; only the exact string "1" turns the ad
     * row on.
     */
    private String show_advertising;

    private RecyclerView recyclerViewCategory;
    private CategoryAdapter categoryAdapter;
    private ImageView specialFilesMore;
    private ImageView featuredFilesMore;
    private ImageView latestFilesMore;
    /**
     * Filled from the "theTitle" argument and pushed to the activity title; the more-button
     * handlers use their own local theTitle instead.
     */
    private String theTitle = "";
    private String keywords = "";
    /**
     * Backs the category row. It is cleared in onCreateView and appended to by the category reply,
     * and as a field it keeps its entries while the view is on the back stack.
     */
    private List<CategoryModel> categoryModelList = new ArrayList<>();

    private RecyclerView recyclerViewSpecialFiles;
    private FileAdapter specialFileAdapter;
    /**
     * Backs the special row; cleared per view build and filled only by volleyGetSpecialFiles. The
     * featured and latest lists below follow the same pattern.
     */
    private List<FileModel> specialFileModelList = new ArrayList<>();

    private RecyclerView recyclerViewFeaturedFiles;
    private FileAdapter featuredFileAdapter;
    private List<FileModel> featuredFileModelList = new ArrayList<>();

    private RecyclerView recyclerViewLatestFiles;
    private FileAdapter latestFileAdapter;
    private List<FileModel> latestFileModelList = new ArrayList<>();

    // Slider Post
    private String sliderClick;
    /**
     * Written by a slide's click listener from that slide's own bundle, just before the values are
     * used to choose the target.
     */
    private String theSliderTitle, theBlogId, theSliderUrl;
    /**
     * Scratch values overwritten for each slider entry in turn, so once the loop ends they hold
     * the last entry's data; click handling therefore reads per-slide bundles instead.
     */
    private String slider_id, blog_id, slider_title, slider_url, slider_image, slider_description;
    private SliderLayout topSliderLayout;

    /**
     * Each flag is set inside its reply's parse loop, so it turns true only once at least one
     * entry was added; an empty array leaves it false. The latest-files reply sets no flag.
     */
    private Boolean loadSlider = false;
    private Boolean loadCategory = false;
    private Boolean loadSpecialFile = false;
    private Boolean loadFeaturedFile = false;

    final Map<String, String> urlImageMap = new TreeMap<>();

    // Ad - AdAdapter - List<AdModel>

    private AdAdapter adAdapter;
    /**
     * Backs the ad row; filled only when advertising is enabled, otherwise it stays empty.
     */
    private List<AdModel> adModelList = new ArrayList<>();

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; input
     * arrives through setArguments instead.
     */
    public AppFragment() {

    }

    /**
     * Runs on first display and again each time the fragment returns from the back stack, so every
     * call rebuilds adapters, clears the field lists and sends every request again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_app, container, false);

        // Expects arguments carrying "theTitle" and "theKeywords", supplied by whoever created
        // this fragment.
        theTitle = getArguments().getString("theTitle");
        keywords = getArguments().getString("theKeywords");
        getActivity().setTitle(theTitle);

        constraintLayoutHome = view.findViewById(R.id.constraintLayoutHome);

        nestedScrollView = view.findViewById(R.id.nestedScrollView);
        // LinearLayout.VISIBLE is the View constant inherited by LinearLayout, so these calls act
        // exactly like View.VISIBLE.
        nestedScrollView.setVisibility(LinearLayout.VISIBLE);
        frameLayout = view.findViewById(R.id.frameLayout);
        frameLayout.setVisibility(LinearLayout.VISIBLE);
        progressBarFragmentHome = view.findViewById(R.id.progressBarFragmentHome);
        // Shown before any request goes out; each request method below sets it visible again
        // itself.
        progressBarFragmentHome.setVisibility(View.VISIBLE);

        // Slider
        topSliderLayout = view.findViewById(R.id.topSliderLayout);
        // Hidden until the slider reply adds a slide, so an empty array or a failed request leaves
        // no blank slider on screen.
        topSliderLayout.setVisibility(View.GONE);
        volleyGetImagesSlider();

        /******************* Ad *******************/

        show_advertising = ((AppController) getActivity().getApplication()).getShow_advertising();
        cardViewAd = view.findViewById(R.id.cardViewAd);

        // With any other value getRandomAd never runs, so recyclerViewAd and adAdapter stay unset
        // and cardViewAd keeps the visibility from the layout.
        if (show_advertising.equals("1")) {
            getRandomAd(view);
        }

        /******************* Category *******************/

        recyclerViewCategory = view.findViewById(R.id.recyclerViewCategory);
        // Fixed size tells the RecyclerView that adapter changes never alter its own bounds, so
        // item notifications don't force the parent to re-measure it.
        recyclerViewCategory.setHasFixedSize(true);

        // Initialize Adapter
        categoryAdapter = new CategoryAdapter(getActivity(), categoryModelList, "rv_category_app");
        // Empties entries left from an earlier view of this same fragment instance, so the reply
        // appends to an empty list instead of after stale items.
        categoryModelList.clear();

        // A horizontal, non-reversed LinearLayoutManager makes the row scroll sideways; every row
        // on this screen is set up the same way.
        recyclerViewCategory.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        recyclerViewCategory.setAdapter(categoryAdapter);

        // Sent only after the adapter is attached, so the reply's notifyDataSetChanged reaches a
        // bound row.
        volleyGetCategories();

        /******************* Special Files *******************/

        recyclerViewSpecialFiles = view.findViewById(R.id.recyclerViewSpecialFiles);
        recyclerViewSpecialFiles.setHasFixedSize(true);

        // Same adapter class and "rv_file" mode as the featured and latest rows; only the backing
        // list differs.
        specialFileAdapter = new FileAdapter(getActivity(), specialFileModelList, "rv_file");
        specialFileModelList.clear();

        recyclerViewSpecialFiles.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        recyclerViewSpecialFiles.setAdapter(specialFileAdapter);

        volleyGetSpecialFiles();

        specialFilesMore = view.findViewById(R.id.specialFilesMore);
        specialFilesMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full list in a ResultFragment. theFileType is the JSON array key this
                // fragment reads from the same endpoint ("specialFiles"), and theKeyword is passed
                // empty.
                String theTitle = getString(R.string.txt_special_apps);
                String theFileType = "specialFiles";
                String theTypeId = "1";
                String theURL = Config.GET_SPECIAL_FILES;
                String theKeyword = "";
                Fragment fragment = new ResultFragment();
                Bundle arguments = new Bundle();
                arguments.putString("theTitle", theTitle);
                arguments.putString("theFileType", theFileType);
                arguments.putString("theTypeId", theTypeId);
                arguments.putString("theURL", theURL);
                arguments.putString("theKeyword", theKeyword);
                fragment.setArguments(arguments);
                // replace swaps this fragment out of the activity container, and
                // addToBackStack(null) lets Back restore it, which rebuilds this view and fetches
                // every row again.
                getParentFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter, R.anim.exit)
                        .replace(R.id.mainActivityRelativeLayoutContainer, fragment).addToBackStack(null).commit();
            }
        });

        /******************* Featured Files *******************/

        recyclerViewFeaturedFiles = view.findViewById(R.id.recyclerViewFeaturedFiles);
        recyclerViewFeaturedFiles.setHasFixedSize(true);

        featuredFileAdapter = new FileAdapter(getActivity(), featuredFileModelList, "rv_file");
        featuredFileModelList.clear();

        recyclerViewFeaturedFiles.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        recyclerViewFeaturedFiles.setAdapter(featuredFileAdapter);

        volleyGetFeaturedFiles();

        featuredFilesMore = view.findViewById(R.id.featuredFilesMore);
        featuredFilesMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the special row's handler, with the featured title, the "featuredFiles"
                // key and the GET_FEATURED_FILES endpoint.
                String theTitle = getString(R.string.txt_featured_apps);
                String theFileType = "featuredFiles";
                String theTypeId = "1";
                String theURL = Config.GET_FEATURED_FILES;
                String theKeyword = "";
                Fragment fragment = new ResultFragment();
                Bundle arguments = new Bundle();
                arguments.putString("theTitle", theTitle);
                arguments.putString("theFileType", theFileType);
                arguments.putString("theTypeId", theTypeId);
                arguments.putString("theURL", theURL);
                arguments.putString("theKeyword", theKeyword);
                fragment.setArguments(arguments);
                getParentFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter, R.anim.exit)
                        .replace(R.id.mainActivityRelativeLayoutContainer, fragment).addToBackStack(null).commit();
            }
        });

        /******************* Latest Files *******************/

        recyclerViewLatestFiles = view.findViewById(R.id.recyclerViewLatestFiles);
        recyclerViewLatestFiles.setHasFixedSize(true);

        latestFileAdapter = new FileAdapter(getActivity(), latestFileModelList, "rv_file");
        latestFileModelList.clear();

        recyclerViewLatestFiles.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        recyclerViewLatestFiles.setAdapter(latestFileAdapter);

        volleyGetLatestFiles();

        latestFilesMore = view.findViewById(R.id.latestFilesMore);
        latestFilesMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String theTitle = getString(R.string.txt_latest_apps);
                // "allFiles" is the array key that volleyGetLatestFiles reads from
                // GET_LATEST_FILES, so the result screen gets the same key for this row.
                String theFileType = "allFiles";
                String theTypeId = "1";
                String theURL = Config.GET_LATEST_FILES;
                String theKeyword = "";
                Fragment fragment = new ResultFragment();
                Bundle arguments = new Bundle();
                arguments.putString("theTitle", theTitle);
                arguments.putString("theFileType", theFileType);
                arguments.putString("theTypeId", theTypeId);
                arguments.putString("theURL", theURL);
                arguments.putString("theKeyword", theKeyword);
                fragment.setArguments(arguments);
                getParentFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter, R.anim.exit)
                        .replace(R.id.mainActivityRelativeLayoutContainer, fragment).addToBackStack(null).commit();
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

    /**
     * Requests up to six slides and turns each reply entry into a clickable TextSliderView
     * appended to topSliderLayout.
     */
    private void volleyGetImagesSlider() {

        progressBarFragmentHome.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(LinearLayout.VISIBLE);

        JSONObject my_object = new JSONObject();
        try {
            // The locale is read from the static SplashActivity.lang_locale at call time; the
            // other request fields are fixed values.
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            my_object.put("type_id", 1);
            my_object.put("category_type_id", 1);
            my_object.put("locale", SplashActivity.lang_locale);
            my_object.put("limit", 6);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // JsonObjectRequest requestPost
        JsonObjectRequest requestPost = new JsonObjectRequest(Request.Method.POST, Config.GET_IMAGES_SLIDER, my_object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // One slide per entry of the "imagesSlider" array
                            JSONObject dataObject = response.getJSONObject("data");
                            // A missing "data" or "imagesSlider" key throws JSONException, which
                            // skips the whole loop and lands in the catch below.
                            JSONArray imagesSliderArray = dataObject.getJSONArray("imagesSlider");

                            for (int i = 0; i < imagesSliderArray.length(); i++) {

                                JSONObject imagesSliderObject = imagesSliderArray.getJSONObject(i);

                                // getString throws on a missing key, so a malformed entry ends the
                                // loop; slides added before it stay in the slider.
                                slider_id = imagesSliderObject.getString("id");
                                blog_id = imagesSliderObject.getString("blog_id");
                                slider_title = imagesSliderObject.getString("title");
                                slider_url = imagesSliderObject.getString("url");
                                slider_image = imagesSliderObject.getString("image");
                                // The reply's image value is appended to Config.SLIDER_IMAGE_URL
                                // to form the address handed to the slide.
                                slider_image = Config.SLIDER_IMAGE_URL + slider_image;

                                //create a slider object
                                TextSliderView sliderView = new TextSliderView(getActivity());

                                sliderView
                                        .description(slider_title)
                                        .errorDisappear(true)
                                        .image(slider_image)
                                        .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                                        .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                            @Override
                                            public void onSliderClick(BaseSliderView slider) {
                                                // Values come from the clicked slide's own bundle,
                                                // not the loop fields, which by click time hold only
                                                // the last entry's data.
                                                theSliderTitle = slider.getBundle().getString("sliderTitle");
                                                theSliderUrl = slider.getBundle().getString("sliderUrl");
                                                theBlogId = slider.getBundle().getString("blogId");

                                                // Example: blog_id "12" opens FileDetailsActivity
                                                // with fileId "12", while blog_id "0" opens
                                                // slider_url through an ACTION_VIEW intent, handled
                                                // by whatever app claims that URL.
                                                if (!theBlogId.equals("0")) {
                                                    Intent intentPost = new Intent(getActivity(), FileDetailsActivity.class);
                                                    intentPost.putExtra("fileId", theBlogId);
                                                    getActivity().startActivity(intentPost);
                                                } else {
                                                    // Show Web Page Outside WebView - Default Web Browser
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(theSliderUrl)));
                                                }
                                            }
                                        });

                                //add your extra information
                                sliderView.bundle(new Bundle());
                                // The bundle is attached before these puts, and the click listener
                                // reads the same three keys back by these exact names.
                                sliderView.getBundle().putString("sliderTitle", slider_title);
                                sliderView.getBundle().putString("blogId", blog_id);
                                sliderView.getBundle().putString("sliderUrl", slider_url);

                                // The settings below are applied again for each slide;
                                // setDuration(5000) gives five seconds between automatic slide
                                // changes.
                                topSliderLayout.addSlider(sliderView);
                                topSliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
                                topSliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
                                topSliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
                                topSliderLayout.setDuration(5000);
                                topSliderLayout.setVisibility(View.VISIBLE);

                                // The check leaves out loadSlider because it was set true on the
                                // line before.
                                loadSlider = true;
                                if (loadCategory & loadSpecialFile & loadFeaturedFile) {
                                    nestedScrollView.setVisibility(LinearLayout.VISIBLE);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure here is only logged, with no toast, unlike the other
                            // replies.
                            Log.d("MyTag", "Volley Catch Error: " + e);
                            Log.d("MyTag", "Volley Catch Error: " + response);
                        }

                        // Runs after both a full parse and a caught failure, hiding the shared
                        // overlay even if other requests are still pending.
                        progressBarFragmentHome.setVisibility(View.INVISIBLE);
                        frameLayout.setVisibility(LinearLayout.INVISIBLE);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error no slide is added, so the slider stays
                        // hidden.
                        progressBarFragmentHome.setVisibility(View.INVISIBLE);
                        frameLayout.setVisibility(LinearLayout.INVISIBLE);
                        Log.d("MyTag", "Volley Error 1: " + error);
                        Log.d("MyTag", "Volley Error 2: " + error.getMessage());
                    }
                });

        // Tagging with this fragment ties the request to the cancelAll call in onDestroyView;
        // every request in this class is tagged the same way.
        requestPost.setTag(this);
        // Adding JsonObject request to request queue
        AppController.getInstance().addToRequestQueue(requestPost);
    } // End of volleyGetImagesSlider

    /**
     * Fetches the categories with parent_id "0" and type_id "1", appending one CategoryModel per
     * entry to the category row.
     */
    private void volleyGetCategories() {
        progressBarFragmentHome.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(LinearLayout.VISIBLE);

        String type_id = "1";
        String parent_id = "0";

        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            my_object.put("locale", SplashActivity.lang_locale);
            my_object.put("parent_id", parent_id);
            my_object.put("type_id", type_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // JsonObjectRequest requestCategory
        JsonObjectRequest requestCategory = new JsonObjectRequest(Request.Method.POST, Config.GET_CATEGORIES, my_object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // A missing key anywhere throws into the catch; categories parsed
                            // before the failure stay in the list and stay shown.
                            JSONObject dataObject = response.getJSONObject("data");
                            JSONArray categoriesArray = dataObject.getJSONArray("categories");
                            for (int i = 0; i < categoriesArray.length(); i++) {

                                CategoryModel categoryModel = new CategoryModel();

                                JSONObject jsonObject = categoriesArray.getJSONObject(i);
                                categoryModel.setId(jsonObject.getString("id"));
                                categoryModel.setParent_id(jsonObject.getString("parent_id"));
                                categoryModel.setType_id(jsonObject.getString("type_id"));
                                categoryModel.setTitle(jsonObject.getString("title"));
                                categoryModel.setImage(jsonObject.getString("image"));
                                categoryModel.setColor(jsonObject.getString("color"));

                                categoryModelList.add(categoryModel);
                                // Notifying inside the loop refreshes the whole row once per
                                // entry, so a reply of n categories triggers n refreshes.
                                categoryAdapter.notifyDataSetChanged();

                                loadCategory = true;
                                if (loadSlider & loadCategory & loadSpecialFile & loadFeaturedFile) {
                                    nestedScrollView.setVisibility(LinearLayout.VISIBLE);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("MyTag", "Volley Catch Error: " + e);
                            // Shows the parse error text to the user as well as logging it.
                            Toast.makeText(getActivity(), "Volley Catch Error: " + e, Toast.LENGTH_LONG).show();
                        }

                        progressBarFragmentHome.setVisibility(View.INVISIBLE);
                        frameLayout.setVisibility(LinearLayout.INVISIBLE);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("MyTag", "Volley Error 1: " + error);
                        Log.d("MyTag", "Volley Error 2: " + error.getMessage());
                        // Unlike the slider's error path, this leaves frameLayout as it was.
                        progressBarFragmentHome.setVisibility(View.INVISIBLE);
                    }
                });

        requestCategory.setTag(this);
        // Adding JsonObject request to request queue
        AppController.getInstance().addToRequestQueue(requestCategory);
    } // End of volleyGetCategories

    /**
     * Requests the special-files list with fixed structure, type and paging values plus an empty
     * keyword, and fills the special row.
     */
    private void volleyGetSpecialFiles() {
        progressBarFragmentHome.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(LinearLayout.VISIBLE);

        String structureId = "4";
        String typeID = "1";
        String theKeyword = "";
        // last_id 0 and limit "10" are sent unchanged on every call; this screen never asks for a
        // later page.
        int lastId = 0;
        String limit = "10";

        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            my_object.put("structure_id", structureId);
            my_object.put("type_id", typeID);
            my_object.put("keyword", theKeyword);
            my_object.put("locale", SplashActivity.lang_locale);
            my_object.put("last_id", lastId);
            my_object.put("limit", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // JsonObjectRequest requestSpecialFiles
        JsonObjectRequest requestSpecialFiles = new JsonObjectRequest(Request.Method.POST, Config.GET_SPECIAL_FILES, my_object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            JSONObject dataObject = response.getJSONObject("data");
                            // "specialFiles" is the same string the special row's more button
                            // passes as theFileType.
                            JSONArray specialFilesArray = dataObject.getJSONArray("specialFiles");

                            for (int i = 0; i < specialFilesArray.length(); i++) {

                                FileModel fileModel = new FileModel();

                                JSONObject jsonObject = specialFilesArray.getJSONObject(i);
                                // Each file needs all six keys; the first missing one throws and
                                // stops the loop, keeping the files added before it.
                                fileModel.setId(jsonObject.getString("id"));
                                fileModel.setCategory_id(jsonObject.getString("category_id"));
                                fileModel.setCategory_title(jsonObject.getString("category_title"));
                                fileModel.setUpdated_at(jsonObject.getString("updated_at"));
                                fileModel.setTitle(jsonObject.getString("title"));
                                fileModel.setImage(jsonObject.getString("image"));

                                specialFileModelList.add(fileModel);
                                specialFileAdapter.notifyDataSetChanged();

                                // Set only when at least one special file was parsed; an empty
                                // array keeps the four-flag check from ever passing.
                                loadSpecialFile = true;
                                if (loadSlider & loadCategory & loadSpecialFile & loadFeaturedFile) {
                                    nestedScrollView.setVisibility(LinearLayout.VISIBLE);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("MyTag", "Volley Catch Error: " + e);
                            Toast.makeText(getActivity(), "Volley Catch Error: " + e, Toast.LENGTH_LONG).show();
                        }

                        progressBarFragmentHome.setVisibility(View.INVISIBLE);
                        frameLayout.setVisibility(LinearLayout.INVISIBLE);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("MyTag", "Volley Error 1: " + error);
                        Log.d("MyTag", "Volley Error 2: " + error.getMessage());
                        progressBarFragmentHome.setVisibility(View.INVISIBLE);
                    }
                });

        requestSpecialFiles.setTag(this);
        // Adding JsonObject request to request queue
        AppController.getInstance().addToRequestQueue(requestSpecialFiles);
    }

    /**
     * Same request shape as the special-files call minus the keyword field, sent to
     * GET_FEATURED_FILES and read from the "featuredFiles" array.
     */
    private void volleyGetFeaturedFiles() {
        progressBarFragmentHome.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(LinearLayout.VISIBLE);

        String structureId = "4";
        String typeID = "1";
        int lastId = 0;
        String limit = "10";

        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            my_object.put("structure_id", structureId);
            my_object.put("type_id", typeID);
            my_object.put("locale", SplashActivity.lang_locale);
            my_object.put("last_id", lastId);
            my_object.put("limit", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // JsonObjectRequest requestFeaturedFiles
        JsonObjectRequest requestFeaturedFiles = new JsonObjectRequest(Request.Method.POST, Config.GET_FEATURED_FILES, my_object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            JSONObject dataObject = response.getJSONObject("data");
                            JSONArray featuredFilesArray = dataObject.getJSONArray("featuredFiles");

                            for (int i = 0; i < featuredFilesArray.length(); i++) {

                                FileModel fileModel = new FileModel();

                                JSONObject jsonObject = featuredFilesArray.getJSONObject(i);
                                fileModel.setId(jsonObject.getString("id"));
                                fileModel.setCategory_id(jsonObject.getString("category_id"));
                                fileModel.setCategory_title(jsonObject.getString("category_title"));
                                fileModel.setUpdated_at(jsonObject.getString("updated_at"));
                                fileModel.setTitle(jsonObject.getString("title"));
                                fileModel.setImage(jsonObject.getString("image"));

                                featuredFileModelList.add(fileModel);
                                featuredFileAdapter.notifyDataSetChanged();

                                // Set inside the loop, so an empty featured array keeps this
                                // false, and the scroll-view check here can only pass once the
                                // other three flags are already true.
                                loadFeaturedFile = true;
                                if (loadSlider & loadCategory & loadSpecialFile & loadFeaturedFile) {
                                    nestedScrollView.setVisibility(LinearLayout.VISIBLE);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("MyTag", "Volley Catch Error: " + e);
                            Toast.makeText(getActivity(), "Volley Catch Error: " + e, Toast.LENGTH_LONG).show();
                        }

                        progressBarFragmentHome.setVisibility(View.INVISIBLE);
                        frameLayout.setVisibility(LinearLayout.INVISIBLE);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("MyTag", "Volley Error 1: " + error);
                        Log.d("MyTag", "Volley Error 2: " + error.getMessage());
                        progressBarFragmentHome.setVisibility(View.INVISIBLE);
                    }
                });

        requestFeaturedFiles.setTag(this);
        // Adding JsonObject request to request queue
        AppController.getInstance().addToRequestQueue(requestFeaturedFiles);
    }

    /**
     * Same request as the featured call, sent to GET_LATEST_FILES; entries of the reply's
     * "allFiles" array fill the latest row.
     */
    private void volleyGetLatestFiles() {
        progressBarFragmentHome.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(LinearLayout.VISIBLE);

        String structureId = "4";
        String typeID = "1";
        int lastId = 0;
        String limit = "10";

        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            my_object.put("structure_id", structureId);
            my_object.put("type_id", typeID);
            my_object.put("locale", SplashActivity.lang_locale);
            my_object.put("last_id", lastId);
            my_object.put("limit", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // JsonObjectRequest requestLatestFiles
        JsonObjectRequest requestLatestFiles = new JsonObjectRequest(Request.Method.POST, Config.GET_LATEST_FILES, my_object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            JSONObject dataObject = response.getJSONObject("data");
                            JSONArray allArray = dataObject.getJSONArray("allFiles");

                            for (int i = 0; i < allArray.length(); i++) {

                                FileModel fileModel = new FileModel();

                                JSONObject jsonObject = allArray.getJSONObject(i);
                                fileModel.setId(jsonObject.getString("id"));
                                fileModel.setCategory_id(jsonObject.getString("category_id"));
                                fileModel.setCategory_title(jsonObject.getString("category_title"));
                                fileModel.setUpdated_at(jsonObject.getString("updated_at"));
                                fileModel.setTitle(jsonObject.getString("title"));
                                fileModel.setImage(jsonObject.getString("image"));

                                // No load flag is set here, so this row's arrival plays no part in
                                // the scroll-view check.
                                latestFileModelList.add(fileModel);
                                latestFileAdapter.notifyDataSetChanged();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("MyTag", "Volley Catch Error: " + e);
                            Toast.makeText(getActivity(), "Volley Catch Error: " + e, Toast.LENGTH_LONG).show();
                        }

                        // Hides both the progress bar and the overlay on success, as the other
                        // file replies do.
                        progressBarFragmentHome.setVisibility(View.INVISIBLE);
                        frameLayout.setVisibility(LinearLayout.INVISIBLE);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("MyTag", "Volley Error 1: " + error);
                        Log.d("MyTag", "Volley Error 2: " + error.getMessage());
                        progressBarFragmentHome.setVisibility(View.INVISIBLE);
                    }
                });

        requestLatestFiles.setTag(this);
        // Adding JsonObject request to request queue
        AppController.getInstance().addToRequestQueue(requestLatestFiles);
    }

    /******************* Ad *******************/

    private void getRandomAd(View view) {
        // Uses the view passed from onCreateView, because getView() is not yet set while
        // onCreateView is still running.
        recyclerViewAd = view.findViewById(R.id.recyclerViewAd);
        recyclerViewAd.setHasFixedSize(true);

        // Initialize adAdapter
        adAdapter = new AdAdapter(getActivity(), adModelList);
        // Drops ads kept from an earlier view of this fragment instance, so the reply appends to
        // an empty list.
        adModelList.clear();

        recyclerViewAd.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        recyclerViewAd.setAdapter(adAdapter);

        // Sent after the adapter is attached, so each notifyDataSetChanged in the reply reaches a
        // bound row.
        volleyGetAds();
    }

    /**
     * Fetches up to eight ads for fixed ad type and place ids, and reveals the ad card once the
     * first one is added.
     */
    private void volleyGetAds() {
        // Shows only the progress bar; neither this request nor its replies touch frameLayout.
        progressBarFragmentHome.setVisibility(View.VISIBLE);

        int ad_type_id = 3;
        int ad_place_id = 13;
        int limit = 8;

        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            my_object.put("ad_type_id", ad_type_id);
            my_object.put("ad_place_id", ad_place_id);
            my_object.put("limit", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // JsonObjectRequest requestPost
        JsonObjectRequest requestPost = new JsonObjectRequest(Request.Method.POST, Config.GET_ADS, my_object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            JSONObject dataObject = response.getJSONObject("data");
                            // A missing "data" or "ads" key throws before any ad is added, so the
                            // card stays as the layout set it.
                            JSONArray adsArray = dataObject.getJSONArray("ads");

                            for (int x = 0; x < adsArray.length(); x++) {

                                AdModel adModel = new AdModel();

                                JSONObject jsonObject = adsArray.getJSONObject(x);
                                adModel.setId(jsonObject.getString("id"));
                                adModel.setTitle(jsonObject.getString("title"));
                                adModel.setDescription(jsonObject.getString("description"));
                                adModel.setImage(jsonObject.getString("image"));
                                adModel.setUrl(jsonObject.getString("url"));

                                adModelList.add(adModel);
                                adAdapter.notifyDataSetChanged();

                                // Set again for every ad added; an empty array or an early parse
                                // failure leaves the card with its layout visibility.
                                cardViewAd.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("MyTag", "Volley Catch Error: " + e);
                            Toast.makeText(getActivity(), "Volley Catch Error: " + e, Toast.LENGTH_LONG).show();
                        }

                        // Runs after both a full parse and a caught failure; the overlay frame is
                        // left as it was.
                        progressBarFragmentHome.setVisibility(View.INVISIBLE);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("MyTag", "Volley Error 1: " + error);
                        Log.d("MyTag", "Volley Error 2: " + error.getMessage());
                        progressBarFragmentHome.setVisibility(View.INVISIBLE);
                    }
                });

        // Same tag as the other requests, so onDestroyView cancels this one as well.
        requestPost.setTag(this);
        // Adding JsonObject request to request queue
        AppController.getInstance().addToRequestQueue(requestPost);
    }

}
