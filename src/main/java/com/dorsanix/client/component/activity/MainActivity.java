package com.dorsanix.client.component.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.dorsanix.client.R;
import com.dorsanix.client.component.base.BaseActivity;

/** The screen the logins end on; what it shows lies outside this code. */
public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.app_name);
        title.setGravity(Gravity.CENTER);
        setContentView(title);
    }
}
