// Stand-in for the ads SDK's rewarded ad load callback.
package i2;

import q1.m_2;

public abstract class d_2 {
    /** Failed to load. */
    public void a(m_2 error) {
    }

    /** Loaded. */
    public void b(c_2 ad) {
    }
}
