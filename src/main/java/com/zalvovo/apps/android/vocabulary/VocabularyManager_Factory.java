/*
 * Dagger factory for VocabularyManager: every get() or newInstance() builds a new manager with its
 * no-argument constructor, while create() returns one shared factory kept in a holder class.
 */
package com.zalvovo.apps.android.vocabulary;

import dagger.internal.Factory;

public final class VocabularyManager_Factory implements Factory<VocabularyManager> {
  @Override
  public VocabularyManager get() {
    return newInstance();
  }

  public static VocabularyManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static VocabularyManager newInstance() {
    return new VocabularyManager();
  }

  private static final class InstanceHolder {
    private static final VocabularyManager_Factory INSTANCE = new VocabularyManager_Factory();
  }
}
