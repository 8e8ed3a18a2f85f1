/*
 * Shows a list of pages fetched from the server, plus four fixed links (terms, privacy, about,
 * advertisement) that open StaticPageFragment. onCreateView sets the title from its arguments,
 * shows the spinner over a hidden card, binds PageAdapter to pageModelList and starts
 * volleyGetPages. A successful reply appends each page to the list, notifies the adapter and
 * reveals the card; a network failure replaces this screen with NoItemFragment. The request is
 * tagged with this fragment and cancelled in onDestroyView, so its reply is not delivered to a
 * torn-down view. Each link reads its content from AppController and pushes StaticPageFragment
 * onto the back stack.
 */
package com.callevel.neokapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.card.MaterialCardView;
import com.callevel.neokapp.R;
import com.callevel.neokapp.activity.SplashActivity;
import com.callevel.neokapp.adapter.PageAdapter;
import com.callevel.neokapp.app.AppController;
import com.callevel.neokapp.app.Config;
import com.callevel.neokapp.model.PageModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageFragment extends Fragment {

    /**
     * progressBar and frameLayout are shown together while loading. The card stays hidden until at
     * least one page has arrived.
     */
    private ProgressBar progressBar;
    private FrameLayout frameLayout;
    private MaterialCardView materialCardViewPage;
    private RecyclerView recyclerViewPage;
    /**
     * This list lives as long as the fragment instance, which outlasts its view, so onCreateView
     * clears it before each load. The adapter is created over it and refreshed with
     * notifyDataSetChanged as items are added.
     */
    private List<PageModel> pageModelList = new ArrayList<>();
    private PageAdapter pageAdapter;
    /**
     * theTitle is set from the arguments in onCreateView. The link listeners overwrite it with the
     * chosen page's title, and the error path forwards it to NoItemFragment.
     */
    private String theTitle;
    private String theSubTitle;
    private LinearLayout lnl_terms, lnl_privacy, lnl_about, lnl_advertisement;
    private TextView tvTerms, tvPrivacy, tvAbout, tvAdvertisement;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page, container, false);

        // The title is read again on every view creation. After Back from a static page, the title
        // bar therefore shows this screen's title again, not the one a link stored.
        theTitle = getArguments().getString("theTitle");
        getActivity().setTitle(theTitle);

        materialCardViewPage = view.findViewById(R.id.materialCardViewPage); materialCardViewPage.setVisibility(View.GONE);
        progressBar = view.findViewById(R.id.progressBar); progressBar.setVisibility(View.VISIBLE);
        frameLayout = view.findViewById(R.id.frameLayout); frameLayout.setVisibility(View.VISIBLE);

        // setHasFixedSize tells the RecyclerView that its own size does not depend on its
        // contents, letting it skip resizing when items change.
        recyclerViewPage = view.findViewById(R.id.recyclerViewPage); recyclerViewPage.setHasFixedSize(true);
        pageAdapter = new PageAdapter(getActivity(), pageModelList);
        // The list is cleared before the new request. For example, if three pages were loaded, the
        // user opens terms and then presses Back, onCreateView runs again; without this clear, the
        // list would hold six entries.
        pageModelList.clear();
        recyclerViewPage.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewPage.setAdapter(pageAdapter);

        // The request starts before the link listeners are attached. Its reply is posted to the
        // main thread after onCreateView has returned, so this order does not matter.
        volleyGetPages();

        lnl_terms = view.findViewById(R.id.lnl_terms);
        lnl_privacy = view.findViewById(R.id.lnl_privacy);
        lnl_about = view.findViewById(R.id.lnl_about);
        lnl_advertisement = view.findViewById(R.id.lnl_advertisement);

        // Each call only attaches a click listener; nothing opens until a link is tapped.
        termsOfConditions(); privacyPolicy(); aboutUs(); advertisement();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Replies for a view that is gone are dropped; onCreateView asks again when it is rebuilt.
        AppController.getInstance().getRequestQueue().cancelAll(this);
    }

    private void volleyGetPages() {

        // The spinner and its frame are shown for the request. They are hidden again at the end of
        // the success listener, whether or not parsing worked.
        progressBar.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.VISIBLE);

        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            // "type" and "limit" (100) are sent as they stand, alongside the usual credentials and
            // locale.
            my_object.put("type", 1);
            my_object.put("locale", SplashActivity.lang_locale);
            my_object.put("limit", 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                    try {
                        JSONObject dataObject = response.getJSONObject("data");
                        JSONArray pages = dataObject.getJSONArray("pages");

                        // An empty array keeps the card hidden and the list empty. The card is
                        // shown only from inside the loop, that is, once a page has been added.
                        if (pages.length() == 0) {
                            materialCardViewPage.setVisibility(View.GONE);
                        }

                        for (int i = 0; i < pages.length(); i++) {

                            PageModel pageModel = new PageModel();
                            // Each entry needs "id", "title" and "page_contents". A single missing
                            // key throws and ends the loop, but pages added before it stay listed
                            // and the card stays visible.
                            JSONObject object = pages.getJSONObject(i);
                            pageModel.setId(object.getString("id"));
                            pageModel.setTitle(object.getString("title"));
                            pageModel.setPage_contents(object.getString("page_contents"));
                            pageModelList.add(pageModel);
                            // The adapter is told after every add, so for n pages it is refreshed
                            // n times.
                            pageAdapter.notifyDataSetChanged();
                            materialCardViewPage.setVisibility(View.VISIBLE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("MyTag", "Volley Catch Error: " + e);
                        // A parse error shows up as a toast with the exception text. The screen
                        // stays where it is and offers no retry.
                        Toast.makeText(getActivity(), "Volley Catch Error: " + e, Toast.LENGTH_LONG).show();
                    }

                progressBar.setVisibility(View.INVISIBLE);
                frameLayout.setVisibility(View.INVISIBLE);
            }

        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());

                // On the error path the spinner is hidden and the card kept hidden before this
                // screen is replaced by the no-network message.
                progressBar.setVisibility(View.INVISIBLE);
                materialCardViewPage.setVisibility(View.GONE);

                // messageImage must be one of the names NoItemFragment maps to a drawable; an
                // unknown name falls back to its no-data image.
                String messageImage = "img_no_internet_satellite";
                String messageTitle = getString(R.string.txt_no_network);
                String messageDescription = getString(R.string.txt_no_network_description);
                String messageButton = getString(R.string.txt_try_again);

                Fragment newFragment = new NoItemFragment();
                Bundle bundle_getNoItemFragment = new Bundle();
                // The current title is forwarded so that NoItemFragment can hand it to
                // the home screen (AppFragment) when its back stack is empty.
                bundle_getNoItemFragment.putString("theTitle", theTitle);
                bundle_getNoItemFragment.putString("messageImage", messageImage);
                bundle_getNoItemFragment.putString("messageTitle", messageTitle);
                bundle_getNoItemFragment.putString("messageDescription", messageDescription);
                bundle_getNoItemFragment.putString("messageButton", messageButton);
                newFragment.setArguments(bundle_getNoItemFragment);
                // This replace is not added to the back stack, so the message screen's button pops
                // whatever was there before this page list, or opens home. It may come while the
                // app is in the background, after its state was saved.
                getParentFragmentManager().beginTransaction().replace(R.id.mainActivityRelativeLayoutContainer, newFragment).commitAllowingStateLoss();
            }
        };
        final JsonObjectRequest requestPages = new JsonObjectRequest(Request.Method.POST, Config.GET_PAGES, my_object, listener, errorListener);
        // The tag is this fragment, which matches cancelAll(this) in onDestroyView.
        requestPages.setTag(this);
        AppController.getInstance().addToRequestQueue(requestPages);

    }


    /**
     * The four link methods differ only in the title string and the AppController getter that
     * supplies the content. Each replaces this screen with StaticPageFragment and adds the
     * transaction to the back stack. Back then rebuilds this view, which clears the list and
     * fetches the pages again.
     */
    public void termsOfConditions() {
        lnl_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                theTitle = "" + getString(R.string.txt_terms_and_conditions);
                // pageContent is passed to StaticPageFragment as it is, from the application
                // object rather than from pageModelList.
                String pageContent = ((AppController) getActivity().getApplication()).getPage_terms();
                Fragment newFragment = new StaticPageFragment();
                Bundle bundle_getStaticPageFragment = new Bundle();
                bundle_getStaticPageFragment.putString("theTitle", theTitle);
                bundle_getStaticPageFragment.putString("pageContent", pageContent);
                newFragment.setArguments(bundle_getStaticPageFragment);
                // Once this replace commits, this view is destroyed and onDestroyView cancels any
                // page request still pending.
                getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit).replace(R.id.mainActivityRelativeLayoutContainer, newFragment).addToBackStack(null).commit();
            }
        });
    }

    /**
     * This works like termsOfConditions but uses the privacy title and the content from
     * getPage_privacy().
     */
    public void privacyPolicy() {
        lnl_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                theTitle = "" + getString(R.string.txt_privacy_policy);
                String pageContent = ((AppController) getActivity().getApplication()).getPage_privacy();
                Fragment newFragment = new StaticPageFragment();
                Bundle bundle_getStaticPageFragment = new Bundle();
                bundle_getStaticPageFragment.putString("theTitle", theTitle);
                bundle_getStaticPageFragment.putString("pageContent", pageContent);
                newFragment.setArguments(bundle_getStaticPageFragment);
                getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit).replace(R.id.mainActivityRelativeLayoutContainer, newFragment).addToBackStack(null).commit();
            }
        });
    }

    /**
     * This works like termsOfConditions but uses the about title and the content from
     * getPage_about().
     */
    public void aboutUs() {
        lnl_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                theTitle = "" + getString(R.string.txt_about_us);
                String pageContent = ((AppController) getActivity().getApplication()).getPage_about();
                Fragment newFragment = new StaticPageFragment();
                Bundle bundle_getStaticPageFragment = new Bundle();
                bundle_getStaticPageFragment.putString("theTitle", theTitle);
                bundle_getStaticPageFragment.putString("pageContent", pageContent);
                newFragment.setArguments(bundle_getStaticPageFragment);
                getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit).replace(R.id.mainActivityRelativeLayoutContainer, newFragment).addToBackStack(null).commit();
            }
        });
    }

    /**
     * This works like termsOfConditions but uses the advertisement title and the content from
     * getPage_advertisement().
     */
    public void advertisement() {
        lnl_advertisement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                theTitle = "" + getString(R.string.txt_advertisement);
                String pageContent = ((AppController) getActivity().getApplication()).getPage_advertisement();
                Fragment newFragment = new StaticPageFragment();
                Bundle bundle_getStaticPageFragment = new Bundle();
                bundle_getStaticPageFragment.putString("theTitle", theTitle);
                bundle_getStaticPageFragment.putString("pageContent", pageContent);
                newFragment.setArguments(bundle_getStaticPageFragment);
                getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit).replace(R.id.mainActivityRelativeLayoutContainer, newFragment).addToBackStack(null).commit();
            }
        });
    }

}
