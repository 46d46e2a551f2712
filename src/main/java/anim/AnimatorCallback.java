/*
 * An animator end listener that branches on kind. For kind 1 it casts target to
 * UpdateWebViewClient and takes that client's activity splash view out of layout. Any other kind
 * does nothing.
 */
package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import update.UpdateWebViewClient;

// Kind 1: hides the splash when its fade ends.
public final class AnimatorCallback extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public AnimatorCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (kind == 1) {
            ((UpdateWebViewClient) target).activity.splashView.setVisibility(View.GONE);
        }
    }
}
