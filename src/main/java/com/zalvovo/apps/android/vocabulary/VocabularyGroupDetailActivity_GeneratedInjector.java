/*
 * Declares one method that receives a VocabularyGroupDetailActivity for injection.
 */
package com.zalvovo.apps.android.vocabulary;

public interface VocabularyGroupDetailActivity_GeneratedInjector {
  void injectVocabularyGroupDetailActivity(
      VocabularyGroupDetailActivity vocabularyGroupDetailActivity);
}
