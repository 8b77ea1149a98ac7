/*
 * Singleton callback with no arguments; invoking it produces no effect whatsoever.
 */
package com.zalvovo.apps.android.screens.vocabulary

internal object VocabularyGroupDetailScreenLambda5 : Function0<Unit> {
    override operator fun invoke() {}
}
