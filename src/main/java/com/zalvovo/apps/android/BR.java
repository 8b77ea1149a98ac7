package com.zalvovo.apps.android;

/**
 * Ids of the data-binding variables; the bindings pass them to setVariable.
 */
public class BR {
  public static final int _all = 0;

  public static final int index = 1;

  public static final int model = 2;

  public static final int position = 3;

  public static final int viewModel = 4;
}
