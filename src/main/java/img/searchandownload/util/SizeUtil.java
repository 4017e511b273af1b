/*
 * Reads the status bar height from the platform's status_bar_height dimen resource and the action
 * bar height from the theme's actionBarSize attribute; either gives 0 when it can't be found.
 */
package img.searchandownload.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Heights in pixels of the system bars, read from the resources and the theme.
 */
public class SizeUtil {

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getActionBarHeight(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            // The attribute holds a complex dimension, which needs the display metrics to become
            // whole pixels.
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
