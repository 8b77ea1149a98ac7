/*
 * Defines how the app keeps this device's identity and the list of other registered devices, with
 * asynchronous calls that report through onSuccess with a response string or onError with a
 * message and numeric code.
 */
package com.zalvovo.apps.android.repo

import com.zalvovo.apps.android.models.UserDevice

interface IUserDevicesRepository {
    var installationId: String
    var thisDevice: UserDevice
    val otherDevices: List<UserDevice>
    fun fetchRecords(onSuccess: (r: String) -> Unit = {}, onError: ((String, Int) -> Unit) = {_, _ -> })
    fun registerDevice(
        device: UserDevice,
        session: String,
        onSuccess: ((r: String) -> Unit) = {},
        onError: ((String, Int) -> Unit) = {_, _ ->},
    )
    fun deregisterDevice(
        uuid: String,
        onSuccess: ((r: String) -> Unit) = {},
        onError: ((String, Int) -> Unit) = {_, _ ->},
    )
    fun reset()
}
