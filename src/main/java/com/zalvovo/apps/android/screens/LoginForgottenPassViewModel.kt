/*
 * Exposes username, password, mandator list and server name as read-only LiveData, each backed by
 * a private mutable holder; none is written here.
 */
package com.zalvovo.apps.android.screens

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.landetor.composecms.api.model.MandatorInfo

class LoginForgottenPassViewModel : ViewModel() {

    private val _username = MutableLiveData("")

    val username: LiveData<String>
        get() = _username

    private val _password = MutableLiveData("")

    val password: LiveData<String>
        get() = _password

    private val _mandators: ArrayList<MandatorInfo> = arrayListOf()

    /**
     * Wraps the list instance itself, so changes to _mandators notify observers only if a value is
     * set again.
     */
    val mandators: LiveData<List<MandatorInfo>> = MutableLiveData(_mandators)
    private val _currentServerName = MutableLiveData("")

    val serverName: LiveData<String>
        get() = _currentServerName

}
