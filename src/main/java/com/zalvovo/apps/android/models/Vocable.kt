package com.zalvovo.apps.android.models

import java.io.IOException
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlSerializer

class Vocable(val vocabularyObjectId: String, val id: String, val language: String) : Serializable, Cloneable {
    var knownState: Int = STATE_NULL
    var clip: Clip? = null
    var exampleClip: Clip? = null
    var hasIcon: Boolean = false
    var defaultIconExtension: String = "jpg"
    var description: String = ""
    var basicForms: MutableMap<String, String> = HashMap()
    var basicFormArticles: MutableMap<String, String> = HashMap()
    var examples: MutableMap<String, String> = HashMap()
    var interferenceIds: MutableList<String> = mutableListOf()
    var repetitionEasinessFactor: Float = 2.5f
    var repetitionCount: Int = 0
    var repetitionTime: Long = 0

    val isTested: Boolean get() = knownState != STATE_NULL
    val isKnown: Boolean get() = knownState == STATE_KNOWN
    val isUnknown: Boolean get() = knownState != STATE_KNOWN


    fun setKnown() {
        knownState = STATE_KNOWN
    }

    fun setUnknown() {
        knownState = STATE_UNKNOWN
    }

    fun setUntested() {
        knownState = STATE_NULL
    }

    override fun equals(other: Any?): Boolean {
        // isUnknown is true for untested vocables as well, because it checks only for STATE_KNOWN.
        if (other !is Vocable) {
            return false
        }
        return this.vocabularyObjectId == other.vocabularyObjectId && this.id == other.id && this.language == other.language && this.knownState == other.knownState && this.clip == other.clip && this.exampleClip == other.exampleClip && this.hasIcon == other.hasIcon && this.basicForms == other.basicForms && this.basicFormArticles == other.basicFormArticles && this.examples == other.examples && this.interferenceIds == other.interferenceIds && this.repetitionEasinessFactor == other.repetitionEasinessFactor && this.repetitionCount == other.repetitionCount && this.repetitionTime == other.repetitionTime
    }

    /**
     * Each step multiplies by 31 and adds the next field, so field order changes the result.
     * floatToIntBits hashes the float's bit pattern, so 0.0f and -0.0f give different hashes.
     */
    override fun hashCode(): Int {
        val prime = 0x1f
        var hash: Int = vocabularyObjectId.hashCode()
        hash = hash * prime + id.hashCode()
        hash = hash * prime + language.hashCode()
        hash = hash * prime + knownState
        hash = hash * prime + (clip?.hashCode() ?: 0)
        hash = hash * prime + (exampleClip?.hashCode() ?: 0)
        hash = hash * prime + hasIcon.hashCode()
        hash = hash * prime + description.hashCode()
        hash = hash * prime + basicForms.hashCode()
        hash = hash * prime + basicFormArticles.hashCode()
        hash = hash * prime + examples.hashCode()
        hash = hash * prime + interferenceIds.hashCode()
        hash = hash * prime + java.lang.Float.floatToIntBits(repetitionEasinessFactor)
        hash = hash * prime + repetitionCount
        hash = hash * prime + repetitionTime.hashCode()
        return hash
    }

    override fun clone(): Any {
        // super.clone copies every field, but the maps, the list and the clips would still be
        // shared with the original. The lines below give the copy its own instances, so editing
        // one does not change the other.
        val copy = super.clone() as Vocable
        copy.basicForms = HashMap(basicForms)
        copy.basicFormArticles = HashMap(basicFormArticles)
        copy.examples = HashMap(examples)
        copy.interferenceIds = mutableListOf<String>(*interferenceIds.toTypedArray())
        clip?.let { copy.clip = Clip(it.id, it.previewImagePath, it.startTimeMs, it.stopTimeMs) }
        exampleClip?.let { copy.exampleClip = Clip(it.id, it.previewImagePath, it.startTimeMs, it.stopTimeMs) }
        return copy
    }

    fun getLanguages(): MutableSet<String> {
        // This returns the live key view of basicForms, so removing a key from the returned set
        // also removes that basic form.
        return basicForms.keys
    }

    fun getTranslatedLanguages(): MutableSet<String> {
        // This works on a copy, so removing the main language does not touch basicForms.
        val hashSet = HashSet<String>(basicForms.keys)
        hashSet.remove(language)
        return hashSet
    }

