/*
 * Builds a games home screen from five or six server lists: onCreateView wires each section's
 * RecyclerView or slider and immediately fires a POST request for it through the shared
 * AppController queue. Each response listener reads the reply's "data" object, turns one named
 * array into model objects, appends them to the list its adapter was built over and notifies the
 * adapter. A shared progress bar and overlay frame are shown when each request starts and hidden
 * when any reply or error arrives. Three flags track whether slider, category and special-file
 * replies produced items, and every request is tagged with this fragment so onDestroyView can
 * cancel them.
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
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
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
 * The fields below are shared between onCreateView, which creates views and adapters, and the
 * asynchronous listeners, which fill the lists later; the listeners rely on those views and
 * adapters already existing when a reply is delivered.
 */
public class GameFragment extends Fragment {

    /**
     * Both are read from the fragment arguments in onCreateView, and theTitle is also pushed to
     * the activity title bar.
     */
    private String theTitle = "", keywords = "";
    private ConstraintLayout constraintLayoutHome;
    private NestedScrollView nestedScrollView;
    /**
     * One RecyclerView per section; each gets its own adapter and list, and none shares a list
     * with another.
     */
    private RecyclerView recyclerViewCategory, recyclerViewSpecialFiles, recyclerViewFeaturedFiles, recyclerViewLatestFiles;
    private FileAdapter specialFileAdapter, featuredFileAdapter, latestFileAdapter;
    /**
     * Created once per fragment instance, so the list outlives a destroyed view while the fragment
     * sits on the back stack; onCreateView clears it before requesting again.
     */
    private List<CategoryModel> categoryModelList = new ArrayList<>();
    private CategoryAdapter categoryAdapter;
    /**
     * The three file lists follow the same rule: a listener appends to the same instance that the
     * matching FileAdapter was given, then notifies that adapter.
     */
    private List<FileModel> specialFileModelList = new ArrayList<>();
    private List<FileModel> featuredFileModelList = new ArrayList<>();
    private List<FileModel> latestFileModelList = new ArrayList<>();
    private ProgressBar progressBarFragmentHome;
    private FrameLayout frameLayout;
    private ImageView specialFilesMore, featuredFilesMore, latestFilesMore;

    private SliderLayout topSliderLayout;
    /**
     * Filled only on a slide click, from the clicked slide's own bundle, and then used to choose
     * between opening a file and opening a browser.
     */
    private String theSliderTitle, theSliderUrl, theBlogId;
    /**
     * Scratch values overwritten for every slide parsed; after the loop they hold the last slide
     * only, which is why each slide stores its own copies in a bundle.
     */
    private String blog_id, slider_id, slider_title, slider_description, slider_url, slider_image, sliderClick;
    /**
     * Each flag turns true on the first item of its reply; the scroll view is made visible only
     * when all three are true, and an empty or failed reply leaves its flag false.
     */
    private Boolean loadSlider = false, loadCategory = false, loadSpecialFile = false;
    final Map<String, String> urlImageMap = new TreeMap<>();

    /**
     * Copied from the application object; only the exact string "1" turns the ad section on.
     */
    private String show_advertising;
    private MaterialCardView cardViewAd;
    private RecyclerView recyclerViewAd;
    private AdAdapter adAdapter;
    /**
     * Filled by volleyGetAds and displayed by adAdapter inside cardViewAd.
     */
    private List<AdModel> adModelList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to its
        // container itself.
        View view = inflater.inflate(R.layout.fragment_game, container, false);

        // The caller must supply the "theTitle" and "theKeywords" string arguments before the
        // fragment is shown.
        theTitle = getArguments().getString("theTitle");
        keywords = getArguments().getString("theKeywords");
        getActivity().setTitle(theTitle);

        constraintLayoutHome = view.findViewById(R.id.constraintLayoutHome);
        nestedScrollView = view.findViewById(R.id.nestedScrollView);
        // The scroll view, overlay frame and progress bar all start visible; each request below
        // hides the overlay and progress bar again once its reply or error arrives.
        nestedScrollView.setVisibility(View.VISIBLE);
        frameLayout = view.findViewById(R.id.frameLayout);
        frameLayout.setVisibility(View.VISIBLE);
        progressBarFragmentHome = view.findViewById(R.id.progressBarFragmentHome);
        progressBarFragmentHome.setVisibility(View.VISIBLE);


