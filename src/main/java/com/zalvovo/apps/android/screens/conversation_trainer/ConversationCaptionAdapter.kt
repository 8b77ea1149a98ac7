/*
 * RecyclerView adapter that shows conversation captions newest first, from the caption at
 * mLastIndex down to index 0, with an optional continue row on top. updateLastIndex reveals more
 * captions by raising that index, announcing the new rows at the top and scrolling there. Each
 * row's view type follows its speaker: the right speaker's caption at the top becomes a clickable
 * prompt, and other captions go right, left or centred. Optional scores fill zero to three stars,
 * and the listener hears taps on the active prompt.
 */
package com.zalvovo.apps.android.screens.conversation_trainer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.models.Caption

class ConversationCaptionAdapter
/**
 * Create the adapter
 * @param captions Captions to show
 * @param context Context to open from
 */
    (
    val captions: List<Caption?>?,
    private val captionScores: List<Int>?,
    private val leftSpeakers: List<String>,
    private val rightSpeaker: String,
    val context: Context,
    val listener: CaptionAdapterListener?
) :
    RecyclerView.Adapter<ConversationCaptionAdapter.ViewHolder>() {


    init {
        // Item ids come from caption indices, so a row keeps its id while newer captions push it
        // down the list.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        return getIndexOfCaption(position).toLong()
    }

    private fun getIndexOfCaption(position: Int): Int {
        // Maps a list position to a caption index in reverse. With mLastIndex 4, position 0 is
        // caption 4 and position 4 is caption 0. With the continue row, position 1 is caption 4,
        // and position 0 gives 5, an id no caption uses.
        return if (mShowContinueButton) mLastIndex - (position - 1) else mLastIndex - position
    }

    var mRecyclerView: RecyclerView? = null
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        mRecyclerView = recyclerView
        super.onAttachedToRecyclerView(recyclerView)
    }


    private var mShowContinueButton = false
    // Index of the newest caption shown; -1 means nothing is shown yet, which gives a count of
    // zero without the continue row.
    var mLastIndex = -1
    private var mIndexUpdated = true
    // Only a raise needs announcing: going from 2 to 5 gives a difference of 3, so positions 0, 1
    // and 2 are reported inserted and the list scrolls back to the top. A lower index updates the
    // field but reports no change.
    fun updateLastIndex(index: Int) {
        if (index != mLastIndex) {
            val indexDiff = index - mLastIndex
            mLastIndex = index
            mIndexUpdated = true
            for (i in 0 until indexDiff) {
                notifyItemInserted(i)
            }
            mRecyclerView?.scrollToPosition(0)
        }
    }

    /**
     * Get the total number of items to show in the list
     * @return Number of items
     */
    override fun getItemCount(): Int {
        // A null caption list shows nothing; otherwise there is one row per caption from 0 to
        // mLastIndex, plus one for the continue row.
        return if (captions == null) 0 else if (mShowContinueButton) mLastIndex + 2 else mLastIndex + 1
    }

    override fun getItemViewType(position: Int): Int {
        if (mShowContinueButton && position == 0) {
            return ConversationCaptionViewType.Continue.value
        }
        val caption = captions?.get(getIndexOfCaption(position))
        // A null caption falls back to the centred OtherSpeaker type.
        return caption?.let {
            if (position == 0 && caption.speaker == rightSpeaker) {
                ConversationCaptionViewType.ActivePrompt.value
            } else if (caption.speaker == rightSpeaker) {
                ConversationCaptionViewType.RightSpeaker.value
            } else if (leftSpeakers.contains(caption.speaker)) {
                ConversationCaptionViewType.LeftSpeaker.value
            } else if (leftSpeakers.isEmpty()) {
                ConversationCaptionViewType.LeftSpeaker.value
            } else {
                ConversationCaptionViewType.OtherSpeaker.value
            }
        } ?: ConversationCaptionViewType.OtherSpeaker.value
    }

    /**
     * Create the ViewHolder instance
     * @param parent Parent view group that it will be attached to
     * @return New instance of the ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Layout chosen from getItemViewType; OtherSpeaker and any unknown type get the centred
        // layout.
        val view = if (viewType == ConversationCaptionViewType.LeftSpeaker.value) {
            LayoutInflater
                .from(context)
                .inflate(
                    R.layout.listitem_caption_conversation_trainer,
                    parent, false
                )
        } else if (viewType == ConversationCaptionViewType.RightSpeaker.value) {
            LayoutInflater.from(context).inflate(
                R.layout.listitem_caption_right_conversation_trainer,
                parent, false
            )
        } else if (viewType == ConversationCaptionViewType.ActivePrompt.value) {
            LayoutInflater.from(context).inflate(
                R.layout.listitem_conversation_trainer_userprompt,
                parent, false
            )
        } else if (viewType == ConversationCaptionViewType.Continue.value) {
            LayoutInflater.from(context).inflate(R.layout.listitem_conversation_trainer_continue, parent, false)
        } else LayoutInflater
            .from(context)
            .inflate(
                R.layout.listitem_conversation_trainer_centred,
                parent, false
            )
        return ViewHolder(view)
    }

    /**
     * Bind the data from data set at given position to already existing view holder.
     * @param holder View holder to bind the data to
     * @param position Position of the data from which the data will be extracted
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Nothing is bound when the caption is null, leaving whatever the recycled holder showed
        // before.
        captions?.get(mLastIndex - position)?.let { caption ->
            holder.tvSpeaker?.visibility = View.VISIBLE
            holder.tvSpeaker?.text = caption.speaker
            // Caption text is parsed as HTML in legacy mode; an empty text hides the frame view
            // altogether.
            holder.tvText?.text = HtmlCompat.fromHtml(caption.text, HtmlCompat.FROM_HTML_MODE_LEGACY)
            holder.vFrame?.visibility = if (caption.text.isEmpty()) View.GONE else View.VISIBLE

            // Scores are read at the caption's index, so the score list must be at least as long
            // as the captions shown.
            captionScores?.let {
                val score = it[mLastIndex - position]
                // A negative score hides all three stars. Otherwise each star is filled when the
                // score exceeds one less than its number, so 2 fills stars 1 and 2 and leaves star
                // 3 outlined, and anything above 2 fills all three.
                if (score < 0) {
                    holder.ivStar1?.visibility = View.INVISIBLE
                    holder.ivStar2?.visibility = View.INVISIBLE
                    holder.ivStar3?.visibility = View.INVISIBLE
                } else {
                    holder.ivStar1?.visibility = View.VISIBLE
                    holder.ivStar2?.visibility = View.VISIBLE
                    holder.ivStar3?.visibility = View.VISIBLE
                    holder.ivStar3?.setImageResource(if (score > 2) R.drawable.ic_star_black_48dp else R.drawable.ic_star_border_black_48dp)
                    holder.ivStar2?.setImageResource(if (score > 1) R.drawable.ic_star_black_48dp else R.drawable.ic_star_border_black_48dp)
                    holder.ivStar1?.setImageResource(if (score > 0) R.drawable.ic_star_black_48dp else R.drawable.ic_star_border_black_48dp)
                }
            }

            // Holders are recycled across types, so rows that are not the active prompt have their
            // click listener cleared.
            if (getItemViewType(position) == ConversationCaptionViewType.ActivePrompt.value) {
                holder.root.setOnClickListener {
                    // Reports the list position, not the caption index.
                    listener?.onCaptionSelected(position, caption)
                }
            }
            else{
                holder.root.setOnClickListener(null)
            }
        }
    }

    /**
     * ViewHolder for the adapter
     */
    class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {

        /**
         * findViewById returns null when the inflated layout lacks an id, so every view but root
         * may be null and is used with ?. in onBindViewHolder.
         */
        var root: View
        var tvSpeaker: TextView?
        var tvText: TextView?
        var vFrame: View?
        var ivStar1: ImageView?
        var ivStar2: ImageView?
        var ivStar3: ImageView?

        init {
            root = view
            tvSpeaker = view.findViewById(R.id.tv_speaker) as TextView?
            tvText = view.findViewById(R.id.tv_text) as TextView?
            vFrame = view.findViewById(R.id.ll_list_video_detail) as View?

            ivStar1 = view.findViewById(R.id.iv_star1) as ImageView?
            ivStar2 = view.findViewById(R.id.iv_star2) as ImageView?
            ivStar3 = view.findViewById(R.id.iv_star3) as ImageView?
        }

    }

}
