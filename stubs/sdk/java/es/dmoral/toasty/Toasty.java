/*
 * Stand-in for the Toasty library (es.dmoral.toasty), which no registry serves: a plain Toast of
 * the message, without Toasty's icons and colours. Toasty sets the message on a TextView, so a null
 * message shows as empty text there too.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {
    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message == null ? "" : message, duration);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message == null ? "" : message, duration);
    }
}
