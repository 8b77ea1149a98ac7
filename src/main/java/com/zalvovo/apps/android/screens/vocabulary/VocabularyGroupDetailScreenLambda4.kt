/*
 * Parameterless callback singleton whose invoke returns immediately without doing anything.
 */
package com.zalvovo.apps.android.screens.vocabulary

internal object VocabularyGroupDetailScreenLambda4 : Function0<Unit> {
    override operator fun invoke() {}
}
