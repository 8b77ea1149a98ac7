/*
 * Holds the shared state of a CMS content item: its id, download state, object type and category,
 * and titles kept per language code. The type and category come either straight from enum values
 * or from strings parsed by the enum classes' fromString helpers. The title property reads and
 * writes the map entry for the current language, so changing language changes which entry title
 * reaches. Callers that want a specific language use getTitle and setTitle, which take the
 * language key explicitly.
 */
package com.landetor.composecms.api.model

import android.os.Parcelable

import java.io.Serializable

open class ComposeCmsObject : Serializable {
    companion object {
        const val DLSTATE_MISSING = 0
        const val DLSTATE_AVAILABLE = 1
        const val DLSTATE_DOWNLOADING = 2
        const val DLSTATE_UNPACKING = 3
        const val DLSTATE_ERROR = 4
        const val DLSTATE_EXPIRED = 5
        const val DLSTATE_EXPIRED_DOWNLOADED = 6
        const val DLSTATE_UPDATEAVAILABLE = 7
        const val DLSTATE_QUEUED = 8
    }

    /**
     * Every constructor assigns id, so it is set before any other member can read it.
     */
    lateinit var id: String
    /**
     * Holds one of the DLSTATE_ constants above and starts as DLSTATE_MISSING.
     */
    var downloadState : Int = DLSTATE_MISSING
    var objectType: IDObjectType = IDObjectType.Unknown
        protected set
    var objectTypeCategory: IDObjectTypeCategory = IDObjectTypeCategory.Unknown
        protected set
    var objectFlowInfo: Parcelable? = null
    var language: String = ""
    protected var _titleTranslations: MutableMap<String, String> = hashMapOf()
    val titleTranslations: Map<String, String>
        get() = _titleTranslations

    var title: String
        get() = _titleTranslations[language] ?: ""
        set(value) {
            _titleTranslations[language] = value
        }

    /**
     * Falls back to the entry for language, then to an empty string; e.g. with only "en" stored
     * and language "en", getTitle("fr") returns the English title.
     */
    fun getTitle(desiredLanguage : String?): String {
        return titleTranslations[desiredLanguage] ?: (titleTranslations[language] ?: "")
    }

    fun setTitle(title: String?, language : String?) {
        // A null title or language is turned into an empty string before storing, so null never
        // becomes a map key.
        _titleTranslations[language ?: ""] = title ?: ""
    }

    fun addTitles(titles: Map<String, String>) {
        // Titles whose language key already exists replace the stored ones.
        _titleTranslations.putAll(titles)
    }

    constructor(id: String, type: IDObjectType, typeCategory: IDObjectTypeCategory) {
        this.id = id
        this.objectType = type
        this.objectTypeCategory = typeCategory
    }

    constructor(id: String, type: String?) {
        this.id = id
        setObjectType(type)
    }

    constructor(id: String, type: String?, typeCategory: String?) {
        this.id = id
        setObjectType(type)
        setObjectTypeCategory(typeCategory)
    }

    fun getObjectTypeString(): String {
        return objectType.toString()
    }

    fun setObjectType(type: String?) {
        objectType = IDObjectType.fromString(type)
    }

    fun setObjectTypeCategory(typeCategory: String?) {
        objectTypeCategory = IDObjectTypeCategory.fromString(typeCategory)
    }
}
