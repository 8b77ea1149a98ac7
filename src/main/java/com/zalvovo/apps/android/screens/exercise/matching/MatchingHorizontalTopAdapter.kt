/*
 * Drives the top, horizontally scrolled row of a matching exercise, where each answer's
 * pre-content (picture, audio clip or text) becomes one card and a row of disabled radio-button
 * dots marks the card in view. The look of each card comes from mMatchingViewStates, a map from
 * adapter position to MatchingListAdapter.MatchingViewState: onBindViewHolder reads it to style
 * and animate cards, and the animation end callbacks write the next state back into it. The
 * "current" card is the layout manager's first completely visible position; the state lookups, the
 * match check and the card click handler store it in mSelectedIndex before acting on it.
 * Bottom-list items dropped on an image or text card are passed to the fragment's onClickRow with
 * their stored index. The counting getters read the same map to report which positions are already
 * matched.
 */
package com.zalvovo.apps.android.screens.exercise.matching

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvovo.apps.android.ZalvoVoApplication
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.Utils
import com.zalvovo.apps.android.audio_player.AudioPlayerView
import com.zalvovo.apps.android.models.exercises.matching_mix.ExerciseMatching
import com.zalvovo.apps.android.models.exercises.matching_mix.ExerciseMatchingAnswer
import com.zalvovo.apps.android.tools.Logging

/**
 * Adapter for the top row; mRecyclerView must use a LinearLayoutManager, because every position
 * lookup casts its layout manager to one, and mDots is emptied and refilled with one dot per
 * answer when the adapter is built.
 */
class MatchingHorizontalTopAdapter constructor(private val mContext: Context, ecs: ExerciseMatching, private val mFragment:MatchingHorizontalContainerFragment, val mRecyclerView:RecyclerView, private val mDots: RadioGroup): RecyclerView.Adapter<MatchingHorizontalTopAdapter.DataObjectHolder>() {


    interface MatchingListListener {
        fun onAllItemsPaired()
    }

    /**
     * Null only when the exercise has no answer list; getItemCount, bind and the match check
     * dereference it with !!, so it must be set before the list is laid out.
     */
    private var mAnswers: List<ExerciseMatchingAnswer>? = null
    var mDotButtons: MutableList<RadioButton>? = null
    /**
     * Keyed by adapter position; a position missing from the map is drawn exactly like idle, so an
     * empty map means every card is idle.
     */
    var mMatchingViewStates: MutableMap<Int, MatchingListAdapter.MatchingViewState>? = HashMap()
    private val mCorrectIndices: MutableList<Int> = ArrayList()
    /**
     * -1 means no card is selected; findFirstCompletelyVisibleItemPosition also returns -1 when no
     * card is fully on screen.
     */
    private var mSelectedIndex = -1
    /**
     * Together with isExerciseWithAudio this picks the single item layout used for every card,
     * decided once in init from the first answer.
     */
    private var isExerciseWithImage = false
    private var isExerciseWithAudio = false
    /**
     * Sum of the points of all answers, e.g. answers worth 1, 2 and 1 give 4f.
     */
    var points = 0f
    private var mClickListener: MatchingClickListener? = null
    private var mListener: MatchingListListener? = null

    interface MatchingClickListener {
        fun onItemClick(position: Int, v: View)
    }

    /**
     * The layout kind follows the first answer only, with picture winning over audio: a first
     * answer that has both a picture and audio gets the image layout. With an empty answer list
     * neither flag is changed by the branch, no points are summed and no dots are built.
     */
    init {
        isExerciseWithImage = true

        val ecsAnswers = ecs.answers
        // The unchecked cast throws ClassCastException if any element is not an
        // ExerciseMatchingAnswer.
        mAnswers = ecsAnswers?.map { it as ExerciseMatchingAnswer }

        if (mAnswers != null && mAnswers!!.isNotEmpty()) {
            val answer = mAnswers!![0]
            if (answer != null) {
                if (answer.preContent.hasPicture) {
                    isExerciseWithImage = true
                    isExerciseWithAudio = false
                } else if (answer.preContent.hasAudio) {
                    isExerciseWithImage = false
                    isExerciseWithAudio = true
                } else {
                    isExerciseWithImage = false
                    isExerciseWithAudio = false
                }
            }
            for (a in mAnswers!!) {
                points += a.points.toFloat()
            }
            initDots()
        }
    }

