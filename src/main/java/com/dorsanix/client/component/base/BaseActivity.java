/*
 * Common parent activity that adds a one-call check of whether a runtime permission is currently
 * granted.
 */
package com.dorsanix.client.component.base;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class BaseActivity extends AppCompatActivity {

    public boolean checkSinglePermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
