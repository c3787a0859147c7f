// Stand-in for the ViewAnimator animation library (fluent property animations of views), which no
// registry serves. Built on android.animation.
package lib.viewanim.core.builder;

import android.view.View;

/** Receives each animated value of a custom animation for its view. */
public interface UpdateListener {
    void onUpdate(View target, float value);
}
