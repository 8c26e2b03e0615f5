// Stand-in for androidx.appcompat, which Maven Central does not serve.
package androidx.appcompat.app;

import android.content.Context;

public class AlertDialog {
    /**
     * Unlike the AndroidX builder, this builds a framework dialog.
     */
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }
    }
}
