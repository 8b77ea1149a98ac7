/*
 * Wraps a single index as a Parcelable, writing it as one int and reading it back from the same
 * position.
 */
package com.zalvovo.apps.android.models

import android.os.Parcel
import android.os.Parcelable

data class ConversationTrainerFlowInfo(val index: Int) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(index)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConversationTrainerFlowInfo> {
        override fun createFromParcel(parcel: Parcel): ConversationTrainerFlowInfo {
            // Reads the one int that writeToParcel wrote, so the read order must match the write
            // order.
            return ConversationTrainerFlowInfo(parcel.readInt())
        }

        override fun newArray(size: Int): Array<ConversationTrainerFlowInfo?> {
            return arrayOfNulls(size)
        }
    }

}
