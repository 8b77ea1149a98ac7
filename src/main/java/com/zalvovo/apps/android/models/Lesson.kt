/*
 * Models a lesson node in a course tree. Each lesson holds its child lessons, media, exercise
 * collections and activation locks, and the recursive getters walk the children to gather
 * descendants or media. Links up to the containing course and the parent lesson are weak and
 * transient, so serialization drops them and the garbage collector may clear them. The nested
 * Builder assembles a tree from nested newLesson and endLesson calls, keeping the open ancestors
 * on a stack.
 */
package com.zalvovo.apps.android.models

import com.landetor.composecms.api.model.ComposeCmsMedia
import com.landetor.composecms.api.model.ComposeCmsObject
import com.landetor.composecms.api.model.IDObjectType
import com.zalvovo.apps.android.models.exercises.ExerciseCollection
import java.io.Serializable
import java.lang.ref.WeakReference

open class Lesson : ComposeCmsObject, Serializable {

  var pointsMax: Int = 0
  var description: String
  var previewImage: String
  var downloadSize: Int = 0

  /**
   * Holds direct children only; deeper levels are reached through each child's own list.
   */
  protected var mChildren: MutableList<Lesson> = mutableListOf()
  protected var mMedia:MutableList<ComposeCmsMedia> = mutableListOf()
  protected var mVideos: Array<ComposeCmsObject>? = null
  protected var mVocableSets: Array<ComposeCmsObject>? = null
  protected var mExerciseCollections: MutableList<ExerciseCollection> = mutableListOf()
  /**
   * Java deserialization leaves transient fields null rather than WeakReference(null), so every
   * read goes through ?. and yields null.
   */
  @Transient
  protected var mContainingCourse: WeakReference<Course>? = WeakReference(null)
  @Transient
  protected var mParentPyramidLesson: WeakReference<Lesson>? = WeakReference(null)
  protected var mHasSingleVocabularyLesson: Boolean = false
  var mObjectActivationLocks: MutableList<ObjectActivationLock> = mutableListOf<ObjectActivationLock>()

  var activationInfo: ObjectActivationInfo? = null


  /**
   * Copy Constructor
   */
  constructor(rhs: Lesson) : super(rhs.id, rhs.objectType, rhs.objectTypeCategory) {
    // The copy is shallow: lists and arrays are new containers holding the same elements, so child
    // lessons, media, exercises and activationInfo are shared with rhs.
    _titleTranslations = HashMap<String, String>(rhs.titleTranslations)
    description = rhs.description
    previewImage = rhs.previewImage
    language = rhs.language
    downloadSize = rhs.downloadSize
    pointsMax = rhs.pointsMax

    rhs.mVideos?.let {
      mVideos = rhs.mVideos?.copyOf()
    }
    rhs.mVocableSets?.let {
      mVocableSets = rhs.mVocableSets?.copyOf()
    }

    mChildren = ArrayList(rhs.mChildren)
    mMedia = ArrayList(rhs.mMedia)
    mExerciseCollections = ArrayList(rhs.mExerciseCollections)
    mHasSingleVocabularyLesson = rhs.mHasSingleVocabularyLesson
    activationInfo = rhs.activationInfo
    mObjectActivationLocks = ArrayList(rhs.mObjectActivationLocks)
    // New WeakReference objects point at the same course and parent; a referent already collected
    // stays null in the copy.
    mContainingCourse = WeakReference(rhs.mContainingCourse?.get())
    mParentPyramidLesson = WeakReference(rhs.mParentPyramidLesson?.get())
    conversationIndex = rhs.conversationIndex
  }

  /**
   * Passes an empty type category to the superclass, and throws if id is null.
   */
  constructor(id: String?, type: String?, title: String?, language: String, description: String, previewImage: String) :
      super(id!!, type, "") {
        this.setTitle(title, language)
        this.description = description
        this.previewImage = previewImage
        this.language = language
        downloadSize = 0
        mHasSingleVocabularyLesson = false
        activationInfo = null
  }

  constructor(id: String?, type: String?, typeCategory: String?, title: String?, language: String, description: String, previewImage: String) :
      super(
        id!!,
        type,
        typeCategory
      ) {
        this.setTitle(title, language)
        this.description = description
        this.previewImage = previewImage
        this.language = language
  }

  constructor(id: String?, type: String?, typeCategory: String?, titles: Map<String, String>, language: String, description: String, previewImage: String) :
      super(
        id!!,
        type,
        typeCategory
      ) {
    // Each map entry is applied through setTitle, with its key as the language.
    for(lang in titles.keys)
      this.setTitle(titles[lang], lang)
    this.description = description
    this.previewImage = previewImage
    this.language = language
  }

