package app.shell.update;

import android.app.Activity;

// Activity base of both screens.
public class HostActivity extends Activity {

    // The auth site's address is the system property shell.api; an empty value means not configured (null).
    public static String apiUrl(String endpoint) {
        String base = System.getProperty("shell.api", "https://auth.vendor.example");
        return base.isEmpty() ? null : base + "/api/public/android-shell/" + endpoint + "/YOUR_SHELL_ID";
    }
}
