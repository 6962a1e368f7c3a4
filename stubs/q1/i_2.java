// Stand-in for the ads SDK's banner view: a plain solid colour. A load with an ad unit id succeeds
// at once; one without fails.
package q1;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

public class i_2 extends View {
    private String mAdUnitId;
    private g_2 mAdSize;
    private c_2 mListener;
    private f_2 mRequest;

    public i_2(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x1e, 0x88, 0xe5));
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdSize(g_2 adSize) {
        mAdSize = adSize;
    }

    public g_2 getAdSize() {
        return mAdSize;
    }

    public void setAdListener(c_2 listener) {
        mListener = listener;
    }

    /** The request of the last load. */
    public f_2 getRequest() {
        return mRequest;
    }

    /** Loads an ad. */
    public void b(f_2 request) {
        mRequest = request;
        if (TextUtils.isEmpty(mAdUnitId)) {
            mListener.e(new m_2(1, "no ad unit id"));
        } else {
            mListener.h();
        }
    }

    /** Destroys the view. */
    public void a() {
        mListener = null;
        mRequest = null;
    }
}
