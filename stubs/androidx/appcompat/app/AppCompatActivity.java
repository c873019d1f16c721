package androidx.appcompat.app;

import android.app.Activity;

/**
 * STAND-IN for androidx.appcompat's AppCompatActivity (not served by the registries here): the
 * screens use it only as their Activity base, so it is a plain android.app.Activity.
 */
public class AppCompatActivity extends Activity {
}
