/*
 * Works like ColorRes.getColor but takes the caller's context, so it does not depend on
 * AppContext.init.
 */
package ui;

import android.content.Context;
import android.widget.TextView;

public final class ViewColors {
    private ViewColors() {
    }

    public static void setTextColor(Context context, int colorRes, TextView textView) {
        textView.setTextColor(context.getColor(colorRes));
    }
}
