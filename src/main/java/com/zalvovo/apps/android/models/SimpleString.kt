/*
 * Wraps plain text as a CMS string that can be passed between Android components in a Parcel.
 */
package com.zalvovo.apps.android.models

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class SimpleString(val text: String): CmsString(), Parcelable, Serializable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SimpleString> {
        override fun createFromParcel(parcel: Parcel): SimpleString {
            // Reads back the single string written by writeToParcel. The non-null assertion throws
            // if the Parcel holds null at that position.
            return SimpleString(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<SimpleString?> {
            return arrayOfNulls(size)
        }
    }
}
