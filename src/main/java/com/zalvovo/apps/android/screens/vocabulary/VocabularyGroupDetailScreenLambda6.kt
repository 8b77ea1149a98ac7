package com.zalvovo.apps.android.screens.vocabulary

import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable

internal class VocabularyGroupDetailScreenLambda6(private val onBackButton: () -> Unit) {
    // Navigation icon of the top bar: a back button
    @Composable
    operator fun invoke() {
        // A click calls onBackButton directly. The arrow icon comes from the shared lambda_2
        // instance.
        IconButton(onClick = onBackButton, content = ComposableSingletonsVocabularyGroupDetailFragmentKt.lambda_2)
    }
}
