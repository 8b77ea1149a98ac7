/*
 * Bundles a data type, a destination id and a string-to-string parameter map, and carries them
 * through a Parcel. writeToParcel writes the two strings, then the map size, then each key and
 * value in turn. CREATOR reads them back in that same order and uses the size to know how many
 * pairs to take.
 */
package com.zalvovo.apps.android.models.exercises

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.util.HashMap

data class PracticeResultParams(val dataType: String, val destId: String, val params: HashMap<String, String>) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dataType)
        parcel.writeString(destId)
        // The count tells the reader how many pairs follow. For example, two entries write 2 and
        // then four strings: key, value, key, value.
        parcel.writeInt(params.size)
        for (param in params) {
            parcel.writeString(param.key)
            parcel.writeString(param.value)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PracticeResultParams> = object : Parcelable.Creator<PracticeResultParams> {
            override fun createFromParcel(parcel: Parcel): PracticeResultParams {
                val dataType = parcel.readString()!!
                val destId = parcel.readString()!!
                val size = parcel.readInt()
                val params = HashMap<String, String>(size)
                for (i in 0 until size)
                    // Each read is forced non-null with !!, so a null key or value in the parcel
                    // throws instead of entering the map.
                    params[parcel.readString()!!] = parcel.readString()!!
                return PracticeResultParams(dataType, destId, params);
            }

            override fun newArray(size: Int): Array<PracticeResultParams?> {
                return arrayOfNulls(size)
            }
        }
    }
}
