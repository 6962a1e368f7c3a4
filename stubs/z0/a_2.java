// Stand-in for the billing client's acknowledge parameters: the purchase token.
package z0;

public class a_2 {
    private final String mPurchaseToken;

    private a_2(String purchaseToken) {
        mPurchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String mPurchaseToken;

        public Builder b(String purchaseToken) {
            mPurchaseToken = purchaseToken;
            return this;
        }

        /**
         * An unset token isn't rejected here, unlike the library, which throws.
         */
        public a_2 a() {
            return new a_2(mPurchaseToken);
        }
    }
}
