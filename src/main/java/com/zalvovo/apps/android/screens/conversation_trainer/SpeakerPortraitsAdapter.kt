/*
 * Binds a fixed list of speaker portraits to rows and marks the row whose name equals
 * currentSpeaker. Setting currentSpeaker finds that name's position and has the RecyclerView
 * rebind only the previously highlighted row and the new one. onBindViewHolder then draws the
 * matching row in full color with its highlight visible, and every other row greyed out at half
 * opacity. Item ids are positions, so they identify a speaker only while the list order stays the
 * same.
 */
package com.zalvovo.apps.android.screens.conversation_trainer

import android.graphics.ColorFilter
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.Utils

class SpeakerPortraitsAdapter(
    val portraits: List<SpeakerPortrait>
) :
    RecyclerView.Adapter<SpeakerPortraitsAdapter.ViewHolder>() {
        private var portraitNames : List<String>
    /**
     * Position of the row currently drawn as highlighted, or -1 when none is.
     */
    var highlightedIndex: Int = -1


    var currentSpeaker: String = ""
        set(name) {
            field = name
            // A name not in the list gives -1, which clears the old highlight without marking a
            // new row.
            val position = portraitNames.indexOf(name)

            // Example: setting the same name twice, or switching between two unknown names where
            // both are -1, triggers no rebind.
            if (position == highlightedIndex) {
                // same item, so nothing needs to be redrawn.
                return
            }

            // redraw the portraits we need to.
            if(highlightedIndex != -1) {
                notifyItemChanged(highlightedIndex)
            }

            if(position != -1) {
                notifyItemChanged(position)
            }

            highlightedIndex = position
        }
    var mRecyclerView: RecyclerView? = null;

    private var grayscaleColorFilter: ColorFilter

    init {
        // Stable ids come from getItemId below and let the RecyclerView recognize rows across
        // notifyItemChanged calls.
        this.setHasStableIds(true)
        portraitNames = portraits.map { it.name }
        val cm = ColorMatrix()
        // A saturation of 0 removes all color, and the resulting filter is shared by every
        // greyed-out portrait.
        cm.setSaturation(0f) //0 means grayscale
        this.grayscaleColorFilter = ColorMatrixColorFilter(cm)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.mRecyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun getItemCount(): Int {
        return portraits.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.listitem_conversation_portrait,
                parent,
                false
            )
            return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = portraits.get(position)

        // the image takes precedence over the label
        if(item.imageUri != null && holder.image != null) {
            Utils.loadUriIntoImageView(holder.image!!.context, item.imageUri, holder.image!!, true)
            holder.label?.text = ""
        }
        else {
            holder.image?.setImageDrawable(null)
            holder.label?.text = item.label;
        }

        // Derives a transition name from the speaker name so a shared element transition can match
        // this portrait.
        holder.image?.transitionName = "speakerPortrait_" + item.name

        // Both branches below dereference image, so the row layout must contain
        // speakerPortraitView.
        if(currentSpeaker == item.name) {
            setImageNormal(holder.image!!)

            // highlight the current speaker.
            holder.highlight.visibility = View.VISIBLE;
        }
        else {

            setImageGreyscale(holder.image!!)

            holder.highlight.visibility = View.INVISIBLE;
        }
    }

    private fun setImageGreyscale(v : ImageView){
        v.colorFilter = this.grayscaleColorFilter
        v.imageAlpha = 128 // 128 = 0.5
    }
    private fun setImageNormal(v : ImageView) {
        v.clearColorFilter()
        v.imageAlpha = 255
    }
    /**
     * Position-based ids are unique, but they follow the slot rather than the speaker if the list
     * is reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }



    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var root: View = view
        var highlight: View = view.findViewById(R.id.speakerHighlightView)

        var image: ImageView? = view.findViewById(R.id.speakerPortraitView)

        var label: TextView? = view.findViewById(R.id.label)
    }
}
