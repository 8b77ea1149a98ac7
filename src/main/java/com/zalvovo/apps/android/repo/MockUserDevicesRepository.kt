/*
 * Implements IUserDevicesRepository without any network. fetchRecords calls onSuccess at once
 * without loading anything, otherDevices returns three fixed sample devices, and thisDevice is
 * created lazily from a random UUID and the build's manufacturer and model.
 */
package com.zalvovo.apps.android.repo

import com.zalvovo.apps.android.models.UserDevice
import java.util.UUID

/**
 * An instance of IUserDevicesRepository for simple testing
 */
class MockUserDevicesRepository: IUserDevicesRepository {
    private var _localDevice: UserDevice? = null
    /**
     * Nothing in this class adds to or removes from this list, so otherDevices always returns
     * these three entries.
     */
    private var _otherDevices: MutableList<UserDevice> = arrayListOf(
        UserDevice("abc", "Samsung Fold 6", 0L),
        UserDevice("def", "HTC One", 0L),
        UserDevice("ghi", "sdk_gphone_arm64", 0L),
    )

    override fun fetchRecords(onSuccess: (String) -> Unit, onError: (String, Int) -> Unit) {
        onSuccess("")
    }

    override var installationId : String
        get() = thisDevice.installationId
        set(value) { thisDevice.installationId = value }

    override var thisDevice : UserDevice
        get() {
            // The device is created on first read, so reading installationId also creates it; the
            // same object is then returned until thisDevice is set or reset runs.
            if(_localDevice == null) {
                val uuid = UUID.randomUUID().toString()
                val name = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL
                _localDevice = UserDevice(uuid, name)
            }
            return _localDevice!!
        }
        set(value) {
            _localDevice = value
        }

    override val otherDevices : List<UserDevice>
        get() = _otherDevices

    override fun registerDevice(
        device: UserDevice,
        session: String,
        onSuccess: (String) -> Unit,
        onError: (String, Int) -> Unit
    ) {
        TODO("Not yet implemented")
    }

    override fun deregisterDevice(uuid: String, onSuccess: (String) -> Unit, onError: (String, Int) -> Unit) {
        TODO("Not yet implemented")
    }

    /**
     * Gives the local device a fresh identity but leaves the sample list untouched.
     */
    override fun reset() {
        val uuid = UUID.randomUUID().toString()
        val name = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL
        _localDevice = UserDevice(uuid, name)
    }
}
