/*
 * Fills the back face of a vocabulary flashcard. The back layout is inflated into a binding, and
 * setDetails writes the word and example text. It shows the image and the two play buttons only
 * when their values are given and hides them with GONE otherwise, so missing parts take no space.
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

class VocabularyFlashcardBack @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * The layout is inflated without a parent, so callers reach its views through this binding.
     */
    val binding: CardVocabularycardBackBinding =
        CardVocabularycardBackBinding.bind(View.inflate(context, R.layout.card_vocabularycard_back, null))

    /**
     * Every field is set on each call, so reusing this view for another vocable leaves nothing
     * from the previous one: the example defaults to empty text and missing media are hidden.
     */
    fun setDetails(
        basicForm: String,
        example: String = "",
        image: Uri? = null,
        basicFormClip: Clip? = null,
        exampleClip: Clip? = null
    ){
        binding.tvVocable.text = basicForm
        binding.tvExample.text = example

        if(image != null) {
            binding.ivImage.visibility = View.VISIBLE
            Utils.loadUriIntoImageView(context, image, binding.ivImage)
        }else{
            binding.ivImage.visibility = View.GONE
        }

        if(basicFormClip != null){
            binding.ivPlay1.visibility = View.VISIBLE
            binding.ivPlay1.setClip(basicFormClip)
        }else{
            binding.ivPlay1.visibility = View.GONE
        }

        if(exampleClip != null){
            binding.ivPlay2.visibility = View.VISIBLE
            binding.ivPlay2.setClip(exampleClip)
        }else{
            binding.ivPlay2.visibility = View.GONE
        }
    }

}
