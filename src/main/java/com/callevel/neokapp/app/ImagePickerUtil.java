package com.callevel.neokapp.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Gallery pick and image encoding for the profile picture upload.
 */
public class ImagePickerUtil {

    /**
     * Opens the gallery to pick one image. The result comes back to the activity's
     * onActivityResult with the given request code and the image's URI as its data.
     */
    public static void showImagePicker(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Scales the bitmap down so its longer side is at most maxSize (keeping its aspect), and returns
     * it as JPEG in one line of Base64 text.
     */
    public static String getStringImage(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (width > maxSize || height > maxSize) {
            float ratio = (float) width / (float) height;
            if (ratio > 1) {
                width = maxSize;
                height = Math.max(1, Math.round(maxSize / ratio));
            } else {
                height = maxSize;
                width = Math.max(1, Math.round(maxSize * ratio));
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        byte[] imageBytes = outputStream.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.NO_WRAP);
    }
}