        topSliderLayout = view.findViewById(R.id.topSliderLayout);
        // Stays hidden until the slider listener adds its first slide, so an empty or failed
        // slider reply never shows an empty slider.
        topSliderLayout.setVisibility(View.GONE);

        // Every volleyGet method starts by touching progressBarFragmentHome and frameLayout, so
        // those views must be looked up before the first request is issued.
        volleyGetImagesSlider();

        // advertising
        show_advertising = ((AppController)getActivity().getApplication()).getShow_advertising();
        cardViewAd = view.findViewById(R.id.cardViewAd);
        // When the setting is not "1", recyclerViewAd and adAdapter are never created and
        // cardViewAd keeps whatever visibility the layout gives it.
        if(show_advertising.equals("1")){
            getRandomAd(view);
        }

        // category
        recyclerViewCategory = view.findViewById(R.id.recyclerViewCategory);
        recyclerViewCategory.setHasFixedSize(true);
        // The adapter is handed the list before it is cleared; clearing drops items left from an
        // earlier view of this same fragment instance, for example after returning from a
        // ResultFragment through the back stack, so they are not shown twice.
        categoryAdapter = new CategoryAdapter(getActivity(), categoryModelList,"rv_category_grid_game");
        categoryModelList.clear();
        // Categories are laid out three per row; with seven categories the rows hold 3, 3 and 1.
        int mNoOfColumns = 3;
        recyclerViewCategory.setLayoutManager(new GridLayoutManager(getActivity(), mNoOfColumns));
        recyclerViewCategory.setAdapter(categoryAdapter);
        // Issued only after the adapter is attached, so the notify calls in the listener reach a
        // RecyclerView that can redraw.
        volleyGetCategories();


        // special files section
        recyclerViewSpecialFiles = view.findViewById(R.id.recyclerViewSpecialFiles);
        recyclerViewSpecialFiles.setHasFixedSize(true);
        // The same "rv_file" mode string is passed for all three horizontal file sections, so they
        // share one item layout.
        specialFileAdapter = new FileAdapter(getActivity(), specialFileModelList,"rv_file");
        specialFileModelList.clear();
        // A horizontal, non-reversed list: items scroll sideways in the order the server returned
        // them.
        recyclerViewSpecialFiles.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewSpecialFiles.setAdapter(specialFileAdapter);
        volleyGetSpecialFiles();

        // Special Files More (See more files)
        specialFilesMore = view.findViewById(R.id.specialFilesMore);
        // Opens the full special-files list in a ResultFragment, giving it the same endpoint this
        // section's preview used.
        specialFilesMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String theTitle = getResources().getString(R.string.txt_special_games);
                String theFileType = "specialFiles";
                String theURL = Config.GET_SPECIAL_FILES;
                String theKeyword = "";

                Fragment specialFragment = new ResultFragment();
                Bundle b = new Bundle();
                b.putString("theTitle", theTitle);
                b.putString("theFileType", theFileType);
                // "2" matches the type_id this screen sends in its category and file requests, so
                // the full list stays within the same type.
                b.putString("theTypeId", "2");
                b.putString("theURL", theURL);
                b.putString("theKeyword", theKeyword);
                specialFragment.setArguments(b);

