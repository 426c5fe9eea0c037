/*
 * Builds an ACTION_GET_CONTENT intent limited to image types for startActivityForResult.
 * getImageFromResult then turns that request's result into a Bitmap by opening the returned Uri
 * through the ContentResolver.
 */
package com.melvotec.mn.Wain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user pick one image and decodes the picked image to a Bitmap.
 */
public class ImagePicker {

    public static Intent getPickImageIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    /**
     * Returns null when the pick was cancelled, brought no Uri, or the image could not be read.
     */
    public static Bitmap getImageFromResult(Context context, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        // try-with-resources closes the stream whether decoding succeeds or throws.
        // openInputStream's FileNotFoundException is an IOException, so it also ends in null, and
        // decodeStream itself returns null for data it cannot decode.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
