/*
 * Applies the chosen language code as the JVM default locale and to both the application's and
 * this activity's Resources. It then starts MainActivity over a cleared stack and finishes, so the
 * screens that follow load strings for that locale. The two buttons pass "en" or "ar"; the toolbar
 * icon only closes the screen.
 */
package com.melvotec.mn.Wain;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.melvotec.mn.Wain.WAin.MainActivity;

import java.util.Locale;

/**
 * Language choice: English or Arabic becomes the app's locale, then a fresh MainActivity follows.
 */
public class Lang extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lang);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_lang);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        findViewById(R.id.lang_en).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLanguage("en");
            }
        });
        findViewById(R.id.lang_ar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLanguage("ar");
            }
        });
    }

    private void setLanguage(String language) {
        Locale locale = new Locale(language);
        // setDefault is process-wide, so the new default stays in force for all later code, tests
        // included, until something resets it.
        Locale.setDefault(locale);
        // The application context and the activity can hold separate Resources objects, so both
        // are updated; strings read through either then follow the new locale.
        applyLocale(getApplicationContext().getResources(), locale);
        applyLocale(getResources(), locale);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private static void applyLocale(Resources resources, Locale locale) {
        // Copying the current configuration changes only the locale, leaving density, orientation
        // and the other settings as they are.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
