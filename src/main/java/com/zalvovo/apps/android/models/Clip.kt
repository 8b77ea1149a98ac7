/*
 * Describes a media clip by a preview image path and a millisecond start and stop, on top of the
 * base media type's id. Its JSON form extends the base class's JSON with a class name, a version
 * number and the three clip fields. fromJson rebuilds a clip from such an object, and equality and
 * hashing include the base class's own result.
 */
package com.zalvovo.apps.android.models

import com.landetor.composecms.api.model.ComposeCmsMedia

import java.io.Serializable

import org.json.JSONException
import org.json.JSONObject

class Clip : ComposeCmsMedia, Serializable {

    var previewImagePath: String = ""
        set(value) {
            field = value
        }
    var startTimeMs: Int = 0
        set(value) {
            field = value
        }
    /**
     * A stop of -1 is kept by every constructor that is not given a stop time.
     */
    var stopTimeMs: Int = -1
        set(value) {
            field = value
        }

    constructor(id: String, previewImagePath: String, startTimeMs: Int, stopTimeMs: Int) : super(id) {
        this.previewImagePath = previewImagePath
        this.startTimeMs = startTimeMs
        this.stopTimeMs = stopTimeMs
    }

    constructor(id: String, previewImagePath: String, startTimeMs: Int) : super(id) {
        this.previewImagePath = previewImagePath
        this.startTimeMs = startTimeMs
    }

    constructor(id: String, previewImagePath: String) : super(id) {
        this.previewImagePath = previewImagePath
    }

    constructor(id: String) : super(id)

    /**
     * Both the base class's equals and all three clip fields must match.
     */
    override fun equals(o: Any?): Boolean {
        return if (o == null || o !is Clip) {
            false
        } else (super.equals(o)
                && this.previewImagePath == o.previewImagePath
                && this.startTimeMs == o.startTimeMs
                && this.stopTimeMs == o.stopTimeMs)
    }

    override fun hashCode(): Int {
        var hash = super.hashCode()
        hash = 31 * hash + previewImagePath.hashCode()
        hash = 31 * hash + startTimeMs
        hash = 31 * hash + stopTimeMs
        return hash
    }

    companion object {

        /**
         * Written into every JSON object by toJson; fromJson checks only that the key exists and
         * ignores its value.
         */
        private val VERSION = 1
        private val JSON_KEY_CLASS = "class"
        private val JSON_KEY_VERSION = "version"
        private val JSON_KEY_ID = "id"
        private val JSON_KEY_PREVIEW_IMAGE_PATH = "previewImagePath"
        private val JSON_KEY_START_TIME_MS = "startTimeMs"
        private val JSON_KEY_STOP_TIME_MS = "stopTimeMs"

        /**
         * Returns null when the class or version key is missing, or when any of the four read keys
         * is missing or of the wrong type, because the JSONException is caught and dropped. For
         * example, an object whose stopTimeMs is a non-numeric string yields null, not a partial
         * clip.
         */
        fun fromJson(json: JSONObject): Clip? {
            var clip: Clip? = null
            if (json.has(JSON_KEY_CLASS) && json.has(JSON_KEY_VERSION)) {
                try {
                    val id = json.getString(JSON_KEY_ID)
                    val previewImagePath = json.getString(JSON_KEY_PREVIEW_IMAGE_PATH)
                    val startTimeMs = json.getInt(JSON_KEY_START_TIME_MS)
                    val stopTimeMs = json.getInt(JSON_KEY_STOP_TIME_MS)
                    clip = Clip(id, previewImagePath, startTimeMs, stopTimeMs)
                } catch (ex: JSONException) {
                }

            }
            return clip
        }
    }

    override fun toJson(): JSONObject {
        val json = super.toJson()
        try {
            // javaClass.simpleName is the runtime class's name, so a subclass would write its own
            // name here.
            json.put(JSON_KEY_CLASS, javaClass.simpleName)
            json.put(JSON_KEY_VERSION, VERSION)
            json.put(JSON_KEY_PREVIEW_IMAGE_PATH, this.previewImagePath)
            json.put(JSON_KEY_START_TIME_MS, this.startTimeMs)
            json.put(JSON_KEY_STOP_TIME_MS, this.stopTimeMs)
        } catch (ex: JSONException) {
        }

        return json
    }
}
