package com.aldalin.propo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldalin.propo.R;

/**
 * The app's start: shows the title bar with the app's name, and opens ShareActivity with the
 * extras of its own launch intent when that intent carries o_type.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * The title shown in the title bar. ShareActivity copies its text when it starts.
     */
    static TextView txtTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_bar);
        txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.app_name);
        if (getIntent().hasExtra("o_type")) {
            startActivity(new Intent(this, ShareActivity.class).putExtras(getIntent()));
        }
    }
}
