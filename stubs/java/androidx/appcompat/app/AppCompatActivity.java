package androidx.appcompat.app;

import android.app.Activity;

/** Stand-in for appcompat's AppCompatActivity (an AAR Maven can't use): a plain Activity. */
public class AppCompatActivity extends Activity {
}
