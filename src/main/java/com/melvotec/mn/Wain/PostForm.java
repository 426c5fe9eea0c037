/*
 * Subclasses pass the post address, layout, text-field ids with their post keys, and the keys for
 * the spinner choice and the photo; onCreate binds those views by id. The photo comes back from
 * ImagePicker through onActivityResult. The location arrives only through the static Coordinates
 * that LocationPickerActivity fills. Submit runs validateInputs and only then upload, which sends
 * one POST through the shared RequestSingleton queue and either shows the reply and closes, or
 * shows the error and stays open.
 */
package com.melvotec.mn.Wain;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A form that posts its text fields (all required), one spinner choice, one photo and the picked
 * location, with the signed-in user; AddEvent and Addpoint are its two uses. Their layouts share
 * the ids form_toolbar, form_choice, form_photo, form_location, form_submit and form_cancel.
 */
public abstract class PostForm extends AppCompatActivity {
    /**
     * Request code that onActivityResult matches to tell the photo pick apart from other results.
     */
    private static final int PICK_PHOTO = 1;

    private final String url;
    private final int layout;
    // The text fields and the post field each one fills.
    private final int[] inputIds;
    /**
     * Must be as long as inputIds, because upload pairs them by index; a shorter array throws
     * ArrayIndexOutOfBoundsException there.
     */
    private final String[] inputKeys;
    private final String choiceKey;
    private final String photoKey;
    private final EditText[] inputs;
    private Spinner choice;
    private ImageView photoView;
    /**
     * Null until a pick succeeds; validateInputs refuses to submit without it, and encodeBitmap
     * needs it non-null.
     */
    private Bitmap photo;

    protected PostForm(String url, int layout, int[] inputIds, String[] inputKeys, String choiceKey,
                       String photoKey) {
        this.url = url;
        this.layout = layout;
        this.inputIds = inputIds;
        this.inputKeys = inputKeys;
        this.choiceKey = choiceKey;
        this.photoKey = photoKey;
        // Sized here but filled in onCreate, once the layout exists.
        inputs = new EditText[inputIds.length];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.form_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        for (int i = 0; i < inputs.length; i++) {
            inputs[i] = (EditText) findViewById(inputIds[i]);
        }
        choice = (Spinner) findViewById(R.id.form_choice);

        photoView = (ImageView) findViewById(R.id.form_photo);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(ImagePicker.getPickImageIntent(PostForm.this), PICK_PHOTO);
            }
        });
        findViewById(R.id.form_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a result; LocationPickerActivity writes the static Coordinates
                // that validateInputs and upload read.
                startActivity(new Intent(PostForm.this, LocationPickerActivity.class));
            }
        });
        findViewById(R.id.form_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInputs()) {
                    upload();
                }
            }
        });
        findViewById(R.id.form_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_PHOTO) {
            // A cancelled pick keeps the photo picked before.
            Bitmap picked = ImagePicker.getImageFromResult(this, resultCode, data);
            if (picked != null) {
                photo = picked;
                photoView.setImageBitmap(photo);
            }
        } else {
            // Other request codes go on to the superclass unchanged.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Every field is checked, so all messages show at once.
    private boolean validateInputs() {
        boolean valid = true;
        for (EditText input : inputs) {
            if (input.getText().toString().trim().isEmpty()) {
                input.setError(getString(R.string.scr_required));
                valid = false;
            } else {
                // Clears an error left from an earlier failed submit once the field has text.
                input.setError(null);
            }
        }
        if (photo == null) {
            Toast.makeText(this, R.string.scr_photo_missing, Toast.LENGTH_SHORT).show();
            valid = false;
        }
        if (Coordinates.coordX == null || Coordinates.coordY == null) {
            Toast.makeText(this, R.string.scr_location_missing, Toast.LENGTH_SHORT).show();
            valid = false;
        }
        return valid;
    }

    private void upload() {
        final Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < inputs.length; i++) {
            // The text is sent untrimmed, even though validation trimmed it.
            params.put(inputKeys[i], inputs[i].getText().toString());
        }
        // The spinner's selected item is posted as its toString text.
        params.put(choiceKey, choice.getSelectedItem().toString());
        params.put(photoKey, encodeBitmap(photo));
        // X is the longitude and Y the latitude.
        params.put("X", String.valueOf(Coordinates.coordY));
        params.put("Y", String.valueOf(Coordinates.coordX));
        // Empty when nobody is signed in, as UserPrefs returns "" by default.
        params.put("user_id", UserPrefs.getUsername(this));

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Uses the application context because the activity finishes on the next
                        // line.
                        Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The form stays open with its inputs, so the user can submit again.
                        Toast.makeText(PostForm.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the form-encoded body, so the map filled
                // above is what gets sent.
                return params;
            }
        };
        // AddReal's 15 s, without a retry that would post twice.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        RequestSingleton.getInstance(this).addToRequestQueue(request);
    }

    private static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps full JPEG quality, so large photos give long strings. Base64 adds a
        // third, so 300 000 bytes become 400 000 characters, plus the line breaks that DEFAULT
        // inserts.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
