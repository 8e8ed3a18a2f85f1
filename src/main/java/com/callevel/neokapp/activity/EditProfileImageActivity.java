/*
 * Lets the signed-in user replace their profile picture. On entry it shows the current image,
 * builds a new image name, and opens the gallery picker. The picked bitmap comes back through
 * onActivityResult, which encodes it into codedImage and shows it as a preview. The edit button
 * sends codedImage, together with the new and old names, to the server. On success the session
 * image name is updated and MainActivity is opened. codedImage, which starts empty, is the state
 * shared between picking and sending: no request is made until a pick has filled it.
 */
package com.callevel.neokapp.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.button.MaterialButton;
import com.callevel.neokapp.R;
import com.callevel.neokapp.app.AppController;
import com.callevel.neokapp.app.Config;
import com.callevel.neokapp.app.ImagePickerUtil;

import java.io.IOException;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileImageActivity extends AppCompatActivity {

    private MaterialButton btn_edit;
    private ImageView iv_profile_image;

    /**
     * This code is passed to requestPermissions, but nothing in this class checks the permission
     * result.
     */
    private final int READ_WRITE_EXTERNAL_REQUEST_CODE = 1; //  READ + WRITE external request code.
    /**
     * onActivityResult handles a result only when it carries this code.
     */
    private final int REQUEST_CHOOSE_IMAGE_GALLERY = 2; //  request code to the standard gallery of the device.
    /**
     * Holds the encoded image; it is empty until a pick succeeds, and the edit button refuses to
     * send while it is empty.
     */
    private String codedImage = "";

    /**
     * userId comes from the session. oldImageName is the current stored image name, and
     * newImageName is the name the upload will use.
     */
    private String userId, oldImageName, newImageName;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_image);

        Locale locale = new Locale(SplashActivity.lang_locale);
        Config.changeLocale(this, locale);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        iv_profile_image = findViewById(R.id.iv_profile_image);
        btn_edit = findViewById(R.id.btn_edit);

        //  read "user Id" from AppController Session
        userId = ((AppController) this.getApplication()).getId();
        // With no user this screen is closed for MainActivity, and nothing below runs.
        if (userId == null) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        //  read old image name
        oldImageName = ((AppController) this.getApplication()).getImage();

        // Builds the current picture's address by appending the stored name to
        // Config.PROFILE_IMAGE_URL. Glide caches it and shows it cropped with rounded corners of
        // radius 120.
        Glide
                .with(this)
                .load(Config.PROFILE_IMAGE_URL + oldImageName)
                .apply(
                        new RequestOptions()
                                .fitCenter()
                                .transform(new CenterCrop(), new RoundedCorners(120))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .dontAnimate()
                )
                .into(iv_profile_image);

        // build the new image name from a random number and the user id
        int randValue = new Random().nextInt(1000000);
        // nextInt gives 0 to 999999, placed before the id with a separator, so that two users'
        // names can't run together: 4821 and id "17" give "img_4821_17". It is built once per
        // screen, so every upload from this screen reuses the name.
        newImageName = "img_" + randValue + "_" + userId;

        // Only the write permission is checked, but both read and write are requested. In both
        // branches the picker opens right away: in the first, directly after the asynchronous
        // permission request and without waiting for the user's answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    READ_WRITE_EXTERNAL_REQUEST_CODE);

            Log.d("MyTag", "Permission added.");

            ImagePickerUtil.showImagePicker(this, REQUEST_CHOOSE_IMAGE_GALLERY);  //  pick the image from the gallery.

        } else {
            Log.d("MyTag", "Has permission.");

            ImagePickerUtil.showImagePicker(this, REQUEST_CHOOSE_IMAGE_GALLERY);  //  if you have already have permission.
        }

        // Tapping the image repeats the same check and opens the picker again, so the user can
        // choose a different picture.
        iv_profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ContextCompat.checkSelfPermission(EditProfileImageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(EditProfileImageActivity.this,
                            new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            },
                            READ_WRITE_EXTERNAL_REQUEST_CODE);

                    Log.d("MyTag", "Permission added.");

                    ImagePickerUtil.showImagePicker(EditProfileImageActivity.this, REQUEST_CHOOSE_IMAGE_GALLERY);  //  pick the image from the gallery.

                } else {
                    Log.d("MyTag", "Has permission.");

                    ImagePickerUtil.showImagePicker(EditProfileImageActivity.this, REQUEST_CHOOSE_IMAGE_GALLERY);  //  pick the image from the gallery if you have already have permission.
                }
            }
        });

        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against sending when nothing has been picked, whether because the picker
                // was cancelled or the bitmap failed to load.
                if (codedImage.equals("")) {
                    Toast.makeText(EditProfileImageActivity.this, R.string.txt_please_select_an_image, Toast.LENGTH_LONG).show();
                } else {
                    volleyEditProfileImage();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, any other request code, or a result without a URI is ignored, and the
        // earlier codedImage and preview stay in place.
        if (requestCode == REQUEST_CHOOSE_IMAGE_GALLERY && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {   //  if the user chooses,
            Uri filePath = data.getData();

            try {
                // Reads the whole image from the content resolver. On IOException the catch only
                // logs, so codedImage keeps its previous value.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);   //  get the image

                // 600 is passed to ImagePickerUtil.getStringImage as it stands; the returned
                // string is exactly what volleyEditProfileImage sends as "coded_image".
                codedImage = ImagePickerUtil.getStringImage(bitmap, 600);   //  encode the picked image as a string

                // The preview uses the same crop and corner options as the stored image, so it
                // matches the final look.
                Glide
                        .with(this)
                        .load(bitmap)
                        .apply(
                                new RequestOptions()
                                        .fitCenter()
                                        .transform(new CenterCrop(), new RoundedCorners(120))
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .dontAnimate()
                        )
                        .into(iv_profile_image);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Disables the button and shows progress before sending. Both listeners undo this, so the
     * button cannot start a second request while one is pending.
     */
    public void volleyEditProfileImage(){

        progressBar.setVisibility(View.VISIBLE);
        btn_edit.setText(R.string.txt_please_wait);
        btn_edit.setEnabled(false);

        final JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");

            my_object.put("id", userId);
            my_object.put("coded_image", codedImage);
            // The server receives only the base name; the ".jpeg" extension is added locally in
            // the success handler.
            my_object.put("new_image_name", newImageName);
            my_object.put("old_image_name", oldImageName);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> response_listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A successful reply must contain "data"; otherwise the catch shows the whole
                    // response in a toast and leaves the session unchanged.
                    JSONObject dataObject = response.getJSONObject("data");

                    Log.d("MyTag", "dataObject: " + dataObject);

                    Toast.makeText(EditProfileImageActivity.this, R.string.txt_profile_image_edited_successfully, Toast.LENGTH_LONG).show();

                    // add new name + .jpeg
                    ((AppController) EditProfileImageActivity.this.getApplication()).setImage(newImageName + ".jpeg");

                    //  startActivity
                    Intent intent = new Intent(EditProfileImageActivity.this, MainActivity.class);
                    // MainActivity is started without finishing this screen, and the button reset
                    // below still runs.
                    startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(EditProfileImageActivity.this, response + "",Toast.LENGTH_LONG).show();
                    Log.d("MyTag", "Volley Catch Error 1: " + e);
                    Log.d("MyTag", "Volley Catch Error 2: " + response);
                }
                // The button and progress bar are restored after both a parsed success and a parse
                // failure.
                btn_edit.setEnabled(true);
                btn_edit.setText(R.string.txt_edit);
                progressBar.setVisibility(View.INVISIBLE);
            }
        };

        // On a network or server error only logs are written and the controls are reset;
        // codedImage is kept, so pressing edit again resends the same image.
        Response.ErrorListener error_listener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("MyTag", "VolleyError 1: " + error);
                Log.d("MyTag", "VolleyError 2: " + error.getMessage());
                btn_edit.setEnabled(true);
                btn_edit.setText(R.string.txt_edit);
                progressBar.setVisibility(View.INVISIBLE);
            }
        };

        // Posts the body to Config.PERFORM_EDIT_PROFILE_IMAGE through the shared queue; the
        // listeners above run when the reply arrives.
        JsonObjectRequest requestEditProfileImage = new JsonObjectRequest(Request.Method.POST, Config.PERFORM_EDIT_PROFILE_IMAGE, my_object, response_listener, error_listener);
        AppController.getInstance().addToRequestQueue(requestEditProfileImage); //  add this json object request to the app controller's request queue
    }
}
