/*
 * Fetches the language list with one POST to Config.GET_LANGUAGES and shows the titles in a
 * ListView. The reply listener fills two field lists in step: each LanguageModel goes into
 * languageModelList and its title into languageTitleList, which the ArrayAdapter shows. A tapped
 * row's position therefore indexes the matching model, which selectLanguage saves before
 * restarting the app. A Volley error replaces the screen with NoItemFragment, and onDestroyView
 * cancels the request tagged with this fragment, so no listener runs on a destroyed view.
 */
package com.callevel.neokapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.callevel.neokapp.R;
import com.callevel.neokapp.activity.SplashActivity;
import com.callevel.neokapp.app.AppController;
import com.callevel.neokapp.app.Config;
import com.callevel.neokapp.model.LanguageModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the server's languages. A tap saves the language's locale, direction and title in the
 * "USER_SHARED" preferences and starts the app again from SplashActivity, which applies them.
 */
public class LanguageFragment extends Fragment {

    private ListView listViewLanguage;
    private ProgressBar progressBar;
    /**
     * Parallel to languageTitleList: same order and length, with entry i of each describing the
     * same language.
     */
    private List<LanguageModel> languageModelList = new ArrayList<>();
    private List<String> languageTitleList = new ArrayList<>();
    /**
     * Shows only the titles; the models stay in languageModelList for the click handler.
     */
    private ArrayAdapter<String> languageAdapter;

    private String theTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_language, container, false);

        // Requires arguments: getArguments() is null otherwise, and this line then throws
        // NullPointerException.
        theTitle = getArguments().getString("theTitle");
        getActivity().setTitle(theTitle);

        progressBar = view.findViewById(R.id.progressBar);

        listViewLanguage = view.findViewById(R.id.listViewLanguage);
        // Both lists are fields; cleared so a rebuilt view does not list the languages twice.
        languageModelList.clear();
        languageTitleList.clear();
        // Each row inflates rv_language and shows its string in that layout's tv_language_title
        // view.
        languageAdapter = new ArrayAdapter<>(getActivity(), R.layout.rv_language, R.id.tv_language_title, languageTitleList);
        listViewLanguage.setAdapter(languageAdapter);

        listViewLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Works because both lists grow together: the third row, position 2, selects the
                // third LanguageModel.
                selectLanguage(languageModelList.get(position));
            }
        });

        // Called after the adapter and the click listener are in place, so rows arriving with the
        // reply are shown and can be tapped.
        volleyGetLanguages();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Replies for a view that is gone are dropped; onCreateView asks again when it is rebuilt.
        AppController.getInstance().getRequestQueue().cancelAll(this);
    }

    private void volleyGetLanguages() {

        progressBar.setVisibility(View.VISIBLE);

        // Unlike the category request, no locale or limit is sent here.
        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply missing data or languages throws JSONException and ends in the toast
                    // below, leaving the list empty.
                    JSONArray jsonArray = response.getJSONObject("data").getJSONArray("languages");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        LanguageModel languageModel = new LanguageModel();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // A missing key throws here, which stops the loop at this language;
                        // languages added before it stay listed.
                        languageModel.setLang_id(jsonObject.getString("lang_id"));
                        languageModel.setLang_title(jsonObject.getString("lang_title"));
                        languageModel.setLang_locale(jsonObject.getString("lang_locale"));
                        languageModel.setLang_direction(jsonObject.getString("lang_direction"));
                        languageModel.setLang_default(jsonObject.getString("lang_default"));

                        languageModelList.add(languageModel);
                        languageTitleList.add(languageModel.getLang_title());
                        // The adapter reads languageTitleList, so it is told about each title just
                        // added.
                        languageAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("MyTag", "Volley Catch Error: " + e);
                    Toast.makeText(getActivity(), "Volley Catch Error: " + e, Toast.LENGTH_LONG).show();
                }
                // Hidden after success and after a parse error alike.
                progressBar.setVisibility(View.INVISIBLE);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());
                progressBar.setVisibility(View.INVISIBLE);

                //NO NETWORK: the message screen replaces this one without a back stack entry,
                // so its button goes back to the settings.
                Fragment fragment = new NoItemFragment();
                Bundle data = new Bundle();
                // The same message keys as CategoryFragment.showMessage, with theTitle carried
                // over.
                data.putString("theTitle", theTitle);
                data.putString("messageImage", "img_no_internet_satellite");
                data.putString("messageTitle", getString(R.string.txt_no_network));
                data.putString("messageDescription", getString(R.string.txt_no_network_description));
                data.putString("messageButton", getString(R.string.txt_try_again));
                fragment.setArguments(data);

                // Replacing without a back stack destroys this fragment, and its onDestroyView
                // cancels this fragment's tagged requests.
                getParentFragmentManager().beginTransaction()
                        .replace(R.id.mainActivityRelativeLayoutContainer, fragment)
                        .commitAllowingStateLoss();
            }
        };

        JsonObjectRequest requestLanguage = new JsonObjectRequest(Request.Method.POST, Config.GET_LANGUAGES, my_object, listener, errorListener);
        // Tagged with this fragment so that cancelAll in onDestroyView finds it.
        requestLanguage.setTag(this);
        AppController.getInstance().addToRequestQueue(requestLanguage);
    }

    /**
     * Saves the choice with commit(), so SplashActivity reads it back at once, and restarts the app
     * on a new task.
     */
    private void selectLanguage(LanguageModel languageModel) {
        // Writes to the private USER_SHARED file; the editor only puts these three keys, so other
        // keys such as user_id are kept.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("USER_SHARED", Context.MODE_PRIVATE).edit();
        editor.putString("lang_locale", languageModel.getLang_locale());
        editor.putString("lang_direction", languageModel.getLang_direction());
        editor.putString("lang_title", languageModel.getLang_title());
        editor.commit();

        Intent intent = new Intent(getActivity(), SplashActivity.class);
        // CLEAR_TASK together with NEW_TASK finishes every activity of the current task before
        // SplashActivity starts, so no screen built under the old language remains.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
