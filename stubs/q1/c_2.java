// Stand-in for the ads SDK's banner ad listener.
package q1;

public abstract class c_2 {
    /** Closed. */
    public void d() {
    }

    /** Failed to load. */
    public void e(m_2 error) {
    }

    /** Loaded. */
    public void h() {
    }

    /** Opened. */
    public void m() {
    }
}
