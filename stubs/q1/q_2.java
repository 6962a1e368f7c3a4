// Stand-in for the ads SDK's reward listener.
package q1;

public interface q_2 {
    void a(i2.b_2 reward);
}
