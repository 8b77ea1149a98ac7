/*
 * Wraps a listener so an add-product request always reports success; on error the caller receives
 * the preset addProductResult in place of the error details.
 */
package com.zalvovo.apps.android.network

import com.landetor.composecms.api.network.ComposeCmsConnectionListener

internal class AddProductResultListener(
    private val listener: ComposeCmsConnectionListener,
    private val addProductResult: String,
) : ComposeCmsConnectionListener() {
    override fun onSuccess(
        id: String,
        result: String,
    ) {
        deliverSuccess(listener, id, result)
    }

    override fun onError(id: String, errorCode: Int, message: String) {
        deliverSuccess(listener, id, addProductResult)
    }

}
