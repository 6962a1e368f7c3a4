// Stand-in for the billing client's purchase flow parameters: the products to buy.
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    final List<ProductDetailsParams> mProductDetailsParamsList;

    private BillingFlowParams(List<ProductDetailsParams> list) {
        mProductDetailsParamsList = list;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<ProductDetailsParams> mList;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            mList = list;
            return this;
        }

        /**
         * Builds with any list, even an empty or null one, unlike the billing library, which
         * throws when no product details are given.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(mList);
        }
    }

    public static class ProductDetailsParams {
        final ProductDetails mProductDetails;

        private ProductDetailsParams(ProductDetails details) {
            mProductDetails = details;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private ProductDetails mDetails;

            public Builder setProductDetails(ProductDetails details) {
                mDetails = details;
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(mDetails);
            }
        }
    }
}
