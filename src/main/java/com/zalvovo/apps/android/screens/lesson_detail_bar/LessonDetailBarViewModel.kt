/*
 * Holds the selected lesson and the bar entries shown for it, and exposes them as LiveData. It
 * also feeds a list adapter whose rows read back through this view model. Loading a lesson resets
 * the selection and empties the entries, and a tap on a row publishes that entry as the selection.
 */
package com.zalvovo.apps.android.screens.lesson_detail_bar

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.models.Lesson
import com.zalvovo.apps.android.repo.ContentRepository
import javax.inject.Inject

/**
 * View model class that manages getting data from the repository
 * for the detail bar of a lesson
 */
class LessonDetailBarViewModel @Inject constructor(
    private val repository: ContentRepository,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    // store additional lesson information
    private var lesson: Lesson? = null

    // adapter-related
    var adapter = LessonDetailBarAdapter(this, R.layout.listitem_lesson_detail_bar_element)

    var barItems = MutableLiveData<List<BarListItem>>()
    /**
     * The same list object is posted to barItems, so clearing it also empties what observers see.
     */
    private var barItemsList = ArrayList<BarListItem>()

    var selectedBarItem = MutableLiveData<BarListItem>()

    init {
        barItems.value = barItemsList
    }

    fun setLesson(pllId: String, courseId: String) {
        val lesson = repository.getPyramidLessonForDetailView(pllId, courseId)
        setLesson(lesson)
    }

    fun setLesson(lesson: Lesson?) {
        this.lesson = lesson
        selectedBarItem.value = null
        barItemsList.clear()
        barItems.value = barItemsList
    }

    fun setBarItemsInAdapter(items: List<BarListItem>) {
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    /**
     * Indexes the backing list, so a position outside it throws IndexOutOfBoundsException.
     */
    fun getBarItemAt(position: Int) = barItemsList[position]

    fun onBarItemClick(index: Int) {
        selectedBarItem.value = getBarItemAt(index)
    }
}
