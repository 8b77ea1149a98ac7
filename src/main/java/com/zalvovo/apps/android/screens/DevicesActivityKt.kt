/*
 * Renders DevicesScreen with all default arguments for the Compose design-time preview, outside
 * any activity.
 */
@file:JvmName("DevicesActivityKt")

package com.zalvovo.apps.android.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.zalvovo.apps.android.ui.devices.DevicesScreen

@Preview
@Composable
fun DefaultPreview() {
    DevicesScreen()
}
