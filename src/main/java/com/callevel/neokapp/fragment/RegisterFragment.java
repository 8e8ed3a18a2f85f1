/*
 * Collects a first name, last name, email and password, checks them on the device and posts them
 * as JSON to the registration endpoint through the app-wide Volley queue. onCreateView binds the
 * views and wires the login link and the register button. The button calls startRegister, which
 * stops at the first failed check with a toast. Only when every check passes does it lock the
 * button, show the spinner and call volleyPerformRegister, whose reply handlers unlock them again.
 * A reply holding at least one user swaps this screen for the login screen.
 */
package com.callevel.neokapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.callevel.neokapp.R;
import com.callevel.neokapp.activity.SplashActivity;
import com.callevel.neokapp.app.AppController;
import com.callevel.neokapp.app.Config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends Fragment {

    TextView tv_login;

    /**
     * Bound once in onCreateView; startRegister reads their text when the button is pressed, so
     * the values sent are whatever is typed at that moment.
     */
    TextInputEditText tf_first_name, tf_last_name, tf_email, tf_password;
    MaterialCheckBox cb_terms;
    MaterialButton btn_register;

    ProgressBar progressBarRegisterFragment;

    /**
     * Filled from the arguments in onCreateView, then overwritten with the login title by the
     * login link before it goes into the next screen's bundle.
     */
    private String theTitle;  //TOOLBAR TITLE

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);

        // Pans the window so the focused field stays above the soft keyboard instead of resizing
        // the layout; the mode is set on the host activity's window, so it stays in effect after
        // this screen is replaced.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        //GET DATA FROM THE BUNDLE
        theTitle = getArguments().getString("theTitle");

        //SET TITLE TO THE TOOL BAR
        getActivity().setTitle(theTitle);

        //REFERENCE VIEWS
        tv_login = view.findViewById(R.id.tv_login);

        tf_first_name = view.findViewById(R.id.tf_first_name);
        tf_last_name = view.findViewById(R.id.tf_last_name);
        tf_email = view.findViewById(R.id.tf_email);
        tf_password = view.findViewById(R.id.tf_password);

        cb_terms = view.findViewById(R.id.cb_terms);

        btn_register = view.findViewById(R.id.btn_register);

        progressBarRegisterFragment = view.findViewById(R.id.progressBarRegisterFragment);
        // INVISIBLE keeps the spinner's layout space, so nothing shifts when a request starts and
        // it turns VISIBLE.
        progressBarRegisterFragment.setVisibility(View.INVISIBLE);


        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The login screen gets the same bundle keys this screen reads, plus an empty
                // keyword; the replace below adds no back stack entry, so Back does not return to
                // this form.
                Fragment fragment = new LoginFragment();
                theTitle = "" + getString(R.string.txt_login);

                Bundle data = new Bundle();
                data.putString("theTitle", theTitle);
                data.putString("theKeywords", "");
                fragment.setArguments(data);

                getParentFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter, R.anim.exit)
                        .replace(R.id.mainActivityRelativeLayoutContainer, fragment)
                        .commit();
            }
        });

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRegister();
            }
        });

        return view;
    }

    /**
     * Checks run top to bottom and only the first failing one shows a toast; for example, an empty
     * first name with an invalid email reports only the first name. Nothing is sent unless every
     * check above the final else passes.
     */
    public void startRegister(){

        String first_name = tf_first_name.getText().toString();
        String last_name = tf_last_name.getText().toString();
        String email = tf_email.getText().toString();
        String password = tf_password.getText().toString();

        if(first_name.equals("")){
            Toast.makeText(getActivity(), "" + getString(R.string.txt_please_enter_your_first_name), Toast.LENGTH_SHORT).show();

        }else if(last_name.equals("")){
            Toast.makeText(getActivity(), "" + getString(R.string.txt_please_enter_your_last_name), Toast.LENGTH_SHORT).show();

        }else if(email.equals("")){
            Toast.makeText(getActivity(), "" + getString(R.string.txt_please_enter_your_email_address), Toast.LENGTH_SHORT).show();

        }else if(!Config.isEmailValid(email)) {
            Toast.makeText(getActivity(), "" + getString(R.string.txt_please_enter_a_valid_email_address), Toast.LENGTH_SHORT).show();

        }else if(password.equals("")){
            Toast.makeText(getActivity(), "" + getString(R.string.txt_please_enter_your_password), Toast.LENGTH_SHORT).show();

        }else if(password.length() < 6){
            // Reached only for passwords of 1 to 5 characters, since the empty case is caught
            // first: "abc12" is rejected here, while "abc123" goes on to the terms check.
            Toast.makeText(getActivity(), "" + getString(R.string.txt_your_password_should_be_at_least_6_characters), Toast.LENGTH_SHORT).show();

        }else if(!cb_terms.isChecked()){
            Toast.makeText(getActivity(), R.string.txt_please_check_the_terms_of_service, Toast.LENGTH_SHORT).show();

        }else{
            //CLOSE THE KEYBOARD
            InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when an input method is attached to a field; the window
            // token comes from the view that currently has focus.
            if (mgr.isAcceptingText()) {
                mgr.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }

            // Locking the button keeps a second tap from sending a duplicate request while this
            // one is pending; both handlers in volleyPerformRegister unlock it and hide the
            // spinner.
            btn_register.setEnabled(false);
            btn_register.setText(R.string.txt_please_wait);
            progressBarRegisterFragment.setVisibility(View.VISIBLE);

            volleyPerformRegister(first_name, last_name, email, password);
        }

    }


    /**
     * Builds the request body, sends it once to Config.PERFORM_REGISTER and leaves the rest to the
     * two handlers, which Volley runs on the main thread after the reply or the failure.
     */
    public void volleyPerformRegister(String first_name, String last_name, String email, String password) {

        JSONObject my_object = new JSONObject();

        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");

            my_object.put("first_name", "" + first_name);
            my_object.put("last_name", "" + last_name);
            my_object.put("email", "" + email);
            my_object.put("password", "" + password);

            my_object.put("locale", SplashActivity.lang_locale);

        } catch (JSONException e) {
            // On a JSONException the trace is printed and the request still goes out with the
            // fields put before it.
            e.printStackTrace();
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // A reply that comes after this screen is gone (left or rebuilt) has nothing to
                // show; the server has already handled the registration.
                if (!isAdded()) return;

                try {
                    // Expects a reply shaped like {"data":{"user":[{...}]}}; a missing "data" or
                    // "user" key, or an empty "user" array, throws and lands in the catch below
                    // instead of the success path.
                    JSONObject jsonObject = response.getJSONObject("data");
                    JSONArray jsonArray_user = jsonObject.getJSONArray("user");

                    //FAILS IF NO USER WAS RETURNED
                    jsonArray_user.getJSONObject(0);

                    Toast.makeText(getActivity(), R.string.txt_you_have_successfully_register, Toast.LENGTH_LONG).show();

                    Log.d("MyTag", "Registered: " + jsonObject);

                    Fragment fragment = new LoginFragment();
                    Bundle data = new Bundle();
                    data.putString("theTitle", "" + getString(R.string.txt_login));
                    data.putString("theKeywords", "");
                    fragment.setArguments(data);

                    // Replaces this screen without a back stack entry, so Back after registering
                    // does not reopen the filled form. The reply may come while the app is in the
                    // background, after its state was saved.
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.mainActivityRelativeLayoutContainer, fragment)
                            .commitAllowingStateLoss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), response + "", Toast.LENGTH_LONG).show();
                    Log.d("MyTag", "Volley Catch Error 1: " + e);
                    Log.d("MyTag", "Volley Catch Error 2: " + response);
                }

                // Runs after both the success path and a parse failure, so the controls are reset
                // either way.
                btn_register.setEnabled(true);
                btn_register.setText(R.string.txt_register);
                progressBarRegisterFragment.setVisibility(View.INVISIBLE);
            }
        };

        // A timeout, error status or lost connection only logs and resets the controls; no toast
        // is shown and the form keeps what was typed for another try.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("MyTag", "VolleyError 1: " + error);
                Log.d("MyTag", "VolleyError 2: " + error.getMessage());

                btn_register.setEnabled(true);
                btn_register.setText(R.string.txt_register);
                progressBarRegisterFragment.setVisibility(View.INVISIBLE);
            }
        };

        JsonObjectRequest requestRegister = new JsonObjectRequest(Request.Method.POST, Config.PERFORM_REGISTER, my_object, listener, errorListener);
        // Each attempt may wait up to 60 seconds before timing out, with Volley's default retry
        // count and backoff multiplier applied on top.
        requestRegister.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(requestRegister);

    }

}
