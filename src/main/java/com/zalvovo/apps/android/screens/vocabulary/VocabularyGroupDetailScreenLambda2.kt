/*
 * No-argument callback object; its invoke body is empty, so nothing happens.
 */
package com.zalvovo.apps.android.screens.vocabulary

internal object VocabularyGroupDetailScreenLambda2 : Function0<Unit> {
    override operator fun invoke() {}
}
