/*
 * Feeds a RecyclerView from a list of bar items, using one data-binding layout for every row. The
 * item list only sets the row count. Each row is given the shared view model and its own position,
 * so the layout reads its content through the view model.
 */
package com.zalvovo.apps.android.screens.lesson_detail_bar

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * This adapter is to display various custom bar item.
 */
class LessonDetailBarAdapter(
    val viewModel: LessonDetailBarViewModel,
    val layoutId: Int
) : RecyclerView.Adapter<LessonDetailBarAdapter.GenericViewHolder>() {

    /**
     * Null until set from outside; a null list shows no rows.
     */
    var items: List<BarListItem>? = null

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenericViewHolder {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context), layoutId, parent, false
        )
        return GenericViewHolder(binding)
    }

    class GenericViewHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Runs pending bindings at once so the row shows its new position before it is drawn.
         */
        fun bind(viewModel: LessonDetailBarViewModel, position: Int) {
            // data binding variable ids of the view model and the position
            binding.setVariable(4, viewModel)
            binding.setVariable(3, position)
            binding.executePendingBindings()
        }
    }

    override fun onBindViewHolder(holder: GenericViewHolder, position: Int) {
        holder.bind(viewModel, position)
    }
}
