/*
 * Declares one method that takes a VocabularyCommTrainerCardView for injection.
 */
package com.zalvovo.apps.android.vocabulary;

public interface VocabularyCommTrainerCardView_GeneratedInjector {

  	void injectVocabularyCommTrainerCardView(VocabularyCommTrainerCardView vocabularyCommTrainerCardView);
}
