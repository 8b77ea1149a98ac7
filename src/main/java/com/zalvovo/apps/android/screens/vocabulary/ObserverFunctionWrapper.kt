/*
 * Adapts a Kotlin function into a lifecycle Observer that forwards each new value straight to it.
 */
package com.zalvovo.apps.android.screens.vocabulary

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class ObserverFunctionWrapper<T>(private val function: (T?) -> Unit): Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = this.function

    /**
     * Two wrappers are equal when they wrap the same function, which keeps equals consistent with
     * hashCode.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && this.functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int {
        return this.functionDelegate.hashCode()
    }

    override fun onChanged(newValue: T) {
        this.function(newValue)
    }
}
