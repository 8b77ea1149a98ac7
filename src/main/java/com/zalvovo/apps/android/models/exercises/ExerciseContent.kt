/*
 * Holds one piece of exercise content (a clip, image path, variable-left string or text) and works
 * out which kind it is. The type property picks a single ContentType by a fixed priority, while
 * the has* flags report each part on its own, so several can be true together. Instances cross
 * component boundaries through a Parcel: writeToParcel and CREATOR must handle the same five
 * fields in the same order. The companion factories set a modality that matches the content they
 * build.
 */
package com.zalvovo.apps.android.models.exercises

import android.os.Parcel
import android.os.Parcelable
import com.zalvovo.apps.android.models.Clip
import java.io.Serializable

class ExerciseContent(val clip: Clip? = null,
                      val imagePath: String? = null,
                      val variableLeft: String? = null,
                      val textContent: String? = null,
                      clipModality: ClipModality? = ClipModality.Default) : Parcelable, Serializable {

    /**
     * A null argument falls back to Default, so this property is never null and writeToParcel can
     * always write its name.
     */
    val clipModality: ClipModality = clipModality ?: ClipModality.Default

    /**
     * Checks run in order, so variableLeft beats any clip, and an explicit modality beats the
     * clip's own isVideo/isAudio flags. For example, a clip with Audio modality and imagePath
     * "a.png" gives AudioWithPicture, but the same clip with Default modality and isAudio true
     * gives plain Audio and ignores the image. Text alone gives None.
     */
    val type: ContentType
        get() = if (variableLeft != null) {
            ContentType.VariableLeft
        } else if (clip != null && clipModality == ClipModality.Video) {
            ContentType.Video
        } else if (clip != null && clipModality == ClipModality.Audio) {
            if (imagePath.isNullOrEmpty()) ContentType.Audio else ContentType.AudioWithPicture
        } else if(clip?.isVideo ?: false) {
            ContentType.Video;
        } else if(clip?.isAudio ?: false) {
            ContentType.Audio;
        } else if(imagePath != null) {
            ContentType.Picture;
        } else{
            ContentType.None;
        }

    /**
     * Unlike type, these are not exclusive: an Audio-modality clip with an image makes both
     * hasAudio and hasPicture true.
     */
    val hasAudio: Boolean
        get() = clip != null && (clipModality == ClipModality.Audio || clip.isAudio)
    val hasVideo: Boolean
        get() = clip != null && (clipModality == ClipModality.Video || clip.isVideo)
    val hasPicture: Boolean
        get() = imagePath != null
    val hasVariableLeft: Boolean
        get() = variableLeft != null

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the order of reads in createFromParcel, or fields land in
     * the wrong constructor arguments.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(clip)
        parcel.writeString(imagePath)
        parcel.writeString(variableLeft)
        parcel.writeString(textContent)
        // The modality is stored by enum name and restored with valueOf, which throws on a null or
        // unknown name.
        parcel.writeString(clipModality.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExerciseContent> = object : Parcelable.Creator<ExerciseContent> {
            override fun createFromParcel(parcel: Parcel): ExerciseContent {
                return ExerciseContent(
                    parcel.readSerializable() as Clip?,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    ClipModality.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<ExerciseContent?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun newText(text: String): ExerciseContent {
            return ExerciseContent(null, null, null, text, ClipModality.Default)
        }

        @JvmStatic
        fun newPicture(imagePath: String): ExerciseContent {
            return ExerciseContent(null, imagePath, null, null, ClipModality.Default)
        }

        @JvmStatic
        fun newAudio(clip: Clip): ExerciseContent {
            return ExerciseContent(clip, null, null, null, ClipModality.Audio)
        }

        @JvmStatic
        fun newVideo(clip: Clip): ExerciseContent {
            return ExerciseContent(clip, null, null, null, ClipModality.Video)
        }

        @JvmStatic
        @JvmOverloads
        fun newVariableLeft(variableLeft: String, clip: Clip? = null): ExerciseContent {
            // The modality is Audio even when clip is null. Then type still reports VariableLeft
            // because it is checked first, and hasAudio stays false.
            return ExerciseContent(clip, null, variableLeft, null, ClipModality.Audio);
        }
    }
}
