/*
 * Feeds a RecyclerView with video rows that all share one layout, so it needs no view type. Each
 * holder binds the shared view model and the row position rather than the item, which leaves the
 * layout to fetch the row's data through the view model.
 */
package com.zalvovo.apps.android.screens.lesson_detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class LessonDetailVideoListAdapter(
    val viewModel: LessonDetailViewModel,
    val layoutId: Int
) : RecyclerView.Adapter<LessonDetailVideoListAdapter.GenericViewHolder>() {

    var items: List<VideoListItem>? = null

    class GenericViewHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(viewModel: LessonDetailViewModel, position: Int) {
            // data binding variable ids of the view model and the item position
            binding.setVariable(4, viewModel)
            binding.setVariable(3, position)
            binding.executePendingBindings()
        }
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenericViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Inflates layoutId for every row and ignores viewType.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(layoutInflater, layoutId, parent, false)
        return GenericViewHolder(binding)
    }

    override fun onBindViewHolder(holder: GenericViewHolder, position: Int) {
        holder.bind(viewModel, position)
    }
}
