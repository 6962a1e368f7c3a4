// Stand-in for the ads SDK's entry point: initialization completes at once.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void a(Context context, w1.c_2 listener) {
        listener.a(new w1.b_2());
    }
}
