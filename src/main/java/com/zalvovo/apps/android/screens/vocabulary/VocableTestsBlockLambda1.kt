/*
 * Takes one Int argument, ignores it, and returns without any effect.
 */
package com.zalvovo.apps.android.screens.vocabulary

internal object VocableTestsBlockLambda1 : Function1<Int, Unit> {
    override operator fun invoke(it: Int) {}
}
