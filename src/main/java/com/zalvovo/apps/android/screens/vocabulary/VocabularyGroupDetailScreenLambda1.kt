/*
 * Singleton callback taking an Int that it discards, doing nothing else.
 */
package com.zalvovo.apps.android.screens.vocabulary

internal object VocabularyGroupDetailScreenLambda1 : Function1<Int, Unit> {
    override operator fun invoke(it: Int) {}
}
