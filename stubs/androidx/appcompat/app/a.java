// Stand-in for appcompat's AlertDialog (androidx.appcompat.app.AlertDialog) under the shortened name the
// app's code uses. The framework's AlertDialog does the work.
package androidx.appcompat.app;

import android.app.AlertDialog;
import android.content.Context;

public class a extends AlertDialog {
    public a(Context context) {
        super(context);
    }
}
