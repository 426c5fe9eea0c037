package com.melvotec.mn.Wain.WAin;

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
import com.melvotec.mn.Wain.Coordinates;
import com.melvotec.mn.Wain.ImagePicker;
import com.melvotec.mn.Wain.LocationPickerActivity;
import com.melvotec.mn.Wain.R;
import com.melvotec.mn.Wain.RequestSingleton;
import com.melvotec.mn.Wain.UserPrefs;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Form for posting a place with its names, category, contacts, one photo and a location.
 */
public class Addpoint extends AppCompatActivity {
    // The address of MainActivity's insertItemsUrl.
    static final String INSERT_ITEMS_URL = "http://203.0.113.23/market/insert_items.php";
    private static final int PICK_PHOTO = 1;

    // The text fields, all required, and the post field each one fills.
    private static final int[] INPUT_IDS = {R.id.point_name, R.id.point_name_e, R.id.point_subclass,
            R.id.point_city, R.id.point_phone, R.id.point_email, R.id.point_website,
            R.id.point_details};
    private static final String[] INPUT_KEYS = {"Name", "Name_E", "Subclass", "Loc_Name", "Phone",
            "Email", "Website", "Details"};
    private final EditText[] inputs = new EditText[INPUT_IDS.length];
    private Spinner classSpinner;
    private ImageView photoView;
    private Bitmap photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_point);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_add_point);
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
            inputs[i] = (EditText) findViewById(INPUT_IDS[i]);
        }
        classSpinner = (Spinner) findViewById(R.id.point_class);

        photoView = (ImageView) findViewById(R.id.point_photo);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(ImagePicker.getPickImageIntent(Addpoint.this), PICK_PHOTO);
            }
        });
        findViewById(R.id.point_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Addpoint.this, LocationPickerActivity.class));
            }
        });
        findViewById(R.id.point_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInputs()) {
                    uploadPoint();
                }
            }
        });
        findViewById(R.id.point_cancel).setOnClickListener(new View.OnClickListener() {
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

    private void uploadPoint() {
        final Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < inputs.length; i++) {
            params.put(INPUT_KEYS[i], inputs[i].getText().toString());
        }
        params.put("Class", classSpinner.getSelectedItem().toString());
        params.put("photo", encodeBitmap(photo));
        // X is the longitude and Y the latitude.
        params.put("X", String.valueOf(Coordinates.coordY));
        params.put("Y", String.valueOf(Coordinates.coordX));
        params.put("user_id", UserPrefs.getUsername(this));

        StringRequest request = new StringRequest(Request.Method.POST, INSERT_ITEMS_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Addpoint.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // AddReal's 15 s, without a retry that would post twice.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        RequestSingleton.getInstance(this).addToRequestQueue(request);
    }

    private static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
