// Stand-in for the ads SDK's rewarded ad: a load with an ad unit id succeeds at once, and showing
// runs through shown, impression, the reward (10 coins on every ad unit) and dismissed.
package i2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import q1.f_2;
import q1.l_2;
import q1.m_2;
import q1.q_2;

public class c_2 {
    private final f_2 mRequest;
    private l_2 mCallback;

    private c_2(f_2 request) {
        mRequest = request;
    }

    public static void b(Context context, String adUnitId, f_2 request, d_2 callback) {
        if (TextUtils.isEmpty(adUnitId)) {
            callback.a(new m_2(1, "no ad unit id"));
        } else {
            callback.b(new c_2(request));
        }
    }

    /** The request this ad was loaded with. */
    public f_2 getRequest() {
        return mRequest;
    }

    /** Sets the full-screen content callback. */
    public void c(l_2 callback) {
        mCallback = callback;
    }

    /** Shows the ad; the user earns the reward. */
    public void d(Activity activity, q_2 rewardListener) {
        mCallback.e();
        mCallback.d();
        rewardListener.a(new b_2("coins", 10));
        mCallback.b();
    }
}
