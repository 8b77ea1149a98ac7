/*
 * A shared no-argument callback object whose invoke does nothing when called.
 */
package com.zalvovo.apps.android.screens.vocabulary

internal object VocabTestItemLambda: Function0<Unit> {
    override fun invoke() {}
}
