/*
 * Shows a conversation's selectable speakers as a list of portraits with names, in alternating
 * left and right layouts, and reports the tapped speaker's name to the listener. The speaker list
 * is filtered once when the adapter is built. getItemViewType picks a layout for each position,
 * onCreateViewHolder inflates it, and onBindViewHolder loads the portrait, names the image view
 * for shared-element transitions and wires the click. Item ids are the positions themselves, and
 * setHasStableIds makes the RecyclerView rely on them.
 */
package com.zalvovo.apps.android.screens.conversation_trainer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalvovo.apps.android.ZalvoVoApplication
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.Utils
import com.zalvovo.apps.android.models.Conversation
import com.zalvovo.apps.android.models.ConversationSpeaker

class ConversationSpeakerSelectionAdapter(val conversation: Conversation, val context: Context, val listener: SpeakerSelectionListener?) : RecyclerView.Adapter<ConversationSpeakerSelectionAdapter.ViewHolder>() {
    var mRecyclerView: RecyclerView? = null

    init {
        // Stable ids come from getItemId, which returns the position, so an id keeps pointing at
        // the same speaker only while the list order stays the same.
        setHasStableIds(true)
    }

    /**
     * Filtered once at construction, so later changes to conversation.speakers are not seen unless
     * this list is reassigned.
     */
    var selectableSpeakers: List<ConversationSpeaker> = conversation.speakers.filter { it.selectable }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        mRecyclerView = recyclerView
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun getItemCount(): Int {
        return selectableSpeakers.size
    }

    /**
     * A list with one speaker uses the Single layout. Otherwise position 1 gets FirstEven, other
     * even positions get Odd, and other odd positions get Even. The names count items from one, so
     * position 0 is the first, odd, item. For four speakers the layouts are Odd, FirstEven, Odd,
     * Even.
     */
    override fun getItemViewType(position: Int): Int {
        // determine viewtype
        return if (selectableSpeakers.count() == 1)
            ConversationSpeakerViewType.Single.value
        else if (position == 1)
            ConversationSpeakerViewType.FirstEven.value
        else if (position % 2 == 0)
            ConversationSpeakerViewType.Odd.value
        else
            ConversationSpeakerViewType.Even.value
    }

    /**
     * Each of the four view type values has its own layout, and any value not caught by the first
     * three branches gets the right-aligned layout. onBindViewHolder expects every layout to
     * contain the portrait image id.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val vh: ViewHolder

        if (viewType == ConversationSpeakerViewType.Odd.value) {
            // Odd -> left aligned picture and text
            val v = LayoutInflater
                .from(context)
                .inflate(
                    R.layout.listitem_conversation_trainer_speaker_select_left,
                    parent,
                    false
                )

            vh = ViewHolder(v)
        } else if (viewType == ConversationSpeakerViewType.FirstEven.value) {
            // First Even -> add margin to top
            val v = LayoutInflater
                .from(context)
                .inflate(
                    R.layout.listitem_conversation_trainer_speaker_select_right_first,
                    parent,
                    false
                )

            vh = ViewHolder(v)
        } else if (viewType == ConversationSpeakerViewType.Single.value) {
            // Single viewtype does not have to be left or rightaligned
            val v = LayoutInflater
                .from(context)
                .inflate(
                    R.layout.listitem_conversation_trainer_speaker_select_single,
                    parent,
                    false
                )

            vh = ViewHolder(v)
        } else {
            // Even -> is right aligned with picture and text
            val v = LayoutInflater
                .from(context)
                .inflate(
                    R.layout.listitem_conversation_trainer_speaker_select_right,
                    parent,
                    false
                )

            vh = ViewHolder(v)
        }

        return vh
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // fill with speakers
        val speaker = selectableSpeakers[position]
        // Load speaker image
        val imageURL =
            ZalvoVoApplication.instance.contentManager.getImageUsedByMedia(conversation.mediaId, speaker.image, "jpg")
        // The image view is required here, while the label below is only set through a safe call.
        Utils.loadUriIntoImageView(context, imageURL, holder.image!!, true)
        // set shared transation name
        holder.image?.transitionName = "speakerPortrait_${speaker.name}"
        holder.label?.text = speaker.name
        // listen for clicks
        holder.root.setOnClickListener {
            // Reports the name rather than the position, so the receiver does not depend on the
            // order of the filtered list.
            this.listener?.onSpeakerSelected(speaker.name)
        }
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looks up the label and portrait views once per holder. Either one stays null if the
         * inflated layout lacks its id.
         */
        var root: View = view
        var label: TextView? = null
        var image: ImageView? = null

        init {
            label = view.findViewById(R.id.speakerPortraitLabel)
            image = view.findViewById(R.id.speakerPortraitView)
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
