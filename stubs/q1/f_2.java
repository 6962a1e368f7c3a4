// Stand-in for the ads SDK's ad request, with its builder a_2: it holds the network-extras bundles
// keyed by adapter class.
package q1;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class f_2 {
    private final Map<Class<?>, Bundle> mExtras;

    private f_2(Map<Class<?>, Bundle> extras) {
        mExtras = extras;
    }

    /** The extras kept under the adapter class, or null. */
    public Bundle getNetworkExtrasBundle(Class<?> adapter) {
        return mExtras.get(adapter);
    }

    public static class a_2 {
        private final Map<Class<?>, Bundle> mExtras = new HashMap<>();

        public a_2 b(Class<?> adapter, Bundle extras) {
            mExtras.put(adapter, extras);
            return this;
        }

        public f_2 c() {
            return new f_2(new HashMap<>(mExtras));
        }
    }
}
