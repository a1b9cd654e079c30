// Stand-in for AndroidX AppCompat's AlertDialog (served only as an Android archive): the
// platform's alert dialog under AppCompat's name, built with a custom view.
package androidx.appcompat.app;

import android.content.Context;
import android.view.View;

public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * Applies only the view here, unlike AppCompat's create, which applies every builder
         * setting.
         */
        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            if (view != null) {
                dialog.setView(view);
            }
            return dialog;
        }
    }
}