                // Replaces the activity's main container rather than a child of this fragment;
                // addToBackStack lets Back bring this screen back, which rebuilds its view and
                // runs every request again.
                getParentFragmentManager().
                        beginTransaction().
                        setCustomAnimations(R.anim.enter, R.anim.exit).
                        replace(R.id.mainActivityRelativeLayoutContainer, specialFragment).
                        addToBackStack(null).
                        commit();

            }
        });


        // featured files section
        recyclerViewFeaturedFiles = view.findViewById(R.id.recyclerViewFeaturedFiles);
        recyclerViewFeaturedFiles.setHasFixedSize(true);
        featuredFileAdapter = new FileAdapter(getActivity(), featuredFileModelList,"rv_file");
        featuredFileModelList.clear();
        recyclerViewFeaturedFiles.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewFeaturedFiles.setAdapter(featuredFileAdapter);
        volleyGetFeaturedFiles();

        // Featured Files More (See more files)
        featuredFilesMore = view.findViewById(R.id.featuredFilesMore);
        // Same pattern as the special-files button, but pointed at the featured endpoint and the
        // "featuredFiles" file type.
        featuredFilesMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String theTitle = getResources().getString(R.string.txt_featured_games);
                String theFileType = "featuredFiles";
                String theURL = Config.GET_FEATURED_FILES;
                String theKeyword = "";

                Fragment featuredFragment = new ResultFragment();
                Bundle b = new Bundle();
                b.putString("theTitle", theTitle);
                b.putString("theFileType", theFileType);
                b.putString("theTypeId", "2");
                b.putString("theURL", theURL);
                b.putString("theKeyword", theKeyword);
                featuredFragment.setArguments(b);

                getParentFragmentManager().
                        beginTransaction().
                        setCustomAnimations(R.anim.enter, R.anim.exit).
                        replace(R.id.mainActivityRelativeLayoutContainer, featuredFragment).
                        addToBackStack(null).
                        commit();

            }
        });


        // latest files section
        recyclerViewLatestFiles = view.findViewById(R.id.recyclerViewLatestFiles);
        recyclerViewLatestFiles.setHasFixedSize(true);
        latestFileAdapter = new FileAdapter(getActivity(), latestFileModelList,"rv_file");
        latestFileModelList.clear();
        recyclerViewLatestFiles.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewLatestFiles.setAdapter(latestFileAdapter);
        volleyGetLatestFiles();

        // Latest Files More (See more files)
        latestFilesMore = view.findViewById(R.id.latestFilesMore);
        // The latest section passes "allFiles" as its file type, the same key volleyGetLatestFiles
        // reads from the reply.
        latestFilesMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String theTitle = getResources().getString(R.string.txt_latest_games);
                String theFileType = "allFiles";
                String theURL = Config.GET_LATEST_FILES;
                String theKeyword = "";

                Fragment latestFragment = new ResultFragment();
                Bundle b = new Bundle();
                b.putString("theTitle", theTitle);
                b.putString("theFileType", theFileType);
                b.putString("theTypeId", "2");
                b.putString("theURL", theURL);
                b.putString("theKeyword", theKeyword);
                latestFragment.setArguments(b);

                getParentFragmentManager().
                        beginTransaction().
                        setCustomAnimations(R.anim.enter, R.anim.exit).
                        replace(R.id.mainActivityRelativeLayoutContainer, latestFragment).
                        addToBackStack(null).
                        commit();

            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // The cancel below matches the tag each request gets from setTag(this), so it only takes
        // effect if every request in this class keeps using this fragment object as its tag.
        super.onDestroyView();
        // Replies for a view that is gone are dropped; onCreateView asks again when it is rebuilt.
        AppController.getInstance().getRequestQueue().cancelAll(this);
    }

    /**
     * Requests up to six slides and, for each one, adds a TextSliderView to topSliderLayout whose
     * click opens either a file details screen or a web address.
     */
    private void volleyGetImagesSlider(){

        // Shows the loaders; the first reply or error from any request in this class hides them
        // again, even if others are still pending.
        progressBarFragmentHome.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.VISIBLE);

        JSONObject my_object = new JSONObject();
        try {
            // JSONObject.put only throws for a null key or a non-finite number, so with these
            // fixed keys and values the catch below does not trigger in practice.
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            my_object.put("type_id",1);
            my_object.put("category_type_id",2);
            my_object.put("locale", SplashActivity.lang_locale);
            // Sent as a number here, whereas the file requests send limit as the string "10".
            my_object.put("limit",6);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {

                    // A reply without "data" or "imagesSlider" throws JSONException, goes straight
                    // to the catch and leaves the slider hidden.
                    int json_objects_count = response.getJSONObject("data").getJSONArray("imagesSlider").length();
                    for (int a = 0; a < json_objects_count; a++) {
                        JSONObject jsonObject = response.getJSONObject("data");

                        final JSONArray dataArray = jsonObject.getJSONArray("imagesSlider");
                        JSONObject objectInArray = dataArray.getJSONObject(a);

                        slider_id = objectInArray.getString("id");
                        blog_id = objectInArray.getString("blog_id");
                        slider_title = objectInArray.getString("title");
                        slider_url = objectInArray.getString("url");
                        slider_image = objectInArray.getString("image");
                        // The server returns only an image name; prefixing Config.SLIDER_IMAGE_URL
                        // turns it into the full address the slider loads.
                        slider_image = Config.SLIDER_IMAGE_URL + slider_image;


                        // errorDisappear(true) tells the slider library to drop a slide whose
                        // image fails to load rather than showing it empty.
                        TextSliderView textSliderView = new TextSliderView(getActivity());
                        // configure the slide
                        textSliderView
                                .description(slider_title)
                                .errorDisappear(true)
                                .image(slider_image)
                                .setScaleType(BaseSliderView.ScaleType.CenterCrop);

                        textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                            @Override
                            public void onSliderClick(BaseSliderView slider) {

                                // Values come from the slide's bundle, not from the fields,
                                // because by the time of a click the fields hold the last slide
                                // parsed.
                                theSliderTitle = slider.getBundle().getString("sliderTitle");
                                theSliderUrl = slider.getBundle().getString("sliderUrl");
                                theBlogId = slider.getBundle().getString("blogId");

                                // A blog id of "0" means the slide links to a web address, which
                                // opens through an ACTION_VIEW intent; any other value is passed
                                // as "fileId" to FileDetailsActivity.
                                if(!theBlogId.equals("0")){

                                    Intent post = new Intent(getActivity(), FileDetailsActivity.class);
                                    post.putExtra("fileId",theBlogId);
                                    getActivity().startActivity(post);

                                } else {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(theSliderUrl));
                                    startActivity(browserIntent);

                                }

                            }
                        });
                        // extra information read back on click
                        textSliderView.bundle(new Bundle());
                        textSliderView.getBundle().putString("sliderTitle", slider_title);
                        textSliderView.getBundle().putString("blogId", blog_id);
                        textSliderView.getBundle().putString("sliderUrl", slider_url);

                        // The settings below are applied again for every slide; the result is the
                        // same as setting them once, and the duration of 5 * 1000 gives 5000 ms
                        // between automatic slide changes.
                        topSliderLayout.addSlider(textSliderView);
                        topSliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
                        topSliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
                        topSliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
                        topSliderLayout.setDuration(5 * 1000);
                        topSliderLayout.setVisibility(View.VISIBLE);

                        // Set on the first slide; for example, if categories and special files
                        // have already arrived, this slide is the one that makes the scroll view
                        // visible.
                        loadSlider = true;
                        if(loadSlider & loadCategory & loadSpecialFile) {
                            nestedScrollView.setVisibility(View.VISIBLE);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("MyTag", "Volley Catch Error: " + e);
                    Log.d("MyTag", "Volley Catch Error: " + response);
                }

                // Runs after both a successful parse and a caught JSONException, so the loaders
                // never stay up after a slider reply.
                progressBarFragmentHome.setVisibility(View.INVISIBLE);
                frameLayout.setVisibility(View.INVISIBLE);
            }

        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // A network or server error hides both loaders but leaves topSliderLayout hidden
                // and loadSlider false.
                progressBarFragmentHome.setVisibility(View.INVISIBLE);
                frameLayout.setVisibility(View.INVISIBLE);
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());

            }

        };
        // A POST with my_object as the JSON body; the tag set next is what cancelAll in
        // onDestroyView matches.
        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.POST, Config.GET_IMAGES_SLIDER, my_object, responseListener, errorListener);
        jor.setTag(this);
        AppController.getInstance().addToRequestQueue(jor);
    }

    /**
     * Fetches the category list for this screen and appends each category to categoryModelList for
     * the three-column grid.
     */
    private void volleyGetCategories(){

        progressBarFragmentHome.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.VISIBLE);

        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            my_object.put("locale",SplashActivity.lang_locale);
            // Unlike the slider request, parent_id and type_id are sent as strings.
            my_object.put("parent_id","0");
            my_object.put("type_id","2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {

                    JSONObject jsonObject = response.getJSONObject("data");

                    final JSONArray dataArray = jsonObject.getJSONArray("categories");

                    int json_objects_count = dataArray.length();
                    // The adapter is notified after every single item, so a reply with n
                    // categories triggers n full refreshes of the grid.
                    for (int a = 0; a < json_objects_count; a++) {

                        CategoryModel categoryModel = new CategoryModel();
                        JSONObject objectInArray = dataArray.getJSONObject(a);

                        // getString throws if any of these keys is missing; categories parsed
                        // before the bad entry stay in the list and on screen, and the rest are
                        // skipped.
                        categoryModel.setId(objectInArray.getString("id"));
                        categoryModel.setParent_id(objectInArray.getString("parent_id"));
                        categoryModel.setType_id(objectInArray.getString("type_id"));
                        categoryModel.setTitle(objectInArray.getString("title"));
                        categoryModel.setImage(objectInArray.getString("image"));
                        categoryModel.setColor(objectInArray.getString("color"));
                        categoryModelList.add(categoryModel);

                        categoryAdapter.notifyDataSetChanged();

                        // Set inside the loop, so an empty "categories" array leaves loadCategory
                        // false and the all-three condition unmet.
                        loadCategory = true;
                        if(loadSlider & loadCategory & loadSpecialFile) {
                            nestedScrollView.setVisibility(View.VISIBLE);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("MyTag", "Volley Catch Error: " + e);
                    // Shows the raw exception text to the user as a long toast, in addition to
                    // logging it.
                    Toast.makeText(getActivity(), "Volley Catch Error: " + e, Toast.LENGTH_LONG).show();
                }

                progressBarFragmentHome.setVisibility(View.INVISIBLE);
                frameLayout.setVisibility(View.INVISIBLE);
            }

        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());
                // The error path hides the progress bar only; the overlay frame keeps whatever
                // state the other requests left it in.
                progressBarFragmentHome.setVisibility(View.INVISIBLE);

            }

        };
        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.POST, Config.GET_CATEGORIES, my_object, responseListener, errorListener);
        jor.setTag(this);
        AppController.getInstance().addToRequestQueue(jor);
    }

    /**
     * Fetches up to ten special files and feeds them to the first horizontal file section; this is
     * the third reply the scroll-view condition waits on.
     */
    private void volleyGetSpecialFiles(){

        progressBarFragmentHome.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.VISIBLE);

        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            // structure_id, type_id and an empty keyword go in as strings; last_id starts at 0,
            // and the "more" button sends the same endpoint to ResultFragment.
            my_object.put("structure_id","4");
            my_object.put("type_id","2");
            my_object.put("keyword","");
            my_object.put("locale",SplashActivity.lang_locale);
            my_object.put("last_id",0);
            my_object.put("limit","10");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {

                    JSONObject jsonObject = response.getJSONObject("data");

                    // The array key must match the file type "specialFiles" that the special-files
                    // "more" button passes on.
                    final JSONArray dataArray = jsonObject.getJSONArray("specialFiles");

                    int json_objects_count = dataArray.length();
                    for (int a = 0; a < json_objects_count; a++) {

                        FileModel fileModel = new FileModel();
                        JSONObject objectInArray = dataArray.getJSONObject(a);

                        // Each file needs all six keys; one missing key aborts the loop, and
                        // earlier items stay listed.
                        fileModel.setId(objectInArray.getString("id"));
                        fileModel.setCategory_id(objectInArray.getString("category_id"));
                        fileModel.setCategory_title(objectInArray.getString("category_title"));
                        fileModel.setUpdated_at(objectInArray.getString("updated_at"));
                        fileModel.setTitle(objectInArray.getString("title"));
                        fileModel.setImage(objectInArray.getString("image"));
                        specialFileModelList.add(fileModel);

                        specialFileAdapter.notifyDataSetChanged();

                        // Only the special-files reply takes part in the visibility condition; the
                        // featured and latest replies do not set a flag.
                        loadSpecialFile = true;
                        if(loadSlider & loadCategory & loadSpecialFile) {
                            nestedScrollView.setVisibility(View.VISIBLE);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("MyTag", "Volley Catch Error: " + e);
                    Toast.makeText(getActivity(), "Volley Catch Error: " + e, Toast.LENGTH_LONG).show();
                }

                // Hidden after success and after a parse failure alike, just as in the slider
                // listener.
                progressBarFragmentHome.setVisibility(View.INVISIBLE);
                frameLayout.setVisibility(View.INVISIBLE);
            }

        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());
                progressBarFragmentHome.setVisibility(View.INVISIBLE);

            }

        };
        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.POST, Config.GET_SPECIAL_FILES, my_object, responseListener, errorListener);
        jor.setTag(this);
        AppController.getInstance().addToRequestQueue(jor);
    }

    /**
     * Same request shape as special files, minus the keyword field, posted to the featured
     * endpoint and read from the "featuredFiles" array.
     */
    private void volleyGetFeaturedFiles(){

        progressBarFragmentHome.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.VISIBLE);

        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            my_object.put("structure_id","4");
            my_object.put("type_id","2");
            my_object.put("locale",SplashActivity.lang_locale);
            my_object.put("last_id",0);
            my_object.put("limit","10");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {

                    JSONObject jsonObject = response.getJSONObject("data");

                    final JSONArray dataArray = jsonObject.getJSONArray("featuredFiles");

                    int json_objects_count = dataArray.length();
                    // Items are appended in reply order and the featured adapter is notified after
                    // each one.
                    for (int a = 0; a < json_objects_count; a++) {

                        FileModel fileModel = new FileModel();
                        JSONObject objectInArray = dataArray.getJSONObject(a);

                        fileModel.setId(objectInArray.getString("id"));
                        fileModel.setCategory_id(objectInArray.getString("category_id"));
                        fileModel.setCategory_title(objectInArray.getString("category_title"));
                        fileModel.setUpdated_at(objectInArray.getString("updated_at"));
                        fileModel.setTitle(objectInArray.getString("title"));
                        fileModel.setImage(objectInArray.getString("image"));
                        featuredFileModelList.add(fileModel);

                        // No load flag is set here, so featured files appear whenever they arrive,
                        // whatever the state of the other sections.
                        featuredFileAdapter.notifyDataSetChanged();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("MyTag", "Volley Catch Error: " + e);
                    Toast.makeText(getActivity(), "Volley Catch Error: " + e, Toast.LENGTH_LONG).show();
                }

                progressBarFragmentHome.setVisibility(View.INVISIBLE);
                frameLayout.setVisibility(View.INVISIBLE);
            }

        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());
                progressBarFragmentHome.setVisibility(View.INVISIBLE);

            }

        };
        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.POST, Config.GET_FEATURED_FILES, my_object, responseListener, errorListener);
        jor.setTag(this);
        AppController.getInstance().addToRequestQueue(jor);
    }

    /**
     * Same request shape as featured files, posted to the latest endpoint; the reply's list is
     * read from the "allFiles" array.
     */
    private void volleyGetLatestFiles(){

        progressBarFragmentHome.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.VISIBLE);

        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            my_object.put("structure_id","4");
            my_object.put("type_id","2");
            my_object.put("locale",SplashActivity.lang_locale);
            my_object.put("last_id",0);
            my_object.put("limit","10");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {

                    JSONObject jsonObject = response.getJSONObject("data");

                    final JSONArray dataArray = jsonObject.getJSONArray("allFiles");

                    int json_objects_count = dataArray.length();
                    // Each entry becomes a FileModel in latestFileModelList; an entry missing any
                    // of the six keys ends the loop early.
                    for (int a = 0; a < json_objects_count; a++) {

                        FileModel fileModel = new FileModel();
                        JSONObject objectInArray = dataArray.getJSONObject(a);

                        fileModel.setId(objectInArray.getString("id"));
                        fileModel.setCategory_id(objectInArray.getString("category_id"));
                        fileModel.setCategory_title(objectInArray.getString("category_title"));
                        fileModel.setUpdated_at(objectInArray.getString("updated_at"));
                        fileModel.setTitle(objectInArray.getString("title"));
                        fileModel.setImage(objectInArray.getString("image"));
                        latestFileModelList.add(fileModel);

                        // Notified per item, so a reply of ten files causes ten refreshes of the
                        // latest-files row.
                        latestFileAdapter.notifyDataSetChanged();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("MyTag", "Volley Catch Error: " + e);
                    Toast.makeText(getActivity(), "Volley Catch Error: " + e, Toast.LENGTH_LONG).show();
                }

                // Hides both loaders once this reply has been handled, whether or not parsing
                // succeeded.
                progressBarFragmentHome.setVisibility(View.INVISIBLE);
                frameLayout.setVisibility(View.INVISIBLE);
            }

        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());
                progressBarFragmentHome.setVisibility(View.INVISIBLE);

            }

        };
        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.POST, Config.GET_LATEST_FILES, my_object, responseListener, errorListener);
        jor.setTag(this);
        AppController.getInstance().addToRequestQueue(jor);
    }

    /** Function to get Random Ads */
    private void getRandomAd(View view){
        // Recycler View Ad
        recyclerViewAd = view.findViewById(R.id.recyclerViewAd);
        // Sets up the ad list the same way as the file sections: adapter over adModelList, list
        // cleared of items from an earlier view, horizontal layout, then the request.
        recyclerViewAd.setHasFixedSize(true);
        adAdapter = new AdAdapter(getActivity(), adModelList);
        adModelList.clear();
        recyclerViewAd.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewAd.setAdapter(adAdapter);
        volleyGetAds();
    }
    /**
     * Requests up to eight ads and fills adModelList; cardViewAd is made visible only once at
     * least one ad has been parsed.
     */
    private void volleyGetAds(){

        // Only the progress bar is shown here; the overlay frame is left alone by both the start
        // and the end of this request.
        progressBarFragmentHome.setVisibility(View.VISIBLE);

        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            // The ad type and place ids are sent as numbers, and limit caps the reply at eight
            // ads.
            my_object.put("ad_type_id", 3);
            my_object.put("ad_place_id",14);
            my_object.put("limit",8);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {

                    JSONObject jsonObject = response.getJSONObject("data");

                    final JSONArray dataArray = jsonObject.getJSONArray("ads");

                    int json_objects_count = dataArray.length();
                    for (int a = 0; a < json_objects_count; a++) {

                        AdModel adModel = new AdModel();
                        JSONObject objectInArray = dataArray.getJSONObject(a);

                        // Each ad needs all five keys; a missing key stops the loop, and the ads
                        // already added stay shown.
                        adModel.setId(objectInArray.getString("id"));
                        adModel.setTitle(objectInArray.getString("title"));
                        adModel.setDescription(objectInArray.getString("description"));
                        adModel.setImage(objectInArray.getString("image"));
                        adModel.setUrl(objectInArray.getString("url"));
                        adModelList.add(adModel);

                        adAdapter.notifyDataSetChanged();

                        // Made visible inside the loop, so an empty "ads" array leaves the card as
                        // the layout set it.
                        cardViewAd.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("MyTag", "Volley Catch Error: " + e);
                    Toast.makeText(getActivity(), "Volley Catch Error: " + e, Toast.LENGTH_LONG).show();
                }

                progressBarFragmentHome.setVisibility(View.INVISIBLE);
            }

        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());
                progressBarFragmentHome.setVisibility(View.INVISIBLE);

            }

        };
        // Tagged with this fragment like the other requests, so it is cancelled when the view is
        // destroyed.
        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.POST, Config.GET_ADS, my_object, responseListener, errorListener);
        jor.setTag(this);
        AppController.getInstance().addToRequestQueue(jor);
    }
}
