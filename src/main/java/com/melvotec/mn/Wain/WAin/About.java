/*
 * Shows the about screen with a toolbar whose back icon leaves the activity and whose title is
 * hidden.
 */
package com.melvotec.mn.Wain.WAin;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.melvotec.mn.Wain.R;

public class About extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_screen);
        // Sets night mode as the app-wide default, so activities created after this one also use
        // the night theme.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        Toolbar toolbarr = (Toolbar) findViewById(R.id.toolabout);
        setSupportActionBar(toolbarr);
        toolbarr.setNavigationIcon(R.drawable.ic_back);
        toolbarr.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the normal back handling, then finish closes this screen.
                onBackPressed();
                About.this.finish();
            }
        });

        getSupportActionBar().setDisplayShowTitleEnabled(false);

    }
}
