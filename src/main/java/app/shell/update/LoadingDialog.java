/*
 * A title-less Dialog built in code: a vertical layout of title, message, an optional extra view,
 * and a right-aligned row with the negative button then the positive one. The nested Controller is
 * the single click listener of both buttons. setButton keeps each button's listener in the view
 * tag, so a button can be relabelled or hidden while the dialog shows, and a click reads its
 * listener back from that tag.
 */
package app.shell.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

// A plain alert dialog whose buttons can be set while it shows.
public final class LoadingDialog extends Dialog {
    public final TextView title;
    public final TextView message;
    public final Button positiveButton;
    public final Button negativeButton;
    public final Controller controller = new Controller();

    public LoadingDialog(Context context, View view) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 24 dp turned into pixels by the screen density: at density 2.0 this is 48 px, and the
        // bottom padding is a third of it, 16 px.
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 3);
        title = new TextView(context);
        title.setTextSize(20);
        root.addView(title);
        message = new TextView(context);
        root.addView(message);
        if (view != null) {
            root.addView(view);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        negativeButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        positiveButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Writes to the built title view, because the window's own title feature is removed in the
     * constructor.
     */
    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public final class Controller implements View.OnClickListener {

        // A null text hides the button. A click calls the listener, then closes the dialog.
        public void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
            // Any value other than BUTTON_POSITIVE selects the negative button.
            Button button = which == DialogInterface.BUTTON_POSITIVE ? positiveButton : negativeButton;
            button.setText(text);
            button.setVisibility(text == null ? View.GONE : View.VISIBLE);
            button.setTag(listener);
            button.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) v.getTag();
            if (listener != null) {
                listener.onClick(LoadingDialog.this, v == positiveButton
                        ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
            }
            // Dismisses even when no listener is set, so a button with a null listener just closes
            // the dialog.
            dismiss();
        }
    }
}
