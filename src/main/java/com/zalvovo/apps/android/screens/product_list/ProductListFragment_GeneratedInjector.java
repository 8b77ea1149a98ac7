/*
 * Declares the single method Hilt calls to inject a ProductListFragment instance.
 */
package com.zalvovo.apps.android.screens.product_list;

public interface ProductListFragment_GeneratedInjector {
  void injectProductListFragment(ProductListFragment productListFragment);
}
