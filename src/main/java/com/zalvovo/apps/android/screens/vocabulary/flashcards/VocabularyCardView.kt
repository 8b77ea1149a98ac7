/*
 * Shows one vocable as a flippable card: a ViewPager2 with four pages that alternate between back
 * and front, and CardFlipTransformer animates each swipe. The pager rests on page 1 (front) or
 * page 2 (back). When a swipe settles on page 0 or 3, the callback jumps without animation to the
 * page for the same side, so the user can keep flipping in either direction. Setting a vocable or
 * a language rebinds every page through the inner adapter, which reads the vocable and
 * mActiveLanguage from the outer view. Touch listeners on the front's audio views record which
 * clip was pressed in mTapRunnable.
 */
package com.zalvovo.apps.android.screens.vocabulary.flashcards

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.zalvovo.apps.android.ZalvoVoApplication
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.Utils
import com.zalvovo.apps.android.audio_player.AudioPlayer
import com.zalvovo.apps.android.audio_player.SimpleAudioPlayerView
import com.zalvovo.apps.android.databinding.ViewVocabularycardBinding
import com.zalvovo.apps.android.models.Vocable
import com.zalvovo.apps.android.ui.cards.CardFlipTransformer

class VocabularyCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context, attrs, defStyleAttr) {
    private val mAdapter = CardPagerAdapter()
    private var mVocableIndex: Int = 0
    /**
     * Only showSolutions and hideSolutions set this flag; the swipe callback leaves it unchanged,
     * so it records the last of those calls and not the page on screen.
     */
    private var mTranslationVisible = false
    private val binding: ViewVocabularycardBinding
    /**
     * Every assignment rebinds all pages and turns the card to front page 1 without animation. A
     * null value also does this and leaves every page blank.
     */
    var vocable: Vocable? = null
        set(value) {
            field = value
            mAdapter.notifyDataSetChanged()
            binding.viewPager.setCurrentItem( 1, false)
        }
    /**
     * This language code picks the translation shown on the back pages; it starts as the code that
     * Utils returns for the user.
     */
    var mActiveLanguage: String = Utils.getUserLanguageCode()
    var mPlayAudioRunnable = Runnable { playVocableAudio() }
    var mPlayExampleAudioRunnable = Runnable { playVocableExampleAudio() }
    /**
     * Holds whichever play runnable matches the audio view that was pressed most recently.
     */
    private var mTapRunnable: Runnable? = null