    /**
     * Moves the orange dot to the first fully visible card; when no card is fully visible the
     * index is -1 and setActiveDot leaves the dots unchanged.
     */
    fun updateDots() {
        if (mDotButtons == null) {
            return
        }
        val llm = mRecyclerView!!.layoutManager as LinearLayoutManager?
        val currentVisibleIndex = llm!!.findFirstCompletelyVisibleItemPosition()
        Logging.d(LOG_TAG, "currentVisibleIndex = $currentVisibleIndex")
        setActiveDot(currentVisibleIndex)
    }

    /**
     * -1 while no card is completely visible, for instance in the middle of a scroll.
     */
    val currentIndex: Int
        get() {
            val llm = mRecyclerView!!.layoutManager as LinearLayoutManager?
            return llm!!.findFirstCompletelyVisibleItemPosition()
        }

    /**
     * Paints exactly one dot orange and all others grey; an index outside the dot list, e.g. 5
     * with 4 dots or -1, leaves every dot as it was.
     */
    fun setActiveDot(index: Int) {
        if (mDotButtons == null) {
            return
        }
        if (index >= mDotButtons!!.size || index < 0) {
            return
        }
        for (i in mDotButtons!!.indices) {
            val btn = mDotButtons!![i]
            if (i != index) {
                btn.setButtonDrawable(R.drawable.matching_dot_grey)
            } else {
                btn.setButtonDrawable(R.drawable.matching_dot_orange)
            }
        }
    }

    /**
     * Clearing mDots first keeps repeated calls from stacking extra dots; there is one dot per
     * answer, in answer order, so dot i matches adapter position i.
     */
    fun initDots() {
        Logging.d(LOG_TAG, "initDots")
        if (mAnswers == null) {
            return
        }
        mDots.removeAllViews()
        mDotButtons = ArrayList()
        for (i in mAnswers!!.indices) {
            Logging.d(LOG_TAG, "... adding RadioButton $i")
            val rb = RadioButton(mContext)
            // Disabled so a tap on a dot cannot change its checked state; the dots only mirror the
            // scroll position.
            rb.isEnabled = false
            rb.setButtonDrawable(R.drawable.matching_dot_grey)
            rb.scaleX = 0.5f
            rb.scaleY = 0.5f
            mDotButtons?.add(rb)
            mDots.addView(rb)
        }
    }