  constructor(id: String?, type: String?, titles: Map<String, String>, language: String, description: String, previewImage: String) :
      super(id!!, type) {
    for(lang in titles.keys)
      this.setTitle(titles[lang], lang)
    this.description = description
    this.previewImage = previewImage
    this.language = language
    }

  /**
   * conversationIndex is assigned first because the new ConversationTrainerFlowInfo is built from
   * it.
   */
  fun setAsConversation(index: Int): Unit {
    setObjectType("424")
    conversationIndex = index
    this.objectFlowInfo = ConversationTrainerFlowInfo(conversationIndex)
  }

  var conversationIndex: Int = 0
    protected set

  /**
   * Utility methods
   */
  fun getContainingCourse(): Course? { return mContainingCourse?.get() }

  /**
   * Keeps no strong reference, so the course may be collected and getContainingCourse then returns
   * null.
   */
  fun setContainingCourse(course: Course?) { mContainingCourse = WeakReference(course) }

  var parentPyramidLesson: Lesson?
    get() = mParentPyramidLesson?.get()
    set(lesson) {
      mParentPyramidLesson = WeakReference(lesson)
    }

  fun getChildLessons(): List<Lesson> {
    return mChildren
  }

  /**
   * A null list returns all children, while an empty list returns none; each child's objectType is
   * tested with contains, and child order is kept.
   */
  fun getChildrenOfType(validObjectTypes: List<IDObjectType?>?): List<Lesson> {
    var filteredChildren: MutableList<Lesson> = mutableListOf<Lesson>()
    validObjectTypes?.let {
      for(child in mChildren) {
        if(validObjectTypes.contains(child.objectType))
          filteredChildren.add(child)
      }
    } ?: run { filteredChildren.addAll(mChildren) }
    return filteredChildren
  }

  /**
   * Gathers the direct children and, recursively, all their descendants, but not this lesson
   * itself; the HashSet merges lessons that are equal by equals, such as one lesson reached
   * through two parents.
   */
  fun getAllDescendantObjects(): Set<ComposeCmsObject> {
    val descendantsSet: MutableSet<ComposeCmsObject> = HashSet(getChildLessons())
    for (childLesson: Lesson in mChildren) {
      descendantsSet.addAll(childLesson.getAllDescendantObjects())
    }
    return descendantsSet
  }

  fun addChildLesson(lesson: Lesson) {
    this.mChildren.add(lesson)
  }

  fun getMedia(): List<ComposeCmsMedia> {
    return this.mMedia
  }

  fun addMedia(media: ComposeCmsMedia) {
    mMedia.add(media)
  }

  /**
   * Collects this lesson's media plus every descendant's media, recursively; items equal to each
   * other appear once and order is lost.
   */
  fun getAllMedia(): Set<ComposeCmsMedia> {
    val mediaSet: MutableSet<ComposeCmsMedia> = HashSet<ComposeCmsMedia>()
    getMedia().let {
      mediaSet.addAll(it)
    }
    for(childLesson in mChildren) {
      mediaSet.addAll(childLesson.getAllMedia())
    }
    return mediaSet
  }

  fun addExercise(exerciseCollection: ExerciseCollection) {
    this.mExerciseCollections.add(exerciseCollection)
  }

  /**
   * A non-null list is kept by reference, not copied, so the caller's later changes show here and
   * the next setExercises call clears that same list; null leaves the current list empty.
   */
  fun setExercises(exerciseCollections: MutableList<ExerciseCollection>?) {
    this.mExerciseCollections.clear()
    exerciseCollections?.let { mExerciseCollections = it }
  }

  fun getExercises(): List<ExerciseCollection> {
    return mExerciseCollections
  }

  /**
   * Searches direct children only, in order, and returns the first whose id matches.
   */
  fun getChildLesson(id: String): Lesson? {
    for (childLesson in mChildren) {
      if (childLesson.id == id)
        return childLesson
    }
    return null
  }

  /**
   * Compares scalar fields, titles and, recursively, the media, exercise and child lists; fields
   * such as pointsMax, videos, vocable sets, activation locks and conversationIndex are not
   * compared.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) { return true }
    if (other !is Lesson) { return false }
    return ( (id == other.id) &&
        (objectType == other.objectType) &&
        (downloadSize == other.downloadSize) &&
        (description == other.description) &&
        (language == other.language) &&
        (previewImage == other.previewImage) &&
        (titleTranslations == other.titleTranslations) &&
        (mMedia == other.mMedia) &&
        (mExerciseCollections == other.mExerciseCollections) &&
        (mChildren == other.mChildren) )
  }

  // Equal lessons have the same id.
  override fun hashCode(): Int = id?.hashCode() ?: 0


  fun hasSingleVocabularyLesson(): Boolean {
    return mHasSingleVocabularyLesson
  }

  fun setHasSingleVocabularyLesson(value: Boolean) {
    mHasSingleVocabularyLesson = value
  }

  fun addActivationLock(lock: ObjectActivationLock) {
    mObjectActivationLocks.add(lock)
  }

  fun getActivationLocks(): List<ObjectActivationLock> {
    return mObjectActivationLocks
  }

  fun hasActivationLocks(): Boolean {
    return (mObjectActivationLocks.size > 0)
  }

  /**
   * Returns the lock only when exactly one exists; with zero locks, or with two or more, the
   * result is null.
   */
  fun getActivationLock(): ObjectActivationLock? {
    return if (mObjectActivationLocks.size == 1) mObjectActivationLocks.get(0) else null
  }

