/*
 * Keeps this device's identity in memory and syncs the list of other registered devices with the
 * server through ZalvoVoCmsConnection dispatcher actions on "t_ClientDevice". fetchRecords parses
 * the reply with LtvXmlParserTClientDevice and keeps every device except the local one in
 * otherDevices. registerDevice and deregisterDevice only send fields and pass the raw response on.
 * Each call is asynchronous, so results arrive only through listener callbacks that forward to the
 * caller's onSuccess or onError. reset gives this device a new identity and empties the cached
 * list.
 */
package com.zalvovo.apps.android.repo

import com.landetor.composecms.api.network.ComposeCmsConnectionListener
import com.zalvovo.apps.android.models.UserDevice
import com.zalvovo.apps.android.network.ZalvoVoCmsConnection
import com.zalvovo.apps.android.tools.Logging
import com.zalvovo.apps.android.xml.LtvXmlParserTClientDevice
import java.util.UUID
import javax.inject.Inject

class UserDevicesRepository @Inject constructor(
    private val connection: ZalvoVoCmsConnection
) : IUserDevicesRepository {
    companion object {
        private const val TAG = "UserDevicesRepository"
    }

    /**
     * Stays null until thisDevice is first read or set, or until reset runs.
     */
    private var _localDevice: UserDevice? = null
    /**
     * Only fetchRecords replaces this list and only reset clears it; otherDevices exposes this
     * same object as a read-only List.
     */
    private var _otherDevices: MutableList<UserDevice> = arrayListOf()

    /**
     * Both read and write go through thisDevice, so either one creates the local device if none
     * exists; a write changes that device object's installationId in place.
     */
    override var installationId : String
        get() = thisDevice.installationId
        set(value) { thisDevice.installationId = value }

    override var thisDevice : UserDevice
        get() {
            // The first read builds an identity from a random UUID string and "MANUFACTURER MODEL"
            // from android.os.Build; later reads return the same object.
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

    override fun fetchRecords(
        onSuccess: (r: String) -> Unit,
        onError: ((String, Int) -> Unit)
    ) {
        Logging.d(TAG, "Fetching registered devices")
        connection.requestDispatcherAction(
            "t_ClientDevice",
            1,
            0,
            HashMap(),
            HashMap(),
            true,
            false,
            false,
            object : ComposeCmsConnectionListener() {

                override fun onSuccess(actionId: String, response: String) {
                    Logging.d(TAG, "Successfully fetched device records")
                    // A null parse result becomes an empty list and null entries are dropped. The
                    // filter reads _localDevice directly, so fetching never creates a local
                    // identity. A new list is assigned, so a List taken from otherDevices before
                    // the fetch keeps its old entries.
                    val devices =
                        LtvXmlParserTClientDevice
                            .getDevices(response).orEmpty().filterNotNull()
                    // Keep every device except this one
                    _otherDevices = devices
                        .filter { d ->
                            d.installationId != (_localDevice?.installationId ?: "")
                        }
                        .toMutableList()
                    for(device in devices) {
                        Logging.d(TAG, "Other device on server: $device")
                    }
                    onSuccess(response)
                }

                override fun onError(
                    actionId: String,
                    errorCode: Int,
                    errorMessage: String
                ) {
                    Logging.d(TAG, "Error fetching devices")
                    // The listener supplies the code and then the message, but the caller's
                    // onError takes them in the order (message, code).
                    onError(errorMessage, errorCode)
                }
            })
    }

    override fun registerDevice(
        device: UserDevice,
        session: String,
        onSuccess: (String) -> Unit,
        onError: (String, Int) -> Unit
    ) {
        Logging.d(TAG, "Registering device with server")
        // The server receives the device's installationId under "uuid", its deviceName under
        // "name" and the session argument under "user".
        val fields = HashMap<String, String>()
        fields["uuid"] = device.installationId
        fields["name"] = device.deviceName
        fields["user"] = session

        connection.requestDispatcherAction(
            "t_ClientDevice",
            16,
            0,
            HashMap(),
            fields,
            true,
            false,
            false,
            object : ComposeCmsConnectionListener() {

                override fun onSuccess(actionId: String, response: String) {
                    Logging.d(TAG, "Successfully registered device")
                    onSuccess(response)
                }

                override fun onError(
                    actionId: String,
                    errorCode: Int,
                    errorMessage: String
                ) {
                    Logging.d(TAG, "Error registering device")
                    onError(errorMessage, errorCode)
                }
            })
    }

    override fun deregisterDevice(
        uuid: String,
        onSuccess: (String) -> Unit,
        onError: (String, Int) -> Unit
    ) {
        Logging.d(TAG, "Registering device with server")
        val fields = HashMap<String, String>()
        // Only the given uuid is sent, so any device id can be passed here, not just the local
        // one.
        fields["uuid"] = uuid

        connection.requestDispatcherAction(
            "t_ClientDevice",
            32,
            0,
            HashMap(),
            fields,
            true,
            false,
            false,
            object : ComposeCmsConnectionListener() {

                override fun onSuccess(actionId: String, response: String) {
                    Logging.d(TAG, "Successfully deregistered device")
                    onSuccess(response)
                }

                override fun onError(
                    actionId: String,
                    errorCode: Int,
                    errorMessage: String
                ) {
                    Logging.d(TAG, "Error deregistering device")
                    onError(errorMessage, errorCode)
                }
            })
    }

    override fun reset() {
        val uuid = UUID.randomUUID().toString()
        val name = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL
        _localDevice = UserDevice(uuid, name)
        // The list is cleared in place, so a List taken earlier from otherDevices also becomes
        // empty.
        _otherDevices.clear()
    }
}
