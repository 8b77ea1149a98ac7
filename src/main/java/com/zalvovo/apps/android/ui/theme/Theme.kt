package com.zalvovo.apps.android.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.zalvovo.apps.android.R

/**
 * Material theme of the app's Compose screens: the light palette with the app's orange as primary
 * colour, as the XML screens have.
 */
@Composable
fun LtvAndroidTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colors = lightColors(primary = colorResource(id = R.color.LtvOrange)),
        content = content
    )
}
