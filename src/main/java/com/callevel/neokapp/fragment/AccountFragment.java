/*
 * Builds the account screen from values already held in AppController, with no network call of its
 * own, so it shows whatever was stored there when the view was made. The edit button hands off to
 * EditProfileImageActivity. Logout clears the stored user id in both places and restarts at
 * SplashActivity. Like BlogFragment, it needs a "theTitle" argument.
 */
package com.callevel.neokapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.button.MaterialButton;
import com.callevel.neokapp.R;
import com.callevel.neokapp.activity.EditProfileImageActivity;
import com.callevel.neokapp.activity.SplashActivity;
import com.callevel.neokapp.app.AppController;
import com.callevel.neokapp.app.Config;

/**
 * My account: the logged-in user's name, email and picture as AppController holds them, a button
 * to edit the picture and a button to log out.
 */
public class AccountFragment extends Fragment {

    private ImageView iv_profile_image;
    private TextView tv_full_name, tv_email;
    private MaterialButton btn_edit_profile_image, btn_logout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);

        // getArguments() must not be null; a fragment made without arguments throws here.
        String theTitle = getArguments().getString("theTitle");
        getActivity().setTitle(theTitle);

        AppController appController = (AppController) getActivity().getApplication();

        iv_profile_image = view.findViewById(R.id.iv_profile_image);
        tv_full_name = view.findViewById(R.id.tv_full_name);
        tv_email = view.findViewById(R.id.tv_email);
        btn_edit_profile_image = view.findViewById(R.id.btn_edit_profile_image);
        btn_logout = view.findViewById(R.id.btn_logout);

        // Read once, so later changes in AppController show only after this view is built again.
        tv_full_name.setText(appController.getFirst_name() + " " + appController.getLast_name());
        tv_email.setText(appController.getEmail());

        // Loads PROFILE_IMAGE_URL plus the stored file name. The later transform with CenterCrop
        // and RoundedCorners(120) replaces fitCenter: it crops to the view's shape and then rounds
        // the corners by 120 pixels.
        Glide.with(this)
                .load(Config.PROFILE_IMAGE_URL + appController.getImage())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_thumbnail)
                        .fitCenter()
                        .transform(new CenterCrop(), new RoundedCorners(120))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate())
                .into(iv_profile_image);

        btn_edit_profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), EditProfileImageActivity.class));
            }
        });

        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        return view;
    }

    /**
     * Forgets the saved user id and the id held by AppController (null means logged out), then
     * starts the app again from SplashActivity on a new task.
     */
    private void logout() {
        // commit writes to disk at once, before the restart below, so the next start cannot read
        // the old "user_id".
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("USER_SHARED", Context.MODE_PRIVATE).edit();
        editor.remove("user_id");
        editor.commit();

        ((AppController) getActivity().getApplication()).setId(null);

        Intent intent = new Intent(getActivity(), SplashActivity.class);
        // NEW_TASK with CLEAR_TASK ends every activity in the current task, so Back cannot return
        // to the logged-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