  /**
   * Every lock must pass, checked in order and stopping at the first failure: with three locks
   * where the second fails, the third is never tested and the result is false. With no locks it
   * returns true without touching course; if there is any lock, a null course throws.
   */
  fun testActivated(course: Course?): Boolean {
    var activated = true
    var i = 0
    while (activated && i < mObjectActivationLocks.size) {
      activated = mObjectActivationLocks[i++].testActivated(course!!)
    }
    return activated
  }

  /**
   * Builds a lesson tree from nested calls: newLesson opens a lesson, the setters fill pending
   * values, and endLesson closes it. _parents is the stack of open ancestors, and currentLesson is
   * the lesson last committed or restored.
   */
  class Builder {
    private var _id: String? = null
    private var _type: String? = null
    private var _typeCategory: String? = null
    private var _title: String? = null
    private var _language: String? = null
    private var _description: String? = null
    private var _previewImage: String? = null

    private var _parents = ArrayList<Lesson>()
    val titles = HashMap<String, String>()

    var rootLesson: Lesson? = null
    var currentLesson: Lesson? = null
    private var _restoredLesson: Lesson? = null

    fun setId(id: String?) {
      id?.let { this._id = id }
    }

    fun setType(type: String?) {
      type?.let { this._type = type }
    }

    fun setTypeCategory(objectTypeCategory: String?) {
      objectTypeCategory?.let { this._typeCategory = objectTypeCategory }
    }

    /**
     * Acts on currentLesson rather than on the pending values, and does nothing before the first
     * commit.
     */
    fun addTitles(titlesMap: Map<String, String>) {
      currentLesson?.addTitles(titlesMap)
    }

    fun setLanguage(langShort: String?) {
      langShort?.let { this._language = langShort }
    }

    fun setPreviewImage(imagePath: String?) {

    }

    fun addMedia(media: ComposeCmsMedia?) {

    }

    /**
     * A push happens only when currentLesson is set, that is, after a commit, so an open lesson
     * that was never committed is not kept as a parent.
     */
    fun newLesson() {
      if(this.currentLesson != null) {
        pushLesson()
      }
      this._restoredLesson = null

      this._id = null
      this._type = null
      this._typeCategory = null
      this._title = null
      this._language = null
      this._description = null
      this._previewImage = null
    }

    /**
     * Commits the open lesson, then pops its parent, attaches the lesson as that parent's child
     * and makes the parent current again, so the next commit keeps the parent instead of
     * rebuilding it.
     */
    fun endLesson() {
      commit()
      popLesson()
    }

    private fun pushLesson() {
      commit()
      if (this.currentLesson != null) {
        this._parents.add(this.currentLesson!!)
      }
    }

    /**
     * On an empty stack nothing changes, so closing the root leaves it current; otherwise the
     * parent's values are copied back into the pending fields.
     */
    private fun popLesson() {
      if (!this._parents.isEmpty()) {
        val lastLesson = this._parents.removeLast()

        this._id = lastLesson.id
        this._type = lastLesson.objectType.toString()
        this._typeCategory = lastLesson.objectTypeCategory.toString()
        this._title = lastLesson.title
        this._language = lastLesson.language
        this._description = lastLesson.description
        this._previewImage = lastLesson.previewImage

        this.currentLesson?.let { lastLesson.addChildLesson(it) }
        this.currentLesson = lastLesson
        this._restoredLesson = lastLesson
      }
    }

    fun commit() {
      // Each commit creates a new Lesson, except that a parent restored by popLesson is kept, and
      // any field never set becomes an empty string.
      if (this.currentLesson != null && this.currentLesson === this._restoredLesson) return
      this.currentLesson = Lesson(
        this._id ?: "",
        this._type ?: "",
        this._typeCategory ?: "",
        this._title ?: "",
        this._language ?: "",
        this._description ?: "",
        this._previewImage  ?: "")

    }

    /**
     * The root is the bottom of the parent stack while lessons are still open, otherwise the
     * current lesson; commit always sets currentLesson, so the result is not null.
     */
    fun build(): Lesson? {
      commit()
      Lesson("", "", "", "", "", "")
      this.rootLesson = this._parents.firstOrNull() ?: this.currentLesson
      return this.rootLesson
    }
  }
}
