/*
 * Singleton no-argument callback; calling invoke performs no work at all.
 */
package com.zalvovo.apps.android.screens.vocabulary

internal object VocableTestsBlockLambda2: Function0<Unit> {
    override fun invoke() {}
}
