package com.zalvovo.apps.android.network

import com.landetor.composecms.api.network.ComposeCmsConnectionListener
import com.zalvovo.apps.android.tools.Logging

class RefreshLicencesPurchaseListener(
    private val manager: LicenceManager,
    private val listener: ComposeCmsConnectionListener,
    private val licenceResult: String
) :
    ComposeCmsConnectionListener() {

    override fun onSuccess(id: String, result: String) {
        Logging.d(LicenceManager._TAG, "refreshLicences: Found Purchases")

        // We should have a purchase and verify. Try again.
        manager.refreshLicences(listener)
    }

    override fun onError(id: String, errorCode: Int, message: String) {
        // If we were unable to verify the purchases, we should
        // still return success
        Logging.d(LicenceManager._TAG, "refreshLicences: No purchases found")
        listener.deliverSuccess(id, licenceResult)
    }
}
