/*
 * Stands in for the Android support library class android.support.v7.app.AlertDialog (appcompat-v7):
 * here the platform's android.app.AlertDialog, made by Builder(Context).create().
 */
package android.support.v7.app;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public AlertDialog create() {
            return new AlertDialog(context);
        }
    }
}
