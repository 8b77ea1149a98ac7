/*
 * Shows a language picker dialog whose list has base languages, one toggle row, and, once
 * expanded, the extra languages. Each row is a radio button; clicking one records its position and
 * code in the private adapter, which the fragment exposes as selectedValue. The OK and Cancel
 * buttons pass the fragment to the host context, which onAttach casts to LanguageDialogListener,
 * so the host reads selectedValue inside those callbacks.
 */
package com.zalvovo.apps.android.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RadioButton

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.zalvovo.apps.android.R

/**
 * defaultIndex is an adapter position; the default -1 leaves every row unchecked.
 */
class LanguageDialogFragment(
        val baseItems: List<LabelValuePair> = arrayListOf(LabelValuePair("German","de"), LabelValuePair("English","en"), LabelValuePair("French","fr")),
        val extraItems: List<LabelValuePair> = arrayListOf(LabelValuePair("Arabic","ar"), LabelValuePair("Italian","it"), LabelValuePair("Portuguese", "pt"), LabelValuePair("Russian","ru"), LabelValuePair("Ukrainian","uk")),
        defaultIndex: Int = -1) : DialogFragment() {

    private val adapter: LanguageListAdapter =  LanguageListAdapter(baseItems, extraItems, defaultIndex)

    /**
     * Code of the last clicked row; it stays empty until a row is clicked, even if defaultIndex
     * pre-checks one.
     */
    val selectedValue: String get() {
        return adapter.selectedValue
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity?.let {
            // The adapter's own click listeners handle selection and expanding, so the item
            // callback given to setAdapter is empty. Building the dialog requires an attached
            // activity.
            val builder = AlertDialog.Builder(it)
                    .setPositiveButton(R.string.app_general_ok) { _, _ -> listener.onLanguageDialogPositiveClick(this) }
                    .setNegativeButton(R.string.app_general_cancel) { _, _ -> listener.onLanguageDialogNegativeClick(this) }
                    .setAdapter(adapter) { _, _ ->

                    }
            builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // If the host context does not implement LanguageDialogListener, this fails when the
            // fragment attaches instead of on a later button press.
            listener = context as LanguageDialogListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement LangaugeDialogListener")
        }
    }




    internal lateinit var listener: LanguageDialogListener


    interface LanguageDialogListener {
        fun onLanguageDialogPositiveClick(dialog: LanguageDialogFragment)
        fun onLanguageDialogNegativeClick(dialog: LanguageDialogFragment)
    }

    /**
     * Positions run base items, then one toggle row, then extra items: with 3 base and 5 extra
     * items, 0-2 are base, 3 is the toggle and 4-8 are extra.
     */
    private class LanguageListAdapter(val baseItems: List<LabelValuePair> = ArrayList(), val extraItems: List<LabelValuePair> = ArrayList(), defaultIndex: Int = -1) : BaseAdapter() {

        private var _showingExtra = false
        private var _selectedIndex = defaultIndex
        private var _selectedValue = ""

        val selectedIndex: Int get() {
            return _selectedIndex
        }

        val selectedValue: String get() {
            return _selectedValue
        }

        /**
         * That example gives 9 rows expanded and 4 collapsed; with no extra items the toggle row
         * is left out.
         */
        override fun getCount(): Int {
            return if (_showingExtra)
                baseItems.size + 1 + extraItems.size
            else if (extraItems.isNotEmpty())
                baseItems.size + 1
            else
                baseItems.size
        }

        /**
         * The toggle row at position baseItems.size falls through to the last branch and yields an
         * empty label.
         */
        override fun getItem(position: Int): Any {
            return if (position >= 0 && position < baseItems.size)
                baseItems[position].label
            else if (position == baseItems.size + 1 + extraItems.size)
                ""
            else
                if (position < baseItems.size + 1 + extraItems.size && baseItems.size + 1 <= position)
                extraItems[position - baseItems.size - 1].label
            else
                ""
        }

        /**
         * Returns null for the toggle row or any out-of-range position; the click handler stores
         * null as an empty string.
         */
        fun getValueOfItemAt(position: Int): String? {
            return if (position >= 0 && position < baseItems.size)
                baseItems[position].value
            else if (position == baseItems.size + 1 + extraItems.size)
                null
            else
                if (position < baseItems.size + 1 + extraItems.size && baseItems.size + 1 <= position)
                    extraItems[position - baseItems.size - 1].value
                else
                    null
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun hasStableIds(): Boolean {
            return true
        }

        /**
         * Each bind reattaches click listeners, so they capture the current position. A row click
         * stores its index and value, then notifyDataSetChanged redraws every row so only that
         * radio stays checked.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            val inflater = LayoutInflater.from(parent.context)

            return when (getItemViewType(position)) {
                MORE_ITEM -> {
                    val moreView = convertView ?: inflater.inflate(R.layout.listitem_language_selector_more_languages, parent, false)
                    moreView.setOnClickListener {
                        _showingExtra = true
                        notifyDataSetChanged()
                    }
                    moreView
                }
                SEPARATOR_ITEM -> {
                    val moreView = convertView ?: inflater.inflate(R.layout.listitem_language_selector_more_languages_expanded, parent, false)
                    moreView.setOnClickListener {
                        _showingExtra = false
                        notifyDataSetChanged()
                    }
                    moreView
                }
                else -> {
                    val itemView = convertView ?: inflater.inflate(R.layout.listitem_language, parent, false)
                    itemView.findViewById<RadioButton?>(android.R.id.text1)?.let { txtTitle ->
                        txtTitle.text = getItem(position).toString()
                        txtTitle.isChecked = _selectedIndex == position
                        txtTitle.setOnClickListener {
                            _selectedIndex = position
                            _selectedValue = getValueOfItemAt(position) ?: ""

                            notifyDataSetChanged()
                        }
                    }

                    itemView
                }
            }
        }

        override fun getViewTypeCount(): Int {
            return 4
        }

        /**
         * The toggle row reports MORE_ITEM while collapsed and SEPARATOR_ITEM while expanded, so
         * ListView hands back only a convertView inflated from the matching layout.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position >= 0 && position < baseItems.size)
                BASE_ITEM
            else
                if (position < baseItems.size + 1 + extraItems.size && baseItems.size + 1 <= position)
                    EXTRA_ITEM
                else
                    if (_showingExtra) SEPARATOR_ITEM else MORE_ITEM
        }
    }

    /**
     * View type ids; they must stay below getViewTypeCount, which returns 4.
     */
    companion object {
        const val BASE_ITEM = 0
        const val MORE_ITEM = 1
        const val SEPARATOR_ITEM = 2
        const val EXTRA_ITEM = 3
    }
}