    /**
     * Returns the basic form of this vocable in the vocable's main language.
     *
     * @return The basic form
     */
    val basicForm: String get() = basicForms[language] ?: ""

    /**
     * Returns the basic form of this vocable in the specified language, if it's available. Or an empty string if not.
     *
     * @param langCode The ISO 639-1 language code
     * @return The basic form
     */
    fun getBasicFormIn(langCode: String?): String {
        return basicForms[langCode] ?: "";
    }

    /**
     * Tells us if this vocable has a basic form available in the specified language.
     *
     * @param langCode The ISO 639-1 language code
     * @return true if a basic form is available
     */
    fun hasBasicFormIn(langCode: String?): Boolean {
        return basicForms.containsKey(langCode)
    }

    fun addBasicForm(langCode: String?, value: String?) {
        // Null codes and null or empty values are ignored. A new value for an existing code
        // replaces the old one.
        if (langCode != null && value != null && value.isNotEmpty()) {
            basicForms[langCode] = value
        }
    }

    /**
     * Returns the basic form of this vocable with an article, in the vocable's main language. Or without the article, if there is no article or the language is English.
     *
     * @return The basic form
     */
    fun getBasicFormWithArticle(): String {
        // English never gets an article, even if one is stored. For example, article "der" and
        // basic form "Hund" give "der Hund".
        return if (article?.isNotEmpty() == true && language != "en") "$article $basicForm" else basicForm
    }

    /**
     * Returns the basic form of this vocable with an article, in the requested language. Or without the article, if there is no article for the given language.
     *
     * @param langCode The ISO 639-1 language code
     * @return The basic form
     */
    fun getBasicFormWithArticleIn(langCode: String): String {
        val article = if (langCode != "en") getArticleIn(langCode) else ""
        val basicForm = getBasicFormIn(langCode)
        // If there is no basic form, the result is empty even when an article exists.
        return if (article.isNotEmpty() == true && basicForm.isNotEmpty() == true) "$article $basicForm" else if (basicForm.isNotEmpty() == true) basicForm else ""
    }

    /**
     * Returns the article for the basic form, in the vocable's main language. Or an empty string if there is no article.
     *
     * @return The article
     */
    val article: String get() = basicFormArticles[language] ?: ""


    /**
     * Returns the article for the basic form, in the language specified by the lanCode. Or an empty string if there is no article, or no article for the given language.
     *
     * @return The article
     */
    fun getArticleIn(langCode: String): String {
        return basicFormArticles[langCode] ?: ""
        //If we don't have a result for that language, return an empty string, instead of the main language article.
    }

    fun hasArticle(): Boolean = hasArticleIn(language)

    fun hasArticleIn(langCode: String): Boolean {
        return basicFormArticles.containsKey(langCode)
    }

    fun addArticle(langCode: String, value: String) {
        if (value.isNotEmpty()) {
            basicFormArticles[langCode] = value
        }
    }

    /**
     * Provides an example for the vocable in the vocable's main language. Or an empty string, if there is no example.
     */
    val example: String get() = examples[language] ?: ""

    /**
     * Provides an example for the vocable in the requested language. Or an empty string, if there is no example for that language.
     */
    fun getExampleIn(langCode: String): String {
        return examples[langCode] ?: ""
    }

    fun hasExample(): Boolean = hasExampleIn(language)

    fun hasExampleIn(langCode: String): Boolean {
        return examples.containsKey(langCode)
    }

    fun addExample(langCode: String, value: String) {
        if (value.isNotEmpty()) {
            examples[langCode] = value
        }
    }

    fun clearExamples() {
        examples.clear()
    }

    /**
     * Does this word have an icon?
     *
     * @return true/false
     */
    fun hasIcon(): Boolean {
        return hasIcon
    }


