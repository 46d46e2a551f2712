/*
 * Dialog button handler that calls finishAffinity, closing this activity and those below it in the
 * same task; showBrokenDialog attaches it to its only button.
 */
package update;

import android.content.DialogInterface;

import app.shell.update.HostActivity;

public final class ExitClickListener implements DialogInterface.OnClickListener {
    public final HostActivity activity;

    public ExitClickListener(HostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface d, int w) {
        activity.finishAffinity();
    }
}
