/*
 * Gives PostForm the items insert address, the add_point layout and eight text fields paired by
 * position with the server's field names. The spinner goes under "Class" and the photo under
 * "photo".
 */
package com.melvotec.mn.Wain.WAin;

import com.melvotec.mn.Wain.PostForm;
import com.melvotec.mn.Wain.R;

/**
 * Form for posting a place with its names, category, contacts, one photo and a location.
 */
public class Addpoint extends PostForm {
    // The address of MainActivity's insertItemsUrl.
    static final String INSERT_ITEMS_URL = "http://203.0.113.23/market/insert_items.php";

    public Addpoint() {
        super(INSERT_ITEMS_URL, R.layout.add_point,
                new int[]{R.id.point_name, R.id.point_name_e, R.id.point_subclass, R.id.point_city,
                        R.id.point_phone, R.id.point_email, R.id.point_website, R.id.point_details},
                new String[]{"Name", "Name_E", "Subclass", "Loc_Name", "Phone", "Email", "Website",
                        "Details"},
                "Class", "photo");
    }
}
