/*
 * Builds and fills both faces of a flashcard for one Vocable. onCreateViewHolder inflates the
 * front or back layout, and ViewHolder looks up its child views once, some of which may be absent.
 * onBindViewHolder first hides every optional part, then shows only what the vocable's data
 * supports. The front shows the source word, its example and their audio clips. The back shows the
 * translation into translatedLanguage. The language label forwards clicks to
 * onLanguageSelectedListener, and hiding the card stops the shared AudioPlayer.
 */
package com.zalvovo.apps.android.screens.vocabulary.flashcards

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.zalvovo.apps.android.ZalvoVoApplication
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.Utils
import com.zalvovo.apps.android.audio_player.AudioPlayer
import com.zalvovo.apps.android.audio_player.SimpleAudioPlayerView
import com.zalvovo.apps.android.models.Vocable
import com.zalvovo.apps.android.tools.Logging
import com.zalvovo.apps.android.ui.cards.GenericCardController
import com.zalvovo.apps.android.ui.cards.GenericCardView.GenericCardViewHolder

/**
 * Silences the accessibility lint warning raised by the setOnTouchListener call on basicFormText.
 */
@SuppressLint("ClickableViewAccessibility")
class VocableCardController @JvmOverloads constructor(
    val vocable: Vocable,
    var translatedLanguage: String,
    title: String = "",
    val onLanguageSelectedListener: () -> Unit,
    @LayoutRes frontLayout: Int = R.layout.card_vocabularycard_front,
    @LayoutRes backLayout: Int = R.layout.card_vocabularycard_back
) : GenericCardController(2, frontLayout, backLayout, title) {

    /**
     * Inflating with a null root leaves the view without layout params, so MATCH_PARENT constraint
     * params are set here to make each face fill the card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, front: Boolean): GenericCardViewHolder =
            ViewHolder(
                (if (front) ConstraintLayout.inflate(parent.context, frontLayout, null)
                else ConstraintLayout.inflate(parent.context, backLayout, null)).also { view ->
                    view.layoutParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT
                    )
                })

    override fun onBindViewHolder(holder: GenericCardViewHolder, front: Boolean) {
        (holder as? ViewHolder)?.let {
            // Everything optional starts hidden so that only parts backed by the current vocable's
            // data end up visible, whichever face is bound.
            it.imageView.visibility = View.GONE
            it.exampleText.visibility = View.GONE
            it.basicFormText.visibility = View.GONE
            it.bgExample.visibility = View.GONE
            it.basicFormAudio?.visibility = View.GONE
            it.exampleAudio?.visibility = View.GONE
            // Both audio views and languageText are nullable because a layout may omit them, so
            // every access to them is a safe call.
            it.languageText?.setOnClickListener(onClickLanguageListener)

            val v = vocable
            with(it.basicFormText) {
                visibility = View.VISIBLE
                // The front uses the vocable's own fields, while the back looks up text for
                // translatedLanguage.
                if (front) {
                    // An empty example keeps both the example text and its background hidden.
                    v.example.let { example ->
                        if (example.isNotEmpty()) {
                            it.bgExample.visibility = View.VISIBLE
                            it.exampleText.visibility = View.VISIBLE
                            it.exampleText.text = example
                            // The example's play button appears only when a clip exists, and
                            // tapping the example text then plays it as well.
                            if (v.exampleClip != null) {
                                it.exampleAudio?.visibility = View.VISIBLE
                                it.exampleAudio?.setClip(v.exampleClip)
                                it.exampleText.setOnClickListener { _ -> it.exampleAudio?.play() }
                            }
                        }
                    }
                    text = v.getBasicFormWithArticle()
                    if (v.clip != null) {
                        it.basicFormAudio?.visibility = View.VISIBLE
                        it.basicFormAudio?.setClip(v.clip)
                        it.basicFormText.setOnClickListener { _ -> it.basicFormAudio?.play() }
                        // Returning false leaves the touch unconsumed, so the click listener set
                        // just above still fires.
                        it.basicFormText.setOnTouchListener { _, _ ->
                            false
                        }
                    }
                } else {
                    // The back never shows audio controls; only the translated word and, if
                    // non-empty, the translated example appear.
                    text = v.getBasicFormWithArticleIn(translatedLanguage)
                    v.getExampleIn(translatedLanguage).let { example ->
                        if (example.isNotEmpty()) {
                            it.bgExample.visibility = View.VISIBLE
                            it.exampleText.visibility = View.VISIBLE
                            it.exampleText.text = example
                        }
                    }
                }
            }

            // The content manager resolves the icon from the object id, vocable id and default
            // extension. GranularRoundedCorners takes top-left, top-right, bottom-right and
            // bottom-left, so only the top corners are rounded.
            if (v.hasIcon()) {
                with(it.imageView) {
                    visibility = View.VISIBLE
                    val iconUri = ZalvoVoApplication.getInstance().contentManager.getImageUsedByObject(
                            v.vocabularyObjectId, v.id, v.defaultIconExtension)
                    val ctx = ZalvoVoApplication.getInstance().baseContext
                    val radius = ZalvoVoApplication.getInstance().resources.getDimensionPixelSize(R.dimen.vocabulary_card_corners).toFloat()
                    val requestOptions = RequestOptions().transform(GranularRoundedCorners(radius, radius, 0f, 0f))
                    Utils.loadUriIntoImageView(ctx, iconUri, this, null, requestOptions)
                }
            }

            it.languageText?.let { languageText ->
                languageText.text = Utils.getLanguageNameFromCode(languageText.context, translatedLanguage)
                // Switching language only makes sense with a choice: one translated language
                // disables the label, while two or more enable it.
                languageText.isEnabled = v.getTranslatedLanguages().size > 1
            }
        }
    }

    fun stopMedia() {
        // Stops the singleton player whatever it is playing, not only clips started by this card.
        AudioPlayer.getInstance().stop()
    }

    /**
     * Stops audio when the card leaves view, so a clip does not keep playing for a card the user
     * no longer sees.
     */
    override fun onCardHidden() {
        Logging.d("VocableCardController", "onCardHidden: ${vocable.basicForm}")
        stopMedia()
    }

    inner class ViewHolder(itemView: View) : GenericCardViewHolder(itemView) {
        val basicFormText: TextView = itemView.findViewById(R.id.tv_vocable)
        val exampleText: TextView = itemView.findViewById(R.id.tv_example)
        val imageView: ImageView = itemView.findViewById(R.id.iv_image)
        val bgExample: View = itemView.findViewById(R.id.bg_example)
        // Not every card layout contains these views
        val basicFormAudio: SimpleAudioPlayerView? = itemView.findViewById(R.id.ivPlay1)
        val exampleAudio: SimpleAudioPlayerView? = itemView.findViewById(R.id.ivPlay2)
        val languageText: AppCompatTextView? = itemView.findViewById(R.id.tv_language)
    }

    /**
     * Kept as a single field so every bind reuses the same listener, which only forwards to the
     * constructor callback.
     */
    private val onClickLanguageListener = View.OnClickListener {
        onLanguageSelectedListener()
    }
}
