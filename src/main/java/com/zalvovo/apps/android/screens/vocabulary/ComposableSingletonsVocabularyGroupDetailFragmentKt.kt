package com.zalvovo.apps.android.screens.vocabulary

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable

/**
 * Holds composable lambdas as single shared instances, so every caller reuses the same objects.
 */
internal object ComposableSingletonsVocabularyGroupDetailFragmentKt {
   // Empty composable content
   internal val lambda_1: @Composable () -> Unit = {}

   // Back arrow icon shown inside the top bar navigation button
   internal val lambda_2: @Composable () -> Unit = {
      Icon(Icons.Filled.ArrowBack, "")
   }
}
