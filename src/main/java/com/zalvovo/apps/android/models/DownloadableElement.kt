/*
 * Provides a base type that is both Parcelable and Serializable and carries no data of its own;
 * its parcel form is a single int.
 */
package com.zalvovo.apps.android.models

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

open class DownloadableElement : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    /**
     * Creator to retrieve parcel.
     */
    companion object CREATOR : Parcelable.Creator<DownloadableElement> {
        override fun createFromParcel(`in`: Parcel): DownloadableElement {
            // Consumes the int written by writeToParcel, so the parcel position stays aligned for
            // whatever is read next.
            `in`.readInt()
            return DownloadableElement()
        }

        override fun newArray(size: Int): Array<DownloadableElement?> {
            return arrayOfNulls(size)
        }
    }
}
