/*
 * Click callback that passes the stored item's index onward; for example, index 3 calls
 * onSelectVocable(3).
 */
package com.zalvovo.apps.android.screens.vocabulary

internal class VocabularyGroupDetailScreenSelectLambda(
    private val onSelectVocable: (Int) -> Unit,
    private val indexed: IndexedValue<VocableOverviewItem>,
) : () -> Unit {
    override operator fun invoke() {
        onSelectVocable(indexed.index)
    }
}
