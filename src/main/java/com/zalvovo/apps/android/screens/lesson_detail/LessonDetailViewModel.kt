/*
 * Turns one lesson into two list models for the detail screen: video entries and download entries.
 * setLesson fetches the lesson from the repository, stores its ids and assigns the lesson
 * property. The property's setter clears the current selection and both lists, walks the child
 * lessons, refills the lists and republishes them through LiveData. Download groups pass language
 * and role filters and are flattened depth-first into title and file rows. Click handlers resolve
 * positions against these same master lists and publish the chosen item as the selection.
 */
package com.zalvovo.apps.android.screens.lesson_detail

import android.view.View
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.landetor.composecms.api.model.ComposeCmsUserData
import com.landetor.composecms.api.model.IDLanguage
import com.landetor.composecms.api.model.IDObjectType
import com.zalvovo.apps.android.ZalvoVoApplication
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.Utils
import com.zalvovo.apps.android.displayString
import com.zalvovo.apps.android.models.DownloadableObjectFile
import com.zalvovo.apps.android.models.DownloadsGroup
import com.zalvovo.apps.android.models.Lesson
import com.zalvovo.apps.android.models.RoleBasedSelector
import com.zalvovo.apps.android.models.Selector
import com.zalvovo.apps.android.models.VideoLesson
import com.zalvovo.apps.android.network.LicenceManager
import com.zalvovo.apps.android.repo.ContentRepository
import com.zalvovo.apps.android.xml.LtvXmlParser
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class LessonDetailViewModel @Inject constructor(private val repository: ContentRepository, private val savedStateHandle: SavedStateHandle) : ViewModel() {

    /**
     * Assigning a lesson rebuilds everything synchronously, and assigning null leaves both lists
     * empty and republishes them. Because the setter writes LiveData values directly, it must run
     * on the main thread.
     */
    var lesson: Lesson? = null
        set(value) {
            field = value
            // clear out previous lesson data
            selectedDownloadItem.value = null
            // These are the same list instances given to the LiveData in init, so clearing them
            // also empties what observers already hold until the new values are set below.
            videoItemsList.clear()
            downloadItemsList.clear()

            // load new lesson data
            field?.let { lesson ->
                lesson.getChildLessons().forEach { childLesson ->

                    // preprocess valid video items
                    if(IDObjectType.AllVideoLessonTypes.contains(childLesson.objectType))
                    {
                        // strip out the extra title baggage we don't want to display
                        val lessonTitle = childLesson.title.replace(" - Video", "")
                        val uri = ZalvoVoApplication.instance.contentManager.getFileUri(childLesson.previewImage)
                        // A title like 'Intro - Video' becomes 'Intro', and the item keeps both
                        // the raw preview path and its resolved URI string.
                        videoItemsList.add(VideoListItem(lessonTitle, childLesson.previewImage, uri.toString(), childLesson.id))

                        // append downloads data if we have it
                        if(childLesson is VideoLesson) {
                            childLesson.downloads?.forEach { downloadGroup ->
                                val downloadItems = processDownloadGroup(downloadGroup)
                                downloadItemsList.addAll(downloadItems)
                            }
                        } else {
                            // A video-typed child that is not a VideoLesson object gets its
                            // downloads by parsing the parent lesson's XML file and looking the
                            // child up by id. If that lookup does not yield a VideoLesson, the
                            // child contributes no downloads.
                            val contentManager = ZalvoVoApplication.instance.contentManager
                            val pllFile = contentManager.getObjectXmlFile(lesson.id)
                            val xmlLesson = LtvXmlParser.getLessonFromPll(pllFile, childLesson.id)
                            if (xmlLesson is VideoLesson) {
                                xmlLesson.downloads?.forEach { downloadGroup ->
                                    val downloadItems = processDownloadGroup(downloadGroup)
                                    downloadItemsList.addAll(downloadItems)
                                }
                            }
                        }
                    }
                }
            }

            // update data
            videoItems.value = videoItemsList // update the videoitems LiveData and notify any views watching the data
            downloadItems.value = downloadItemsList
        }
    var pllId: String? = null
    var courseId: String? = null

    // video list variables
    var videosVisibility = ObservableInt(View.GONE)
    var videoItems = MutableLiveData<List<VideoListItem>>()
    var selectedVideoItem = MutableLiveData<VideoListItem>()
    var videosAdapter = LessonDetailVideoListAdapter(this, R.layout.listitem_lessondetail_video)
    private var videoItemsList = mutableListOf<VideoListItem>() // master list of all saved items

    // download list variables
    var downloadsVisibility = ObservableInt(View.GONE)
    var downloadItems = MutableLiveData<List<DownloadListItem>>()
    var selectedDownloadItem = MutableLiveData<DownloadListItem>()
    var downloadsAdapter = LessonDetailDownloadListAdapter(
        this,
        R.layout.listitem_lessondetail_download_title,
        R.layout.listitem_lessondetail_download)
    private var downloadItemsList = mutableListOf<DownloadListItem>() // master list of all saved items

    /**
     * Publishes the empty master lists up front so observers start with an empty list rather than
     * no value.
     */
    init {
        // setup video list
        videoItems.value = videoItemsList

        downloadItems.value = downloadItemsList
    }

    // process the downloads data
    private fun processDownloadGroup(group: DownloadsGroup): List<DownloadListItem> {
        val items = mutableListOf<DownloadListItem>()

        // evaluate 'language' and 'selector' of the group to make sure we can allow this group of downloads
        if(evaluateLanguage(group) && evaluateSelector(group.selector)) { // only add the group and all its children if we qualify...
            if(group.label != null) {
                // A label whose display string is null still yields a title row, with empty text.
                var text = ""
                group.label?.let { label ->
                    text = label.displayString() ?: ""
                }
                items.add(DownloadListTitle(text))
            }
            // Children that are neither files nor groups are skipped.
            group.children.forEach { child ->
                when(child) {
                    is DownloadableObjectFile -> items.add(DownloadListFile(child.idObject.toInt(), child.filename))
                    is DownloadsGroup -> {
                        val subItems = processDownloadGroup(child)
                        items.addAll(subItems)
                    }
                    else -> {}
                }
            }
        }
        return items
    }

    private fun evaluateLanguage(group: DownloadsGroup): Boolean {
        val deviceLanguage = IDLanguage.fromLangShortCode(Utils.getUserLanguageCode())
        // A group without a language applies to every device language.
        return group.language == null || deviceLanguage == group.language
    }

    private fun evaluateSelector(selector: Selector?): Boolean {
        return when(selector) {
            null -> true // by default, if there isn't a selector set, go ahead and show the element
            is RoleBasedSelector -> {
                // With no user data, a default ComposeCmsUserData supplies the role, so only
                // selectors listing that default role pass.
                val userRole = (LicenceManager.getInstance().userData ?: ComposeCmsUserData()).idRole
                selector.roles.contains(userRole)
            }
        }
    }

    // VIDEO ITEMS METHODS

    fun setVideoItemsInAdapter(items: List<VideoListItem>) {
        videosAdapter.items = items
        videosAdapter.notifyDataSetChanged()
    }

    // get a VideoListItem details from it's index (useful for onClick() method for a list view)
    fun getVideoItemAt(position: Int): VideoListItem {
        // Position indexes the master list directly, so an out-of-range value throws rather than
        // returning null.
        return videoItemsList[position]
    }

    fun onVideoItemClick(index: Int) {
        val item = getVideoItemAt(index)
        selectedVideoItem.value = item
    }

    // DOWNLOAD ITEMS METHODS
    fun setDownloadItemsInAdapter(items: List<DownloadListItem>) {
        downloadsAdapter.items = items
        downloadsAdapter.notifyDataSetChanged()
    }

    fun getDownloadItemAt(position: Int): DownloadListItem {
        return downloadItemsList[position]
    }

    fun onDownloadItemClick(index: Int) {
        val item = getDownloadItemAt(index)
        selectedDownloadItem.value = item
    }

    /**
     * The ids are stored before the lesson, so they are already set when the setter rebuilds the
     * lists.
     */
    fun setLesson(pllId: String, courseId: String)
    {
        val lesson = repository.getPyramidLessonForDetailView(pllId, courseId)
        this.pllId = pllId
        this.courseId = courseId
        this.lesson = lesson
    }
}
