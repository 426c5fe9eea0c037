/*
 * Takes a user name, marks a blank field with an error and stays open, otherwise saves the trimmed
 * name through UserPrefs and starts MainActivity over a cleared stack before closing. onCreate
 * wires the toolbar's back icon to finish and the button to signIn.
 */
package com.melvotec.mn.Wain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.melvotec.mn.Wain.WAin.MainActivity;

/**
 * Signs a user in by name: the name is stored in UserPrefs and a fresh MainActivity follows.
 */
public class ActivitySignin extends AppCompatActivity {
    /**
     * Set in onCreate and read only by signIn, so clicks can never see it null.
     */
    private EditText nameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_signin);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        nameInput = (EditText) findViewById(R.id.signin_name);
        findViewById(R.id.signin_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    private void signIn() {
        // Trimming means a name of only spaces fails the check below, and " x " is saved as "x".
        String name = nameInput.getText().toString().trim();
        if (name.isEmpty()) {
            nameInput.setError(getString(R.string.scr_required));
            return;
        }
        UserPrefs.saveUsername(this, name);
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP closes any activities above an existing MainActivity in the task, so the new
        // MainActivity comes up on top rather than below this screen, which then finishes too.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
