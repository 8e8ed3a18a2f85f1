/*
 * Signs a user in from an email and password form, then restarts the app at SplashActivity.
 * startLogin validates the two fields in a fixed order, hides the keyboard, locks the login button
 * and shows the spinner, then hands the values to volleyPerformLogin. volleyPerformLogin posts
 * them as JSON on the application's shared Volley queue. Its success listener stores the returned
 * user id in shared preferences before starting SplashActivity, while the error listener and a
 * failed parse unlock the form again. The register link swaps this screen for RegisterFragment in
 * the same container.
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.callevel.neokapp.R;
import com.callevel.neokapp.activity.SplashActivity;
import com.callevel.neokapp.app.AppController;
import com.callevel.neokapp.app.Config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment {

    /**
     * The view fields are bound in onCreateView and later used by the click and Volley listeners,
     * so those listeners depend on the view having been created first.
     */
    TextInputEditText tf_email;
    TextInputEditText tf_password;
    MaterialButton btn_login;
    TextView tv_register;
    ProgressBar progressBarLoginFragment;
    private String theTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login, container, false);

        // ADJUST_PAN moves the window up so that the focused field stays above the keyboard,
        // instead of shrinking the layout. The mode is set on the host activity's window, so it
        // stays in effect after this screen is replaced.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The caller must supply arguments that contain "theTitle". With no arguments at all,
        // getArguments() returns null and this line throws.
        theTitle = getArguments().getString("theTitle");
        getActivity().setTitle(theTitle);

        tf_email = view.findViewById(R.id.tf_email);
        tf_password = view.findViewById(R.id.tf_password);

        btn_login = view.findViewById(R.id.btn_login);
        tv_register = view.findViewById(R.id.tv_register);
        progressBarLoginFragment = view.findViewById(R.id.progressBarLoginFragment); progressBarLoginFragment.setVisibility(View.INVISIBLE);

        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment newFragment = new RegisterFragment();
                // theTitle is reused to carry the register screen's title, and "theKeywords" is
                // sent empty.
                theTitle = "" + getString(R.string.txt_register);
                Bundle bundle_getRegisterFragment = new Bundle();
                bundle_getRegisterFragment.putString("theTitle", theTitle);
                bundle_getRegisterFragment.putString("theKeywords", "");
                newFragment.setArguments(bundle_getRegisterFragment);
                // No addToBackStack is called, so this transaction leaves no back stack entry that
                // would lead from RegisterFragment back to this form.
                getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit).replace(R.id.mainActivityRelativeLayoutContainer, newFragment).commit();
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLogin();
            }
        });
        return view;
    }

    /**
     * The checks run in order and stop at the first failure, each with its own toast: empty email,
     * email rejected by Config.isEmailValid, empty password, then length. A 5-character password
     * such as "abc12" fails the length rule, while "abc123" passes. Nothing is trimmed, so a field
     * holding only spaces does not count as empty here.
     */
    public void startLogin() {
        String email = tf_email.getText().toString();
        String password = tf_password.getText().toString();

        if (email.equals("")) {
            Toast.makeText(getActivity(), getString(R.string.txt_please_enter_your_email_address), Toast.LENGTH_SHORT).show();
        } else if (!Config.isEmailValid(email)) {
            Toast.makeText(getActivity(), getString(R.string.txt_please_enter_a_valid_email_address), Toast.LENGTH_SHORT).show();
        } else if (password.equals("")) {
            Toast.makeText(getActivity(), getString(R.string.txt_please_enter_your_password), Toast.LENGTH_SHORT).show();
        } else if (password.length() < 6) {
            Toast.makeText(getActivity(), getString(R.string.txt_your_password_should_be_at_least_6_characters), Toast.LENGTH_SHORT).show();
        } else {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only while an input method is taking text. The window token
            // comes from the view that currently holds focus.
            if (imm.isAcceptingText()) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }

            // The button stays disabled for the whole request, so the form cannot be sent twice.
            // The error listener and the parse-failure path turn it back on. Success leaves it
            // off, because the app moves on to SplashActivity.
            btn_login.setEnabled(false);
            btn_login.setText(R.string.txt_please_wait);
            progressBarLoginFragment.setVisibility(View.VISIBLE);

            volleyPerformLogin(email, password);
        }
    }

    public void volleyPerformLogin(String email, String password) {
        JSONObject my_object = new JSONObject();
        try {
            // The request body holds a fixed api_id and api_key, the entered credentials, and the
            // locale read from the static SplashActivity.lang_locale.
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            my_object.put("email", email);
            my_object.put("password", password);
            my_object.put("locale", SplashActivity.lang_locale);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The expected reply has the shape {"data":{"user":[{"id":...}]}}. A missing
                    // key, an empty user array or an entry without "id" each throws JSONException
                    // and lands in the catch below.
                    JSONObject dataObject = response.getJSONObject("data");

                    JSONArray user = dataObject.getJSONArray("user");

                    JSONObject object = user.getJSONObject(0);
                    // Only user_id is kept, in the private "USER_SHARED" file. commit() writes it
                    // synchronously, before SplashActivity starts. It goes through the application,
                    // so a reply that comes after this screen is gone still saves it.
                    SharedPreferences.Editor sharedpreferences_Editor = AppController.getInstance().getSharedPreferences("USER_SHARED", Context.MODE_PRIVATE).edit();
                    sharedpreferences_Editor.putString("user_id", object.getString("id"));
                    sharedpreferences_Editor.commit();

                    Log.d("MyTag", "Login Successful.");
                    // With the screen gone (left or rebuilt) there is nothing to restart from; the
                    // saved id logs the user in at the next start.
                    if (!isAdded()) return;
                    Toast.makeText(getActivity(), R.string.txt_you_have_successfully_logged_in, Toast.LENGTH_LONG).show();

                    Intent intent_SplashActivity = new Intent(getActivity(), SplashActivity.class);
                    startActivity(intent_SplashActivity);

                } catch (JSONException e) {
                    // On a parse failure the whole raw reply is shown in a toast and logged, and
                    // the form is unlocked for another try.
                    e.printStackTrace();
                    if (!isAdded()) return;
                    Toast.makeText(getActivity(), "" + response, Toast.LENGTH_LONG).show();
                    Log.d("MyTag", "Volley Catch Error 1: " + e);
                    Log.d("MyTag", "Volley Catch Error 2: " + response);
                    btn_login.setEnabled(true);
                    btn_login.setText(R.string.txt_login);
                }
                progressBarLoginFragment.setVisibility(View.INVISIBLE);
            }
        };
        // A network or HTTP failure is only logged. The button and spinner are reset so the user
        // can retry, but no message is shown.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("MyTag", "VolleyError 1: " + error);
                Log.d("MyTag", "VolleyError 2: " + error.getMessage());
                btn_login.setEnabled(true);
                btn_login.setText(R.string.txt_login);
                progressBarLoginFragment.setVisibility(View.INVISIBLE);
            }
        };
        // Volley delivers both listeners on the main thread, so they can change views directly.
        final JsonObjectRequest requestLogin = new JsonObjectRequest(Request.Method.POST, Config.PERFORM_LOGIN, my_object, listener, errorListener);
        AppController.getInstance().addToRequestQueue(requestLogin);
    }

}
