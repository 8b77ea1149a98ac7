/*
 * Wraps a CMS string that carries a data type and a name, so it can be passed between Android
 * components in a Parcel.
 */
package com.zalvovo.apps.android.models

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class PlatformString(val dataType: String, val name:String) : CmsString(), Parcelable, Serializable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The data type is written before the name, and createFromParcel reads them back in that
        // same order. Its non-null assertions throw if either string is missing.
        parcel.writeString(dataType)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlatformString> {
        override fun createFromParcel(parcel: Parcel): PlatformString {
            return PlatformString(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<PlatformString?> {
            return arrayOfNulls(size)
        }
    }
}