    fun setOnItemClickListener(clickListener: MatchingClickListener?) {
        mClickListener = clickListener
    }
    /**
     * viewType is not used: every holder gets the layout chosen in init, so views absent from that
     * layout leave null fields in DataObjectHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataObjectHolder {
        val view: View = if (isExerciseWithImage) {
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.listitem_matching_horizontal_image, parent, false)
        } else if (isExerciseWithAudio) {
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.listitem_matching_horizontal_audio, parent, false)
        } else {
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.listitem_matching_horizontal_top_text, parent, false)
        }
        return DataObjectHolder(view)
    }

    /**
     * Binds content and then styles the card from its state; each state branch sets the background
     * and tint of every present view, because a recycled holder still carries the look of the card
     * it showed before.
     */
    override fun onBindViewHolder(holder: DataObjectHolder, position: Int) {

        val dm = mContext.resources.displayMetrics
        val density = dm.densityDpi
        // Only middle cards lose their margins, so the first and last keep the outer spacing their
        // layout defines; with 4 answers, positions 1 and 2 are changed.
        if (position > 0 && position < mAnswers!!.size - 1) {
            // item is not the first or the last (items are numbered starting with 0)
            if (holder.imageView != null) {
                // The card view's parent is a FrameLayout whose layoutParams are
                // RecyclerView.LayoutParams, so that FrameLayout is the item root; for audio the
                // root sits two parents up.
                var hlp: Any = holder.imageView!!.parent
                hlp = (hlp as FrameLayout).layoutParams
                (hlp as RecyclerView.LayoutParams).setMargins(0, 0, 0, 0)
            }
            if (holder.audioPlayerView != null) {
                var hlp: Any = holder.audioPlayerView!!.parent.parent
                hlp = (hlp as FrameLayout).layoutParams
                (hlp as RecyclerView.LayoutParams).setMargins(0, 0, 0, 0)
            }
            if (holder.textView != null) {
                var hlp: Any = holder.textView!!.parent
                hlp = (hlp as FrameLayout).layoutParams
                (hlp as RecyclerView.LayoutParams).setMargins(0, 0, 0, 0)
            }
        }

        // The content branch is chosen from this answer's own flags while the layout was chosen
        // from the first answer, which is why every holder field is checked for null before use.
        val dataObject = mAnswers!![position]

        if (dataObject.preContent.hasPicture) {
            // Image
            val uri = dataObject.preContent.imagePath
            // The content manager turns the stored image path into a URI that
            // Utils.loadUriIntoImageView can load.
            val imageUri = ZalvoVoApplication.getInstance().contentManager.getFileUri(uri)
            Utils.loadUriIntoImageView(mContext, imageUri, holder.imageView)
            if (holder.subtitleView != null) {
                // The HTML is parsed and then flattened with toString, so the subtitle shows plain
                // text without spans.
                holder.subtitleView!!.text = HtmlCompat.fromHtml(dataObject.postContent.textContent ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
            }
            Logging.e("Matching Horizontal", "txt: " + dataObject.preContent.imagePath + ", txt2: " + dataObject.postContent.textContent + ", path: " + uri)
        } else if (dataObject.preContent.hasAudio) {
            // Audio
            val audio = dataObject.preContent.clip
            // A missing clip falls back to type 0, a start of 0 ms and an end of -1.
            val clipType = audio?.type ?: 0
            val uri = ZalvoVoApplication.getInstance().contentManager.getMediaUri(audio?.id ?: "", clipType)
            if (holder.audioPlayerView != null) {
                holder.audioPlayerView!!.sourceUri = uri
                holder.audioPlayerView!!.startFrom = audio?.startTimeMs ?: 0
                holder.audioPlayerView!!.playTo = audio?.stopTimeMs ?: -1
            }
            if (holder.subtitleView != null) {
                holder.subtitleView!!.text = HtmlCompat.fromHtml(dataObject.postContent.textContent ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
            }
            Logging.e("Matching Horizontal", "txt: " + dataObject.preContent.clip + ", txt2: " + dataObject.postContent.textContent)
        } else {
            // Text
            holder.textView?.text = HtmlCompat.fromHtml(dataObject.preContent.textContent ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
            // In the text layout the main text keeps its HTML spans while the subtitle gets the
            // raw post-content string.
            if (holder.subtitleView != null) {
                holder.subtitleView!!.text = dataObject.postContent.textContent
            }
            Logging.e("Matching Horizontal", "txt: " + dataObject.preContent.textContent + ", txt2: " + dataObject.postContent.textContent)
        }
        // A bottom item dropped onto this one acts like a click on its row
        holder.imageView?.setOnDragListener { view, event ->
            if (event.action == DragEvent.ACTION_DROP) {
                // The drag's local state must be a View tagged with an Int under
                // wordfall_tag_index, otherwise the casts throw; returning true for every event
                // keeps this card receiving the rest of the drag. Audio cards get no drop
                // listener.
                val dropped = event.localState as View
                val tag = dropped.getTag(R.id.wordfall_tag_index)
                Logging.e("Top", "dropped")
                mFragment.onClickRow(tag as Int)
            }
            true
        }

        holder.textView?.setOnDragListener { view, event ->
            if (event.action == DragEvent.ACTION_DROP) {
                // This listener casts the local state to TextView, so a drag started from any
                // other kind of view throws here.
                val dropped = event.localState as TextView
                val tag = dropped.getTag(R.id.wordfall_tag_index)
                Logging.e("Top", "dropped")
                mFragment.onClickRow(tag as Int)
            }
            true
        }


        // Style the item according to its state
        val state = mMatchingViewStates!![position]
        // No state for this position means the else branch at the end, which draws the idle look.
        if (state != null) {
            when (state) {
                // Selected: orange backgrounds and a hidden subtitle, so the post-content stays
                // concealed until the card is matched.
                MatchingListAdapter.MatchingViewState.selected -> {
                    if (holder.textView != null) {
                        holder.textView!!.setBackgroundResource(R.drawable.matching2_orange_big_rect)
                        holder.textView!!.backgroundTintList = null
                    }
                    if (holder.subtitleView != null) {
                        holder.subtitleView!!.setBackgroundResource(R.drawable.matching2_orange_small_rect)
                        holder.subtitleView!!.visibility = View.INVISIBLE
                        holder.subtitleView!!.backgroundTintList = null
                    }
                    if (holder.audioPlayerView != null) {
                        (holder.audioPlayerView!!.parent as FrameLayout).setBackgroundResource(R.drawable.matching2_orange_big_rect)
                        (holder.audioPlayerView!!.parent as FrameLayout).backgroundTintList = null
                    }
                    if (holder.imageView != null) {
                        holder.imageView!!.setBackgroundResource(R.drawable.matching2_orange_big_rect)
                        holder.imageView!!.backgroundTintList = null
                        holder.imageView!!.clearColorFilter()
                    }
                }
                // Correct: idle backgrounds with the subtitle shown, revealing the post-content of
                // the matched card.
                MatchingListAdapter.MatchingViewState.correct -> {
                    // Correct
                    if (holder.textView != null) {
                        holder.textView!!.setBackgroundResource(R.drawable.matching2_idle_big_rect)
                        holder.textView!!.backgroundTintList = null
                    }
                    if (holder.audioPlayerView != null) {
                        (holder.audioPlayerView?.parent as FrameLayout).setBackgroundResource(R.drawable.matching2_idle_big_rect)
                        (holder.audioPlayerView?.parent as FrameLayout).backgroundTintList = null
                    }
                    if (holder.imageView != null) {
                        holder.imageView!!.setBackgroundResource(R.drawable.matching2_idle_big_rect)
                        holder.imageView!!.backgroundTintList = null
                        holder.imageView!!.clearColorFilter()
                    }
                    if (holder.subtitleView != null) {
                        holder.subtitleView!!.setBackgroundResource(R.drawable.matching2_idle_rect)
                        holder.subtitleView!!.visibility = View.VISIBLE
                        holder.subtitleView!!.backgroundTintList = null
                    }
                }

                // One animator is shared by every present view: after 250 ms it tints from white
                // to translucent red over 1000 ms, the 2f decelerate factor making the change fast
                // at first and slow at the end. Every view adds its own update and end listeners
                // and calls start on that same animator.
                MatchingListAdapter.MatchingViewState.incorrect -> {
                    // flash red, then fall back to idle
                    val vAnimError = ValueAnimator.ofArgb(Color.WHITE, Color.argb(125, 229, 51, 51))
                    vAnimError.duration = 1000 // milliseconds
                    vAnimError!!.startDelay = 250
                    vAnimError.interpolator = DecelerateInterpolator(2f)
                    if (holder.textView != null) {
                        // MULTIPLY tint mode means the animated colour darkens the orange
                        // background instead of replacing it; white leaves it unchanged.
                        val tv: TextView = holder.textView as TextView
                        tv.setBackgroundResource(R.drawable.matching2_orange_big_rect)
                        tv.backgroundTintMode = PorterDuff.Mode.MULTIPLY
                        tv.backgroundTintList = null
                        vAnimError.addUpdateListener { animation ->
                            tv.backgroundTintList = ColorStateList.valueOf(animation.animatedValue as Int)
                        }
                        vAnimError.addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {}
                            override fun onAnimationEnd(animation: Animator) {
                                tv.backgroundTintList = null
                                // The position is the one bound, even if the holder was recycled
                                // meanwhile. Reverting to idle and rebinding everything gives the
                                // item its idle look again.
                                mMatchingViewStates!![position] = MatchingListAdapter.MatchingViewState.idle
                                // Resetting the tint alone would leave the orange background, so
                                // the state is set to idle and the whole list is rebound to redraw
                                // the card as idle; the flash therefore plays once.
                                notifyDataSetChanged()
                            }

                            override fun onAnimationCancel(animation: Animator) {}
                            override fun onAnimationRepeat(animation: Animator) {}
                        })
                        vAnimError.start()
                    }
                    if (holder.audioPlayerView != null) {
                        val view = (holder.audioPlayerView?.parent as FrameLayout)
                        view.setBackgroundResource(R.drawable.matching2_orange_big_rect)
                        view.backgroundTintMode = PorterDuff.Mode.MULTIPLY
                        view.backgroundTintList = null
                        vAnimError.addUpdateListener { animation ->
                            view.backgroundTintList = ColorStateList.valueOf(animation.animatedValue as Int)
                        }
                        vAnimError.addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {}
                            override fun onAnimationEnd(animation: Animator) {
                                view.backgroundTintList = null
                                mMatchingViewStates!![position] = MatchingListAdapter.MatchingViewState.idle
                                notifyDataSetChanged()
                            }

                            override fun onAnimationCancel(animation: Animator) {}
                            override fun onAnimationRepeat(animation: Animator) {}
                        })
                        vAnimError.start()
                    }
                    if (holder.imageView != null) {
                        // The colour filter multiplies the picture's own pixels as well, so the
                        // whole image flashes red and not only its frame.
                        holder.imageView!!.setBackgroundResource(R.drawable.matching2_orange_big_rect)
                        holder.imageView!!.backgroundTintList = null
                        holder.imageView!!.clearColorFilter()
                        vAnimError.addUpdateListener { animation ->
                            holder.imageView!!.backgroundTintList = ColorStateList.valueOf(animation.animatedValue as Int)
                            holder.imageView!!.setColorFilter(animation.animatedValue as Int, PorterDuff.Mode.MULTIPLY)
                        }
                        vAnimError.addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {}
                            override fun onAnimationEnd(animation: Animator) {
                                holder.imageView!!.backgroundTintList = null
                                holder.imageView!!.clearColorFilter()
                                mMatchingViewStates!![position] = MatchingListAdapter.MatchingViewState.idle
                                notifyDataSetChanged()
                            }

                            override fun onAnimationCancel(animation: Animator) {}
                            override fun onAnimationRepeat(animation: Animator) {}
                        })
                        vAnimError.start()
                    }
                    if (holder.subtitleView != null) {
                        holder.subtitleView!!.setBackgroundResource(R.drawable.matching2_orange_small_rect)
                        holder.subtitleView!!.visibility = View.INVISIBLE
                        holder.subtitleView!!.backgroundTintList = null
                    }
                }

