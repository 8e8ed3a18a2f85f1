/*
 * Reads a search keyword and an apps-or-games choice, checks the keyword's length and opens
 * ResultFragment with the search URL, the "searchFiles" array name and the chosen type id.
 * onCreateView binds the views and wires the button to startSearching. Nothing is fetched here,
 * and the result screen goes on the back stack, so Back returns to this form.
 */
package com.callevel.neokapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.callevel.neokapp.R;
import com.callevel.neokapp.app.Config;

public class SearchFragment extends Fragment {

    TextInputEditText tf_keyboard;
    MaterialButton btn_search;

    ProgressBar progressBarSearchFragment;
    RadioButton r_btn_apps, r_btn_games;
    TextView tv_register;

    String theTitle;  //TOOLBAR TITLE
    /**
     * Read from the arguments, but startSearching declares locals of the same names, so the values
     * it passes on come from those locals.
     */
    String theFileType;  //FILE TYPE
    /**
     * Set only in startSearching from the radio buttons; if neither is checked it keeps the value
     * from an earlier search, or null on the first.
     */
    String theTypeId;  //TYPE ID
    String theURL;  //URL

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        //GET DATA FROM THE BUNDLE
        theTitle = getArguments().getString("theTitle");

        //SET TITLE TO THE TOOL BAR
        getActivity().setTitle(theTitle);
        theFileType = getArguments().getString("theFileType");
        theURL = getArguments().getString("theURL");

        //REFERENCE VIEWS
        tf_keyboard = view.findViewById(R.id.tf_keyboard);

        btn_search = view.findViewById(R.id.btn_search);

        progressBarSearchFragment = view.findViewById(R.id.progressBarSearchFragment);
        progressBarSearchFragment.setVisibility(View.INVISIBLE);

        r_btn_apps = view.findViewById(R.id.r_btn_apps);
        r_btn_games = view.findViewById(R.id.r_btn_games);

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearching();
            }
        });

        return view;
    }

    public void startSearching(){

        String keyword = tf_keyboard.getText().toString();

        if(keyword.equals("")){
            Toast.makeText(getActivity(), "" + getString(R.string.txt_please_enter_keyword), Toast.LENGTH_SHORT).show();

        }else if(keyword.length() < 3){
            // Reached for 1 or 2 characters: "ab" is rejected here and "abc" is accepted. Spaces
            // count toward the length.
            Toast.makeText(getActivity(), "" + getString(R.string.txt_keywords_should_be_at_least_3_characters), Toast.LENGTH_SHORT).show();

        } else{
            //CLOSE THE KEYBOARD
            InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            if (mgr.isAcceptingText()) {
                mgr.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }

            // Not restored here; pressing Back rebuilds the view through onCreateView, which
            // inflates a fresh button and hides the spinner again.
            btn_search.setEnabled(false);
            btn_search.setText(R.string.txt_please_wait);
            progressBarSearchFragment.setVisibility(View.VISIBLE);

            //CHECK IF APPS OR GAMES
            if(r_btn_apps.isChecked()){
                // Two separate checks, so if both buttons were checked, games would win because it
                // runs last.
                theTypeId = "1";
            }
            if(r_btn_games.isChecked()){
                theTypeId = "2";
            }

            //OPEN THE RESULT FRAGMENT
            String theTitle = getString(R.string.txt_search);

            // Must match the array key in the search reply, since ResultFragment reads
            // data[theFileType].
            String theFileType = "searchFiles";  //MAIN FILE ARRAY NAME
            String theURL = Config.GET_FILES_BY_SEARCH;  //VOLLEY URL
            String theKeyword = keyword;  //SEARCHING KEYWORD

            Fragment fragment = new ResultFragment();
            Bundle data = new Bundle();
            data.putString("theTitle", theTitle);
            data.putString("theFileType", theFileType);
            data.putString("theTypeId", theTypeId);
            data.putString("theURL", theURL);
            data.putString("theKeyword", theKeyword);
            fragment.setArguments(data);

            getParentFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.enter, R.anim.exit)
                    .replace(R.id.mainActivityRelativeLayoutContainer, fragment)
                    .addToBackStack(null)
                    .commit();

        }
    }

}
