// Stand-in for the ads SDK's ad size: an anchored adaptive banner, 50 dp high.
package q1;

import android.content.Context;

public class g_2 {
    private final int mWidthDp;
    private final int mHeightDp;

    private g_2(int widthDp, int heightDp) {
        mWidthDp = widthDp;
        mHeightDp = heightDp;
    }

    public static g_2 a(Context context, int widthDp) {
        return new g_2(widthDp, 50);
    }

    /** Width in pixels. */
    public int e(Context context) {
        return Math.round(mWidthDp * context.getResources().getDisplayMetrics().density);
    }

    /** Height in pixels. */
    public int c(Context context) {
        return Math.round(mHeightDp * context.getResources().getDisplayMetrics().density);
    }
}
