/*
 * Declares the single method that injects dependencies into a LtvBaseActivityWithToolbar.
 */
package com.zalvovo.apps.android.ui;

public interface LtvBaseActivityWithToolbar_GeneratedInjector {
  void injectLtvBaseActivityWithToolbar(
      LtvBaseActivityWithToolbar ltvBaseActivityWithToolbar);
}
