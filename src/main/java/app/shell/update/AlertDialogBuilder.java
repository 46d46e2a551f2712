/*
 * Collects dialog settings in an AlertParams and turns them into a LoadingDialog. The setters
 * store into params and return the builder for chaining. create() copies each field onto a new
 * dialog once, so params changed after create() do not reach that dialog.
 */
package app.shell.update;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public final class AlertDialogBuilder {
    public final Context context;
    public final AlertParams params = new AlertParams();

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        params.title = title;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        params.positiveButtonText = text;
        params.positiveButtonListener = listener;
        return this;
    }

    public LoadingDialog create() {
        LoadingDialog dialog = new LoadingDialog(context, params.view);
        dialog.setTitle(params.title);
        dialog.message.setText(params.message);
        // A null message hides the message line instead of leaving an empty gap.
        dialog.message.setVisibility(params.message == null ? View.GONE : View.VISIBLE);
        dialog.setCancelable(params.cancelable);
        // Both buttons are always set, and a null text hides a button, so a builder without a
        // negative button shows only the positive one.
        dialog.controller.setButton(DialogInterface.BUTTON_POSITIVE, params.positiveButtonText, params.positiveButtonListener);
        dialog.controller.setButton(DialogInterface.BUTTON_NEGATIVE, params.negativeButtonText, params.negativeButtonListener);
        return dialog;
    }
}