    @Throws(IOException::class)
    fun serializeToXml(serializer: XmlSerializer?, now: Long) {
        if (serializer == null) {
            return
        }
        // A vocable with no basic form in its main language writes nothing.
        if (basicForm.isEmpty()) {
            return
        }
        serializer.startTag(null, "vocable")
        serializer.attribute(null, "name", id)
        serializer.attribute(null, "timestamp", now.toString())
        serializer.startTag(null, "icon")
        serializer.attribute(null, "e", id)
        serializer.endTag(null, "icon")
        serializer.startTag(null, "descr")
        serializer.attribute(null, "t", "")
        serializer.endTag(null, "descr")
        // The trans and example elements are nested inside basicForm, so basicForm is only closed
        // after the examples. Key order follows the HashMap and is not fixed.
        serializer.startTag(null, "basicForm")
        serializer.attribute(null, "language", language)
        serializer.attribute(null, "t", getBasicFormIn(language))
        // An empty article is still written as art="".
        serializer.attribute(null, "art", getArticleIn(language))

        for (translation in basicForms.keys) {
            if (translation != language) {
                serializer.startTag(null, "trans")
                serializer.attribute(null, "language", translation)
                serializer.attribute(null, "t", getBasicFormIn(translation))
                serializer.attribute(null, "art", getArticleIn(translation))
                serializer.endTag(null, "trans")
            }
        }
        // The example element is written whenever any example exists. If there is none in the main
        // language, its t is empty.
        if (!examples.isEmpty()) {
            serializer.startTag(null, "example")
            serializer.attribute(null, "language", language)
            serializer.attribute(null, "t", getExampleIn(language))
            for (translation in examples.keys) {
                if (translation != language) {
                    serializer.startTag(null, "trans")
                    serializer.attribute(null, "language", translation)
                    serializer.attribute(null, "t", getExampleIn(translation))
                    serializer.endTag(null, "trans")
                }
            }
            serializer.endTag(null, "example")
        }
        serializer.endTag(null, "basicForm")
        serializer.endTag(null, "vocable")
    }

    private fun stringMapToJson(map: Map<String, String>): JSONObject {
        val json = JSONObject()
        try {
            // On a JSONException, the entries written so far are kept and the partial object is
            // returned.
            for (key in map.keys) json.put(key, map[key])
        } catch (e: JSONException) {
        }
        return json
    }


    fun toJson(): JSONObject {
        // Only ids, language, basic forms, articles, examples and clips are written. Known state,
        // icon, description, interference ids and repetition data are lost on a round trip.
        val json = JSONObject()
        try {
            json.put("class", this.javaClass.simpleName)
            // fromJson checks only that this key exists, not its value.
            json.put("version", 1)
            json.put("vocabularyObjectId", vocabularyObjectId)
            json.put("id", id)
            json.put("language", language)
            json.put("basicForms", stringMapToJson(basicForms))
            json.put("basicFormArticles", stringMapToJson(basicFormArticles))
            json.put("examples", stringMapToJson(examples))
            clip?.let { json.put("clip", it.toJson()) }
            exampleClip?.let { json.put("exampleClip", it.toJson()) }
        } catch (e: JSONException) {
        }

        return json
    }

    companion object {
        private fun stringMapFromJson(json: JSONObject): Map<String, String> {
            val map: MutableMap<String, String> = HashMap()
            // On a JSONException, the entries read before the failure are kept.
            try {
                for (key in json.keys()) {
                    val value = json.getString(key)
                    map[key] = value
                }
            } catch (e: JSONException) {
            }
            return map
        }

        /**
         * Untested (0) is the default for new vocables.
         */
        const val STATE_KNOWN = 1
        const val STATE_UNKNOWN = -1
        const val STATE_NULL = 0

        @JvmStatic
        fun fromJson(json: JSONObject): Vocable? {
            // A missing class or version, or any missing required key, gives null. The class value
            // itself is not compared.
            if (!json.has("class") || !json.has("version")) return null

            try {
                val vocabularyObjectId = json.getString("vocabularyObjectId")
                val id = json.getString("id")
                val language = json.getString("language")
                val basicForms = stringMapFromJson(json.getJSONObject("basicForms"))
                val basicFormArticles = stringMapFromJson(json.getJSONObject("basicFormArticles"))
                val examples = stringMapFromJson(json.getJSONObject("examples"))
                val vocable = Vocable(vocabularyObjectId, id, language)
                vocable.basicForms = HashMap(basicForms)
                vocable.basicFormArticles = HashMap(basicFormArticles)
                vocable.examples = HashMap(examples)
                // Clips are not read back from the JSON, so both are always null after parsing.
                vocable.clip = null
                vocable.exampleClip = null
                return vocable
            } catch (e: JSONException) {
                //do nothing, return null later
            }

            return null
        }
    }
}
