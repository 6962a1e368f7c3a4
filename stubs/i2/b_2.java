// Stand-in for the ads SDK's reward item: a type and an amount.
package i2;

public class b_2 {
    private final String mType;
    private final int mAmount;

    b_2(String type, int amount) {
        mType = type;
        mAmount = amount;
    }

    /** The reward's type. */
    public String a() {
        return mType;
    }

    /** The reward's amount. */
    public int b() {
        return mAmount;
    }
}
