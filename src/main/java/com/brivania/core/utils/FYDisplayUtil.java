/*
 * Converts dp to whole pixels, rounding half up: 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75,
 * truncated to 26.
 */
package com.brivania.core.utils;

import android.content.Context;
import android.content.res.Resources;

public class FYDisplayUtil {

    public static int dpToPxInt(Context context, int dp) {
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }
}
