package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * STAND-IN for the EasyPermissions library's AppSettingsDialog (not served by the registries
 * here): a dialog whose button opens the app's page in the system settings.
 */
public class AppSettingsDialog {

    public static class Builder {
        private final Activity host;
        private String rationale, title, button;

        public Builder(Activity host) {
            this.host = host;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String button) {
            this.button = button;
            return this;
        }

        /**
         * Returns an AlertDialog, while the library's build gives an AppSettingsDialog; an unset
         * title, rationale or button stays null here, without defaults.
         */
        public AlertDialog build() {
            return new AlertDialog.Builder(host).setTitle(title).setMessage(rationale)
                    .setPositiveButton(button, (d, w) -> host.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", host.getPackageName(), null))))
                    .create();
        }
    }
}
