/*
 * Draws a white top bar with a back icon on the left, a skip icon on the right and an empty title.
 * Tapping an icon calls onBack or onSkip, and both of these default to doing nothing.
 */
@file:JvmName("AppTopBarKt")

package com.zalvovo.apps.android.ui.common

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zalvovo.apps.android.R

@Composable
fun AppTopBar(onBack: () -> Unit = {},onSkip: () -> Unit = {}) {
    TopAppBar(
        navigationIcon = {
            IconButton(onClick = { onBack() }) {
                // Both icons are 28 dp, and their content descriptions give screen readers the
                // labels Back and Skip.
                Icon(
                    painterResource(id = R.drawable.ic_back),
                    modifier = Modifier.size(28.dp),
                    contentDescription = "Back"
                )
            }
        },
        title = {

        },
        actions = {
            IconButton(onClick = { onSkip() }) {
                Icon(
                    modifier = Modifier.size(28.dp),
                    painter = painterResource(id = R.drawable.ic_skip),
                    contentDescription = "Skip"
                )
            }
        },
        backgroundColor = colorResource(id = R.color.white),
        contentColor = colorResource(id = R.color.medium_light_grey)
    )
}
