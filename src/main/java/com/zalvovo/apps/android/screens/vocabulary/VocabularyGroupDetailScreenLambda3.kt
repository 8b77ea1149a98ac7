/*
 * Accepts an Int parameter and drops it; invoking has no side effects.
 */
package com.zalvovo.apps.android.screens.vocabulary

internal object VocabularyGroupDetailScreenLambda3 : Function1<Int, Unit> {
    override operator fun invoke(it: Int) {}
}
