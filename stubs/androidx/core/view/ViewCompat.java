// Stand-in for androidx.core, which Maven Central does not serve.
package androidx.core.view;

import android.view.View;
import android.view.ViewPropertyAnimator;

public class ViewCompat {
    /**
     * Returns the framework animator, not ViewPropertyAnimatorCompat.
     */
    public static ViewPropertyAnimator animate(View view) {
        return view.animate();
    }
}