    init {
        // Inflating with this view as the root attaches the layout's children here, and the
        // binding then looks them up.
        binding = ViewVocabularycardBinding.bind(View.inflate(context, R.layout.view_vocabularycard, this))
        binding.viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL

        binding.viewPager.adapter = mAdapter
        binding.viewPager.setPageTransformer(CardFlipTransformer())
        // Starting on page 1 instead of 0 leaves a back page on each side, so swiping either way
        // flips the card.
        binding.viewPager.setCurrentItem( 1, false)

        binding.viewPager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    // Jump back to the matching middle page so the card can be flipped endlessly
                    when (binding.viewPager.currentItem) {
                        // For example, swiping 1 → 2 → 3 lands on a front page at 3, which moves
                        // to 1 so the next forward swipe still has a page. Swiping from 1 to 0
                        // lands on a back page, which moves to 2.
                        3 -> binding.viewPager.setCurrentItem(1, false)
                        0 -> binding.viewPager.setCurrentItem(2, false)
                    }
                }
            }
        })

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops and releases the player instance returned by AudioPlayer.getInstance() when the
        // card leaves the window.
        AudioPlayer.getInstance().stop()
        AudioPlayer.getInstance().releasePlayer()
    }

    /**
     * Reapplies the current vocable with its stored index, so the back pages rebind in the new
     * language and the card returns to its front. With no vocable set, it only stores the code for
     * the next bind.
     */
    fun setLanguage(langShort: String) {
        mActiveLanguage = langShort
        this.vocable?.let {
            setVocable(it, mVocableIndex)
        }
    }

    fun setVocable(vocable: Vocable, vocableIndex: Int) {
        // Clears the flag first, because the vocable setter then moves the pager to page 1 anyway.
        // After setVocable, the flag and the page both show the front.
        hideSolutions()
        this.vocable = vocable
        mVocableIndex = vocableIndex
        mAdapter.notifyDataSetChanged()
    }

    fun playVocableAudio() {
    }

    fun stopVocableAudio() {
    }

    fun playVocableExampleAudio() {
    }

    fun stopVocableExampleAudio() {
    }

    fun stopMedia() {
        stopVocableAudio()
        stopVocableExampleAudio()
    }

    /**
     * Returns early when the flag is already set. Otherwise it moves to page 2, the first back
     * page, and animates the flip only when asked to.
     */
    private fun showSolutions(animate: Boolean = false) {
        if (mTranslationVisible) {
            return
        }
        mTranslationVisible = true

        binding.viewPager.setCurrentItem(2, animate)

    }

    /**
     * Mirrors showSolutions: it returns unless the flag is set, then goes back to front page 1.
     */
    private fun hideSolutions(animate: Boolean = false) {
        if (!mTranslationVisible) {
            return
        }

        mTranslationVisible = false
        binding.viewPager.setCurrentItem(1, animate)
    }

    fun reset() {
        hideSolutions(false)
    }

    inner class CardPagerAdapter: RecyclerView.Adapter<CardPagerAdapter.ViewHolder>() {
        val CARD_FRONT = 1
        var CARD_BACK = 0

        override fun getItemViewType(position: Int): Int {
            // Even positions 0 and 2 give 0, the back layout. Odd positions 1 and 3 give 1, the
            // front layout, so the sides alternate.
            return position % 2
        }

        override fun getItemCount(): Int {
            // Four pages are the fewest that place a page of the other side on both sides of each
            // resting page, 1 and 2.
            return 4
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

            val view = if (viewType == CARD_FRONT) {
                View.inflate(
                    parent.context, R.layout.card_vocabularycard_front, null)
            } else {
                View.inflate(
                    parent.context, R.layout.card_vocabularycard_back, null)
            }

            // The view is inflated without a parent, so it gets no layout params from XML.
            // ViewPager2 requires pages that fill the pager, so both dimensions are set to
            // MATCH_PARENT.
            view.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Holders are recycled between positions of the same type, so every optional view is
            // hidden first. Each is shown again only when this vocable has data for it.
            holder.imageView.visibility = View.GONE
            holder.exampleText.visibility = View.GONE
            holder.basicFormAudio.visibility = View.GONE
            holder.exampleAudio.visibility = View.GONE
            holder.basicFormText.visibility = View.GONE
            holder.bgExample.visibility = View.GONE

            vocable?.let { vocable ->
                val itemViewType = getItemViewType(position)
                holder.basicFormText.visibility = View.VISIBLE
                if (itemViewType == CARD_FRONT) {
                    holder.basicFormText.text = vocable.getBasicFormWithArticle()
                    // The example block appears only for a non-empty example, and its audio only
                    // when an example clip also exists. The basic-form audio depends only on
                    // vocable.clip.
                    if (vocable.example.isNotEmpty()) {
                        holder.bgExample.visibility = View.VISIBLE
                        holder.exampleText.visibility = View.VISIBLE
                        holder.exampleText.text = vocable.example
                        vocable.exampleClip?.let {
                            holder.exampleAudio.visibility = View.VISIBLE
                            holder.exampleAudio.setClip(it)
                            // The listener returns false, so the touch still reaches the audio
                            // view's own handling; the listener only records which clip was
                            // pressed.
                            holder.exampleAudio.setOnTouchListener(initPlayExampleListener())
                        }
                    }
                    vocable.clip?.let {
                        holder.basicFormAudio.visibility = View.VISIBLE
                        holder.basicFormAudio.setClip(it)
                        holder.basicFormAudio.setOnTouchListener(initPlayAudioListener())
                    }
                } else {
                    // The back shows the form and example in mActiveLanguage and never shows the
                    // audio controls.
                    holder.basicFormText.text = vocable.getBasicFormWithArticleIn(mActiveLanguage)
                    val example = vocable.getExampleIn(mActiveLanguage)
                    if (example.isNotEmpty()) {
                        holder.bgExample.visibility = View.VISIBLE
                        holder.exampleText.visibility = View.VISIBLE
                        holder.exampleText.text = example
                    }
                }

                // Both sides show the icon. GranularRoundedCorners rounds only the top-left and
                // top-right corners, by the vocabulary_card_corners dimension.
                if (vocable.hasIcon()) {
                    holder.imageView.visibility = View.VISIBLE
                    val contentUri: Uri = ZalvoVoApplication.instance.contentManager.getImageUsedByObject(
                        vocable.vocabularyObjectId, vocable.id, vocable.defaultIconExtension)
                    val imageSize = resources.getDimensionPixelSize(R.dimen.vocabulary_card_corners).toFloat()
                    val options = RequestOptions().transform(GranularRoundedCorners(imageSize, imageSize, 0f, 0f))
                    Utils.loadUriIntoImageView(context, contentUri, holder.imageView, null, options)
                }
            }

        }

        /**
         * Each id is looked up once per holder and stored in a non-null property. Both card
         * layouts therefore need every id, or creating the holder throws.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val basicFormText: TextView
            val exampleText: TextView
            val basicFormAudio: SimpleAudioPlayerView
            val exampleAudio: SimpleAudioPlayerView
            val imageView: ImageView
            val bgExample: View

            init {
                basicFormText = itemView.findViewById(R.id.tv_vocable)
                exampleText = itemView.findViewById(R.id.tv_example)
                basicFormAudio = itemView.findViewById(R.id.ivPlay1)
                exampleAudio = itemView.findViewById(R.id.ivPlay2)
                imageView = itemView.findViewById(R.id.iv_image)
                bgExample = itemView.findViewById<View>(R.id.bg_example)
            }
        }

    }

    /**
     * Only ACTION_DOWN sets mTapRunnable; other actions leave it as it was.
     */
    private fun initPlayAudioListener(): OnTouchListener {
        return OnTouchListener { _: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                mTapRunnable = mPlayAudioRunnable
            }
            false
        }
    }
    private fun initPlayExampleListener(): OnTouchListener {
        return OnTouchListener { _: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                mTapRunnable = mPlayExampleAudioRunnable
            }
            false
        }
    }
}
