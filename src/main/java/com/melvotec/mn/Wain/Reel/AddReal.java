/*
 * Collects a new property listing and uploads it. onCreate binds the form, checks that GPS is on,
 * and wires the photo slots, range bars, location and submit buttons; picked photos arrive through
 * onActivityResult into the three-slot photos array. Submitting runs validateInputs, which needs
 * all three photos, a stored coordinate, long enough text fields and at least one nonzero room
 * count. Only then does uploadListing send one form POST whose photo field is a JSON array of
 * Base64 JPEG strings. A success is shown as a toast and the activity closes; a failure leaves the
 * form as it is.
 */
package com.melvotec.mn.Wain.Reel;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.appyvet.rangebar.RangeBar;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melvotec.mn.Wain.Coordinates;
import com.melvotec.mn.Wain.ImagePicker;
import com.melvotec.mn.Wain.LocationPickerActivity;
import com.melvotec.mn.Wain.R;
import com.melvotec.mn.Wain.RequestSingleton;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddReal extends android.support.v7.app.AppCompatActivity {
    EditText nameInput;
    EditText ownerInput;
    Spinner areaSpinner;
    EditText descriptionInput;

    EditText phone1Input;
    EditText phone2Input;
    Spinner typeSpinner;
    RangeBar roomsBar;

    /**
     * Index of the rooms bar's right pin, set by its listener; it stays 0 until the bar is moved.
     */
    int roomCount;
    RangeBar bathroomsBar;

    int bathroomCount;
    EditText priceInput;

    Bitmap[] photos;

    Coordinates location;

    private ImageView photo1View;

    private ImageView photo2View;

    private ImageView photo3View;

    public static String lastType="";
    public static String lastArea="1";
    public static int lastRooms=0;
    ImageView photoButton1;
    ImageView photoButton2;
    ImageView photoButton3;
int defaultRooms=7;
    String mediaPath="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_real);
        // Runs before the views are bound; if GPS is off it only shows a dialog, so the rest of
        // onCreate still proceeds.
        checkLocationServices();
        nameInput = (EditText) findViewById(R.id.e_name1);
        ownerInput = (EditText) findViewById(R.id.e_org1);


      photo1View = (ImageView)findViewById(R.id.item_imaage1ee);

        photo2View = (ImageView)findViewById(R.id.item_imaage11e);

        photo3View = (ImageView)findViewById(R.id.item_imaage22e);

        roomsBar=(RangeBar)findViewById(R.id.rangebarb);
        bathroomsBar=(RangeBar)findViewById(R.id.rangebar1);
        // Slots 0 to 2 are filled by request codes 1 to 3. validateInputs treats a null slot as
        // missing, because compressing a null bitmap throws.
        // Code 9000 from pickMedia fills them in order, as many as were picked.
        photos=new Bitmap[3];
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar2222222re);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getSupportActionBar is non-null here because the toolbar was just installed with
        // setSupportActionBar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        priceInput=(EditText)findViewById(R.id.rangebar2);



        areaSpinner = (Spinner) findViewById(R.id.spinner_e1e);
        phone2Input = (EditText) findViewById(R.id.e_numb1);
        phone1Input = (EditText) findViewById(R.id.e_numb12);

        descriptionInput = (EditText) findViewById(R.id.e_desc1);




        typeSpinner = (Spinner) findViewById(R.id.spinner_e1);

        ImageView addMedia=(ImageView)findViewById(R.id.e_image1);
        Button submitBtn = (Button) findViewById(R.id.e_add1);
        Button cancelBtn = (Button) findViewById(R.id.e_cancel1);
        Button locationBtn = (Button) findViewById(R.id.e_loc1);

        photoButton1 = (ImageView) this.findViewById(R.id.item_imaage);

        photoButton1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                pickPhoto1();
            }
        });


        photoButton2 = (ImageView) this.findViewById(R.id.item_imaage1);

        photoButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                pickPhoto2();
            }
        });


        photoButton3= (ImageView) this.findViewById(R.id.item_imaage2);

        photoButton3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                pickPhoto3();
            }
        });


        roomsBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                              int rightPinIndex,
                                              String leftPinValue, String rightPinValue) {
                // Stores the pin index, not the pin's label. validateInputs rejects the form only
                // when this and bathroomCount are both 0.
                roomCount=rightPinIndex;
            }
        });


        bathroomsBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                              int rightPinIndex,
                                              String leftPinValue, String rightPinValue) {
                bathroomCount=rightPinIndex;
            }
        });

        locationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with startActivity, not for a result; the chosen point is read later
                // from the static Coordinates fields in validateInputs and getParams.
                Intent intent=new Intent(AddReal.this,LocationPickerActivity.class);
                startActivity(intent);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onSubmit();
            }
        });
        addMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                pickMedia();

            }
        });
    }


    /**
     * Each single-photo picker uses its own request code, 1 to 3, so onActivityResult knows which
     * slot and preview to fill.
     */
    private void pickPhoto1() {



        Intent chooseImageIntent = ImagePicker.getPickImageIntent(this);
        startActivityForResult(chooseImageIntent, 1);
    }
    private void pickPhoto2() {



        Intent chooseImageIntent = ImagePicker.getPickImageIntent(this);
        startActivityForResult(chooseImageIntent, 2);
    }
    private void pickPhoto3() {



        Intent chooseImageIntent = ImagePicker.getPickImageIntent(this);
        startActivityForResult(chooseImageIntent, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {



        switch(requestCode) {

            case 1:



                // ImagePicker is given resultCode, and its return value, null or not, replaces
                // this slot and its preview.
                photos[0] = ImagePicker.getImageFromResult(this, resultCode, data);

                photo1View.setImageBitmap(photos[0]);


                break;
            case 2:
                photos[1] = ImagePicker.getImageFromResult(this, resultCode, data);
                photo2View.setImageBitmap(photos[1]);
                break;

                case 3:
                photos[2] = ImagePicker.getImageFromResult(this, resultCode, data);
                photo3View.setImageBitmap(photos[2]);
                break;
            case 9000:
                // Several picks come as ClipData, a single one as data's Uri; with neither, no slot changes.
                ClipData clip = data == null ? null : data.getClipData();
                int picked = clip != null ? Math.min(clip.getItemCount(), 3) : data != null && data.getData() != null ? 1 : 0;
                ImageView[] views = {photo1View, photo2View, photo3View};
                for (int i = 0; i < picked; i++) {
                    // Each clip item's Uri is wrapped in a fresh Intent, so ImagePicker reads it
                    // like a single pick. For example, picking two images after three earlier ones
                    // replaces slots 0 and 1 and leaves slot 2 as it was, while picking five fills
                    // only slots 0 to 2.
                    photos[i] = ImagePicker.getImageFromResult(this, resultCode, clip == null ? data : new Intent().setData(clip.getItemAt(i).getUri()));
                    views[i].setImageBitmap(photos[i]);
                }
                break;
            // Codes other than 1 to 3 and 9000 go to the superclass.
            default : super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Below API 19 only the single-image ImagePicker intent is used. From 19 on, a multi-select
     * content chooser is tried first, and the ImagePicker intent is the fallback if starting it
     * throws. Every path uses code 9000, so onActivityResult handles both the Uri and the ClipData
     * form in one case.
     */
    private void pickMedia() {

        // request code for picking images is 9000
        if (Build.VERSION.SDK_INT < 19) {
            @SuppressWarnings("deprecation") final Intent intent = ImagePicker.getPickImageIntent(this);
            startActivityForResult(intent, 9000);
        } else {
            try {

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(
                        Intent.createChooser(intent, "Select Picture"), 9000);

            } catch (Exception e) {
                final Intent intent = ImagePicker.getPickImageIntent(this);

                startActivityForResult(intent, 9000);
            }

        }

    }

    private void uploadListing() {

        // Shown with cancelable false, so it stays until one of the two callbacks below dismisses
        // it.
        final ProgressDialog progress = ProgressDialog.show(this, "Uploading", "please wait", false, false);
        // Posts to the same endpoint that RealCategoryActivity sends its search filters to; here
        // the body carries a new listing.
        StringRequest listingRequest = new StringRequest(Request.Method.POST, "http://listings.example/estate/estate.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                Toast toast= Toast.makeText(getApplicationContext(),
                        response , Toast.LENGTH_SHORT);

                View view = toast.getView();
                TextView txtView = (TextView) view.findViewById(android.R.id.message);
                txtView.setTextColor(getResources().getColor(R.color.cardview_light_background));
                txtView.setShadowLayer(0, 0, 0, 0);
                view.setBackgroundResource(R.color.primary);
                toast.show();


                // Drops the three bitmaps as the activity finishes after a successful upload.
                photos=null;
                finish();
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress dialog is dismissed on failure too, leaving the form and photos in
                // place for another submit.
                Toast.makeText(AddReal.this, error.getMessage(), Toast.LENGTH_LONG).show();
                progress.dismiss();
            }
        }) {


            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                Coordinates location=new Coordinates();
                String[] encoded=new String[3];
                for(int i=0;i<3;i++)
                {
                    // Each entry is a Base64 JPEG string, so with three photos the photo field
                    // becomes a JSON object whose one key, photo, holds a three-string array.
                    encoded[i]=encodeBitmap(photos[i]);
                }


                JSONArray jsonArray = new JSONArray();

                for (int i = 0; i < encoded.length; i++) {
                    jsonArray.put(encoded[i]);
                }

                JSONObject json = new JSONObject();
                try {
                    json.put("photo", jsonArray);
                } catch (JSONException e) {

                }
                Log.d("jjjjjson",json.toString());


                params.put("name",nameInput.getText().toString());
                // getSelectedItem must be non-null here, so each spinner needs at least one entry.
                params.put("type",typeSpinner.getSelectedItem().toString());
                params.put("photo",json.toString());
                params.put("owner",ownerInput.getText().toString());
                params.put("phone1",phone1Input.getText().toString());
                params.put("phone2",phone2Input.getText().toString());
                params.put("area",areaSpinner.getSelectedItem().toString());

                // X and Y come from the static Coordinates fields, not from a local object, so
                // they carry whatever was last stored there.
                params.put("X",String.valueOf(Coordinates.coordX));

                params.put("Y",String.valueOf(Coordinates.coordY));
                params.put("description",descriptionInput.getText().toString());
                // rooms and bathrooms send the range bar pin indices, as stored by the listeners.
                params.put("rooms",String.valueOf(roomCount));
                params.put("bathrooms",String.valueOf(bathroomCount));
                params.put("price",priceInput.getText().toString());
                return params;
            }


        };
        // With a 15 s timeout, one retry and multiplier 1, DefaultRetryPolicy allows 15000 ms for
        // the first attempt. It then adds timeout times multiplier, giving 30000 ms for the retry.
        int timeinsec=15;

            int timeoutInMillis = (int) TimeUnit.SECONDS.toMillis(timeinsec);
            int numRetries = 1;
            float backOffMultiplier = 1f;
            listingRequest.setRetryPolicy(new DefaultRetryPolicy(timeoutInMillis, numRetries, backOffMultiplier));
            RequestSingleton.getInstance(this).addToRequestQueue(listingRequest);


    }



    /**
     * Compresses at JPEG quality 100 and Base64-encodes with the DEFAULT flag, which breaks the
     * output into lines. A null bitmap throws a NullPointerException, which validateInputs uses to
     * detect an empty slot.
     */
    public String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream .toByteArray();
        String encodedString = Base64.encodeToString(byteArray, Base64.DEFAULT);
        return encodedString;
    }

    public void checkLocationServices()
    {
        LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
        // Only the GPS provider is checked, so a device with network location on but GPS off still
        // gets the dialog.
        if(!manager.isProviderEnabled( LocationManager.GPS_PROVIDER )) {
            showLocationSettingsDialog();
        }
    }

    private void showLocationSettingsDialog()
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog closes only through Yes, which opens the system location
        // settings, or through No.
        builder.setMessage(R.string.kklkl)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The upload starts only when every check in validateInputs passes; the messages for a failed
     * check have already been shown by the time onValidationFailed runs.
     */
    public void onSubmit() {
        if (!validateInputs()) {
            onValidationFailed();


        } else {

            uploadListing();
        }

    }


    /**
     * Has no body; the messages for a failed check come from validateInputs itself.
     */
    public void onValidationFailed() {


    }



    /**
     * The checks after the photo loop all run even once one fails, so every bad field gets its
     * error at the same time. The method returns true only if none of them set valid to false.
     */
    public boolean validateInputs() {
        boolean valid = true;

        String[] encoded=new String[3];
        for(int i=0;i<3;i++)
        {
            try{
               // The first slot that fails to encode shows one toast and ends the loop. With slot
               // 0 empty, the loop stops at once and slots 1 and 2 are not checked.
               encoded[i]=encodeBitmap(photos[i]);

            }
            catch (Exception e)
            {
                Toast toast= Toast.makeText(getApplicationContext(),
                        R.string.hgh , Toast.LENGTH_SHORT);

                View view = toast.getView();
                TextView txtView = (TextView) view.findViewById(android.R.id.message);
                txtView.setTextColor(getResources().getColor(R.color.cardview_light_background));
                txtView.setShadowLayer(0, 0, 0, 0);
                view.setBackgroundResource(R.color.primary);
                toast.show();
                valid=false;
            break;
            }
        }

        String name = nameInput.getText().toString();
        String owner = ownerInput.getText().toString();
        String phone1=phone1Input.getText().toString();
        String phone2=phone2Input.getText().toString();

        String description=descriptionInput.getText().toString();
        String price=priceInput.getText().toString();
        int rooms=roomCount;
        int bathrooms=bathroomCount;

        // String.valueOf gives the text null for a null reference, so this toast appears when
        // Coordinates.coordX is null or its text reads null in any letter case.
        if(String.valueOf(Coordinates.coordX).equalsIgnoreCase("null")&&String.valueOf(Coordinates.coordX).equalsIgnoreCase("null"))
        {
            Toast toast= Toast.makeText(getApplicationContext(),
                    R.string.jhhjvj , Toast.LENGTH_SHORT);

            View view = toast.getView();
            TextView txtView = (TextView) view.findViewById(android.R.id.message);
            txtView.setTextColor(getResources().getColor(R.color.cardview_light_background));
            txtView.setShadowLayer(0, 0, 0, 0);
            view.setBackgroundResource(R.color.primary);
            toast.show();
            valid=false;
        }
        // Only the length is checked: 9 characters fail and 10 or more pass, digits or not.
        if (phone2.isEmpty() || phone2.length() < 10) {
            phone2Input.setError("write a valid phone number");
            valid = false;
        } else {
            phone2Input.setError(null);
        }
        if (phone1.isEmpty() || phone1.length() < 10) {
            phone1Input.setError("write a valid phone number");
            valid = false;
        } else {
            phone1Input.setError(null);
        }

        // The minimum lengths are 3 characters for the name, 5 for the owner and 15 for the
        // description; a description of exactly 15 characters passes.
        if (name.isEmpty() || name.length() < 3) {
            nameInput.setError("at least 3 characters");
            valid = false;
        } else {
            nameInput.setError(null);
        }
        if (owner.isEmpty() || owner.length() < 5) {
            ownerInput.setError("Enter valid owner name");
            valid = false;
        } else {
            ownerInput.setError(null);
        }
        if (description.isEmpty() || description.length() < 15) {
            descriptionInput.setError("Write a full description more than 15 letters");
            valid = false;
        } else {
            descriptionInput.setError(null);
        }



        // Price only has to be non-empty; its content is sent as typed.
        if (price.isEmpty() ) {

                priceInput.setError("Enter price");
                valid = false;


        } else {
            priceInput.setError(null);
        }
        // Fails only when both counts are 0; rooms 2 with bathrooms 0 passes.
        if(rooms==0&&bathrooms==0)
        {
            Toast.makeText(this, "Enter rooms numbers" , Toast.LENGTH_SHORT).show();

            valid = false;
           }


            return valid;
        }
    }
