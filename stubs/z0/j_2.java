// Stand-in for the billing client's purchases query parameters. The stand-in store sells only
// one-time ("inapp") products, so the product type selects nothing.
package z0;

public class j_2 {
    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        public Builder b(String productType) {
            return this;
        }

        public j_2 a() {
            return new j_2();
        }
    }
}
