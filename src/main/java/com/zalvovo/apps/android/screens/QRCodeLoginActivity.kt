package com.zalvovo.apps.android.screens

import com.zalvovo.apps.android.repo.IUserDevicesRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Fast login with the link of a logged-in session (entered as text): takes the session over and
 * registers this device with it, so it appears among the account's devices.
 */
@AndroidEntryPoint
class QRCodeLoginActivity : Hilt_QRCodeLoginActivity() {

    @Inject
    lateinit var devicesRepo: IUserDevicesRepository

    override fun onSessionBorrowed(user: String) {
        devicesRepo.registerDevice(devicesRepo.thisDevice, user)
    }
}
