package com.zalvovo.apps.android.ui.devices

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.ZalvoVoApplication

/**
 * Content of the devices screen's bottom sheet: the account these devices are logged in with.
 * Nothing but the heading shows without account data (e.g. in a preview).
 */
@Composable
fun AccountInfo() {
    val userData = ZalvoVoApplication.getInstance()?.cmsConnection?.userAccountData
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Text(stringResource(id = R.string.app_settings_account), style = MaterialTheme.typography.h5)
        if (userData != null) {
            Text(userData.getFullName(), style = MaterialTheme.typography.subtitle1)
            Text(userData.email, style = MaterialTheme.typography.subtitle1)
        }
    }
}
