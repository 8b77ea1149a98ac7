/*
 * Fills the front face of a vocabulary flashcard. It inflates the front layout but binds it with
 * the back layout's binding class, so the front layout must provide the same view ids. setDetails
 * writes the word and example text and shows the image and both play buttons only when values are
 * given, otherwise hiding them with GONE.
 */
package com.zalvovo.apps.android.screens.vocabulary.flashcards

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.Utils
import com.zalvovo.apps.android.databinding.CardVocabularycardBackBinding
import com.zalvovo.apps.android.models.Clip

class VocabularyFlashcardFront @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Inflated without a parent, so the views are reached only through this binding.
     */
    val binding: CardVocabularycardBackBinding =
        CardVocabularycardBackBinding.bind(
            View.inflate(
                context,
                R.layout.card_vocabularycard_front,
                null
            )
        )

    /**
     * Each call sets all parts, so a reused view keeps no earlier image, clip or example text.
     */
    fun setDetails(
        basicForm: String,
        example: String = "",
        image: Uri? = null,
        basicFormClip: Clip? = null,
        exampleClip: Clip? = null
    ) {
        binding.tvVocable.text = basicForm
        binding.tvExample.text = example

        if (image != null) {
            binding.ivImage.visibility = View.VISIBLE
            Utils.loadUriIntoImageView(context, image, binding.ivImage)
        } else {
            binding.ivImage.visibility = View.GONE
        }

        if (basicFormClip != null) {
            binding.ivPlay1.visibility = View.VISIBLE
            binding.ivPlay1.setClip(basicFormClip)
        } else {
            binding.ivPlay1.visibility = View.GONE
        }

        if (exampleClip != null) {
            binding.ivPlay2.visibility = View.VISIBLE
            binding.ivPlay2.setClip(exampleClip)
        } else {
            binding.ivPlay2.visibility = View.GONE
        }
    }
}
