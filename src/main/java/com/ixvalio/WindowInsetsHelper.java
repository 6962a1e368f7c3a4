package com.ixvalio;

import android.graphics.Insets;
import android.view.WindowInsets;

/**
 * Window insets calls for Android R and later.
 */
class WindowInsetsHelper {
    static Insets getInsetsIgnoringVisibility(WindowInsets insets, int typeMask) {
        return insets.getInsetsIgnoringVisibility(typeMask);
    }
}
