/*
 * A plain holder of an AlertDialogBuilder's settings. Null texts leave the title empty or hide the
 * message or a button, and dialogs are cancelable unless cancelable is cleared.
 */
package app.shell.update;

import android.content.DialogInterface;
import android.view.View;

public final class AlertParams {
    public CharSequence title;
    public CharSequence message;
    public boolean cancelable = true;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    // Shown under the message, such as the download progress.
    public View view;
}