                // Green flash with a 10 ms delay while the subtitle slides in. On each end
                // callback the state becomes correct and the list scrolls one card forward.
                // Nothing is rebound here, so the card keeps its current views until its next
                // bind, where the correct branch draws the same idle background with a visible
                // subtitle.
                MatchingListAdapter.MatchingViewState.idleToCorrect -> {
                    // emerge subtitle replacing correct image/audio/text
                    val vAnim = ValueAnimator.ofArgb(Color.WHITE, Color.argb(125, 169, 238, 198))
                    vAnim.duration = 1000 // milliseconds
                    vAnim.startDelay = 10
                    vAnim.interpolator = DecelerateInterpolator(2f)
                    if (holder.textView != null) {
                        val tv: TextView = holder.textView as TextView
                        tv.setBackgroundResource(R.drawable.matching2_idle_big_rect)
                        tv.backgroundTintMode = PorterDuff.Mode.MULTIPLY
                        tv.backgroundTintList = null
                        vAnim.addUpdateListener { animation ->
                            tv.backgroundTintList = ColorStateList.valueOf(animation.animatedValue as Int)
                        }
                        vAnim.addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {}
                            override fun onAnimationEnd(animation: Animator) {
                                tv.backgroundTintList = null
                                mMatchingViewStates!![position] = MatchingListAdapter.MatchingViewState.correct
                                // Scrolling to the next position changes which card is first fully
                                // visible, and so which card later clicks, drops and match checks
                                // act on.
                                mRecyclerView!!.smoothScrollToPosition(position + 1)
                            }

                            override fun onAnimationCancel(animation: Animator) {}
                            override fun onAnimationRepeat(animation: Animator) {}
                        })
                        vAnim.start()
                    }
                    if (holder.audioPlayerView != null) {
                        val view = (holder.audioPlayerView?.parent as FrameLayout)
                        view.setBackgroundResource(R.drawable.matching2_idle_big_rect)
                        view.backgroundTintMode = PorterDuff.Mode.MULTIPLY
                        view.backgroundTintList = null
                        vAnim.addUpdateListener { animation ->
                            view.backgroundTintList = ColorStateList.valueOf(animation.animatedValue as Int)
                        }
                        vAnim.addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {}
                            override fun onAnimationEnd(animation: Animator) {
                                view.backgroundTintList = null
                                mMatchingViewStates!![position] = MatchingListAdapter.MatchingViewState.correct
                                mRecyclerView!!.smoothScrollToPosition(position + 1)
                            }

                            override fun onAnimationCancel(animation: Animator) {}
                            override fun onAnimationRepeat(animation: Animator) {}
                        })
                        vAnim.start()
                    }
                    if (holder.imageView != null) {
                        holder.imageView!!.setBackgroundResource(R.drawable.matching2_idle_big_rect)
                        holder.imageView!!.backgroundTintMode = PorterDuff.Mode.MULTIPLY
                        holder.imageView!!.backgroundTintList = null
                        vAnim.addUpdateListener { animation ->
                            holder.imageView!!.backgroundTintList = ColorStateList.valueOf(animation.animatedValue as Int)
                            holder.imageView!!.setColorFilter(animation.animatedValue as Int, PorterDuff.Mode.MULTIPLY)
                        }
                        vAnim.addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {}
                            override fun onAnimationEnd(animation: Animator) {
                                holder.imageView!!.backgroundTintList = null
                                holder.imageView!!.clearColorFilter()
                                mMatchingViewStates!![position] = MatchingListAdapter.MatchingViewState.correct
                                mRecyclerView!!.smoothScrollToPosition(position + 1)
                            }

                            override fun onAnimationCancel(animation: Animator) {}
                            override fun onAnimationRepeat(animation: Animator) {}
                        })
                        vAnim.start()
                    }
                    if (holder.subtitleView != null) {
                        holder.subtitleView!!.setBackgroundResource(R.drawable.matching2_idle_rect)
                        holder.subtitleView!!.visibility = View.VISIBLE
                        holder.subtitleView!!.backgroundTintMode = PorterDuff.Mode.MULTIPLY
                        holder.subtitleView!!.backgroundTintList = null
                        // The slide uses a view animation that runs alongside the value animator;
                        // it moves the subtitle and does not touch its tint.
                        holder.subtitleView!!.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.matching2_subtitle_slide_top_in))
                        vAnim.addUpdateListener { animation ->
                            holder.subtitleView!!.backgroundTintList = ColorStateList.valueOf(animation.animatedValue as Int)
                        }
                        vAnim.addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {}
                            override fun onAnimationEnd(animation: Animator) {
                                holder.subtitleView!!.backgroundTintList = null
                                // The subtitle's end callback only sets the state and does not
                                // scroll; the scroll comes from the content view's callback above.
                                mMatchingViewStates!![position] = MatchingListAdapter.MatchingViewState.correct
                            }

                            override fun onAnimationCancel(animation: Animator) {}
                            override fun onAnimationRepeat(animation: Animator) {}
                        })
                        vAnim.start()
                    }
                }

                else -> {
                    // Idle
                    if (holder.textView != null) {
                        holder.textView!!.setBackgroundResource(R.drawable.matching2_idle_big_rect)
                        holder.textView!!.backgroundTintList = null
                    }
                    if (holder.audioPlayerView != null) {
                        (holder.audioPlayerView!!.parent as FrameLayout).setBackgroundResource(R.drawable.matching2_idle_big_rect)
                        (holder.audioPlayerView!!.parent as FrameLayout).backgroundTintList = null
                    }
                    if (holder.imageView != null) {
                        holder.imageView!!.setBackgroundResource(R.drawable.matching2_idle_big_rect)
                        holder.imageView!!.backgroundTintList = null
                        holder.imageView!!.clearColorFilter()
                    }
                    if (holder.subtitleView != null) {
                        holder.subtitleView!!.setBackgroundResource(R.drawable.matching2_idle_rect)
                        holder.subtitleView!!.visibility = View.INVISIBLE
                        holder.subtitleView!!.backgroundTintList = null
                    }
                }
            }
        } else {
            // Same look as idle, for positions that have no entry in the state map.
            if (holder.textView != null) {
                holder.textView!!.setBackgroundResource(R.drawable.matching2_idle_big_rect)
                holder.textView!!.backgroundTintList = null
            }
            if (holder.audioPlayerView != null) {
                (holder.audioPlayerView!!.parent as FrameLayout).setBackgroundResource(R.drawable.matching2_idle_big_rect)
                (holder.audioPlayerView!!.parent as FrameLayout).backgroundTintList = null
            }
            if (holder.imageView != null) {
                holder.imageView!!.setBackgroundResource(R.drawable.matching2_idle_big_rect)
                holder.imageView!!.backgroundTintList = null
                holder.imageView!!.clearColorFilter()
            }
            if (holder.subtitleView != null) {
                holder.subtitleView!!.setBackgroundResource(R.drawable.matching2_idle_rect)
                holder.subtitleView!!.visibility = View.INVISIBLE
                holder.subtitleView!!.backgroundTintList = null
            }
        }
    }

    fun startSubtitleAnimation(holder: MatchingHorizontalTopAdapter.DataObjectHolder?) {
        val valueAnimator = ValueAnimator.ofFloat(0f, 360f)
        valueAnimator.addUpdateListener { animation ->
            val animVal = animation.animatedValue as Float
            val llm = mRecyclerView!!.layoutManager as LinearLayoutManager?
            val first = llm!!.findFirstCompletelyVisibleItemPosition()
        }
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.duration = 2
        valueAnimator.start()
    }

    /**
     * A caller passes the outcome for the current card, such as incorrect or idleToCorrect, and
     * the rebind starts the matching animation in onBindViewHolder.
     */
    fun markVisibleItem(state: MatchingListAdapter.MatchingViewState) {
        val llm = mRecyclerView!!.layoutManager as LinearLayoutManager?
        mSelectedIndex = llm!!.findFirstCompletelyVisibleItemPosition()
        mMatchingViewStates!![mSelectedIndex] = state
        notifyDataSetChanged()
    }

    /**
     * Counts only the settled correct state, unlike correctItems: with states {0: correct, 1:
     * idleToCorrect, 2: selected} this gives [0] and correctItems gives [0, 1]. The order follows
     * HashMap iteration and need not be ascending. It returns null when there are no answers, and
     * then installs an empty answer list, so a later call returns an empty list.
     */
    val correctKeys: List<Int>?
        get() {
            var keys: MutableList<Int>? = null
            if (mAnswers != null) {
                if (mMatchingViewStates == null) {
                    mMatchingViewStates = HashMap()
                }
                keys = ArrayList()
                for (key in mMatchingViewStates!!.keys) {
                    if (mMatchingViewStates!![key] == MatchingListAdapter.MatchingViewState.correct) {
                        keys.add(key)
                    }
                }
            } else {
                mAnswers = ArrayList()
            }
            return keys
        }

    /**
     * Includes cards still playing the idleToCorrect animation; an empty list when there are no
     * answers.
     */
    val correctItems: ArrayList<Int>
        get() {
            val keys = ArrayList<Int>()
            if (mAnswers != null) {
                if (mMatchingViewStates == null) {
                    mMatchingViewStates = HashMap()
                }
                for (key in mMatchingViewStates!!.keys) {
                    if ((mMatchingViewStates!![key]
                                    == MatchingListAdapter.MatchingViewState.correct) || (mMatchingViewStates!![key]
                                    == MatchingListAdapter.MatchingViewState.idleToCorrect)) {
                        keys.add(key)
                    }
                }
            }
            return keys
        }

    /**
     * Replaces every state with correct for the given positions, dropping any selected or pending
     * states; null simply clears the map. Nothing is rebound here, so the caller must refresh the
     * list to show the result.
     */
    fun setCorrectItems(correctItems: ArrayList<Int>?) {
        if (correctItems == null) {
            mMatchingViewStates = HashMap()
            return
        }
        if (mMatchingViewStates == null) {
            mMatchingViewStates = HashMap()
        } else {
            mMatchingViewStates!!.clear()
        }
        for (idx in correctItems) {
            mMatchingViewStates!![idx] = MatchingListAdapter.MatchingViewState.correct
        }
    }

    /**
     * Counts correct and idleToCorrect positions, so a card counts as soon as its green animation
     * starts; returns 0 without answers and installs an empty answer list.
     */
    fun countCorrectItems(): Int {
        var hits = 0
        if (mAnswers != null) {
            if (mMatchingViewStates == null) {
                mMatchingViewStates = HashMap()
            }
            for (key in mMatchingViewStates!!.keys) {
                if ((mMatchingViewStates!![key]
                                == MatchingListAdapter.MatchingViewState.correct) || (mMatchingViewStates!![key]
                                == MatchingListAdapter.MatchingViewState.idleToCorrect)) {
                    hits++
                }
            }
        } else {
            mAnswers = ArrayList()
        }
        return hits
    }

    fun areAllItemsCorrect(): Boolean {
        // True when the number of matched positions equals the answer count, e.g. 4 of 4; this
        // depends on the map only holding keys that are real positions.
        return countCorrectItems() == mAnswers!!.size
    }

    /**
     * Besides returning the state, this stores the current position in mSelectedIndex for the
     * caller. It gives null when that position has no entry, and idle when the map itself was
     * null, after creating an empty map.
     */
    val visibleItemState: MatchingListAdapter.MatchingViewState?
        get() {
            if (mMatchingViewStates != null) {
                val llm = mRecyclerView!!.layoutManager as LinearLayoutManager?
                mSelectedIndex = llm!!.findFirstCompletelyVisibleItemPosition()
                return mMatchingViewStates!![mSelectedIndex]
            } else {
                mMatchingViewStates = HashMap()
            }
            return MatchingListAdapter.MatchingViewState.idle
        }

    /**
     * Matches when the current card's preContent equals the bottom answer's preContent by ==, i.e.
     * equals; a null bottom answer or no fully visible card gives false.
     */
    fun isAnswerMatching(bottomAnswer: ExerciseMatchingAnswer?): Boolean {
        if (bottomAnswer != null) {
            val llm = mRecyclerView!!.layoutManager as LinearLayoutManager?
            mSelectedIndex = llm!!.findFirstCompletelyVisibleItemPosition()
            if (mSelectedIndex >= 0) {
                val currentAnswer = mAnswers!![mSelectedIndex]
                if (currentAnswer != null) {
                    // Only preContent is compared, so two answers with equal pre-content count as
                    // a match even if their post-content differs.
                    return currentAnswer.preContent == bottomAnswer.preContent
                }
            }
        }
        return false
    }

   override fun getItemCount(): Int {
        // Throws if mAnswers is null, so the adapter must not be laid out before answers are set.
        return mAnswers!!.size
    }


    /**
     * Looks up all four content views by id; each layout holds only some of them, so the rest stay
     * null and every use in bind is null-checked.
     */
    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var imageView: ImageView? = itemView.findViewById(R.id.iv_content)
        var textView: TextView? = itemView.findViewById(R.id.tv_content)
        var audioPlayerView: AudioPlayerView? = itemView.findViewById(R.id.apv_content)
        var subtitleView: TextView? = itemView.findViewById(R.id.tv_subtitle)
        override fun onClick(v: View) {
            // Reports the clicked holder's position to mClickListener, which must already be set
            // because of the !!. The toggle below then acts on the first fully visible card, which
            // need not be the clicked one.
            mClickListener!!.onItemClick(adapterPosition, v)

            val state = visibleItemState
            Logging.e(LOG_TAG, "selected a: $mSelectedIndex state: $state")
            // Don't allow to toggle if the current state is correct
            if (state == MatchingListAdapter.MatchingViewState.correct || state == MatchingListAdapter.MatchingViewState.idleToCorrect) {
                return
            }
            // visibleItemState is read again, which re-runs the position lookup and may differ
            // from state if the list scrolled in between.
            if (visibleItemState == MatchingListAdapter.MatchingViewState.selected) {
                // Was previously selected
                mMatchingViewStates!![mSelectedIndex] = MatchingListAdapter.MatchingViewState.idle
                mSelectedIndex = -1
            } else {
                // Select this item
                mMatchingViewStates!![mSelectedIndex] = MatchingListAdapter.MatchingViewState.selected
            }
            notifyDataSetChanged()
        }

        /**
         * Tapping any card toggles the first fully visible card between selected and idle, e.g.
         * idle card 2 becomes selected and a second tap makes it idle with mSelectedIndex back at
         * -1. Correct and idleToCorrect cards are locked, and this handler does not notify
         * mClickListener.
         */
        init {
            itemView.setOnClickListener { // Retrieves the currently visible item.
                val state = visibleItemState
                Logging.e(LOG_TAG, "selected b: $mSelectedIndex state: $state")
                // Don't allow to toggle if the current state is correct
                if (state == MatchingListAdapter.MatchingViewState.correct || state == MatchingListAdapter.MatchingViewState.idleToCorrect) {
                    return@setOnClickListener
                }
                if (visibleItemState == MatchingListAdapter.MatchingViewState.selected) {
                    // Was previously selected
                    mMatchingViewStates!![mSelectedIndex] = MatchingListAdapter.MatchingViewState.idle
                    mSelectedIndex = -1
                } else {
                    // Select this item
                    mMatchingViewStates!![mSelectedIndex] = MatchingListAdapter.MatchingViewState.selected
                }
                // Rebinding every card applies the new selected or idle look; changing the map
                // alone does not redraw anything.
                notifyDataSetChanged()
            }
        }




    }

    companion object {
        private const val LOG_TAG = "MatchingHorizontalTopAdapter"
    }



}
