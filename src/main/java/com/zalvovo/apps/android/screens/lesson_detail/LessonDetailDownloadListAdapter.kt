/*
 * Feeds a RecyclerView with a mixed list of download titles and files and picks one of two layout
 * ids for each row type. The layout id itself serves as the view type, so onCreateViewHolder
 * inflates it directly through data binding. Each holder binds only the shared view model and the
 * row position, not the item, so the layouts must read each row's data through the view model.
 */
package com.zalvovo.apps.android.screens.lesson_detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class LessonDetailDownloadListAdapter(
    val viewModel: LessonDetailViewModel,
    val titleLayoutId: Int,
    val downloadLayoutId: Int
) : RecyclerView.Adapter<LessonDetailDownloadListAdapter.GenericViewHolder>() {

    var items: List<DownloadListItem>? = null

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
        val binding = DataBindingUtil.inflate<ViewDataBinding>(layoutInflater, viewType, parent, false)
        return GenericViewHolder(binding)
    }

    override fun onBindViewHolder(holder: GenericViewHolder, position: Int) {
        holder.bind(viewModel, position)
    }

    override fun getItemViewType(position: Int): Int {
        return when (items?.get(position)) {
            is DownloadListTitle -> titleLayoutId
            is DownloadListFile -> downloadLayoutId
            // Reached only when items is null, but getItemCount then returns 0, so rows are not
            // requested in that case.
            null -> titleLayoutId
        }
    }
}
