/*
 * Carries a set index, a translation language and a test type between Android components as a
 * Parcelable, writing and reading the three fields in one fixed order.
 */
package com.zalvovo.apps.android.models

import android.os.Parcel
import android.os.Parcelable

data class VocabularyTaskFlowInfo(
    val vocableSetIndex: Int,
    val activeTranslatedLanguage: String,
    val testType: VocabularyTestType
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<VocabularyTaskFlowInfo> {
        override fun createFromParcel(parcel: Parcel): VocabularyTaskFlowInfo {
            // Reads must follow writeToParcel's order, and a null string or an unknown type name
            // throws here.
            return VocabularyTaskFlowInfo(
                parcel.readInt(),
                parcel.readString()!!,
                VocabularyTestType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<VocabularyTaskFlowInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(vocableSetIndex)
        parcel.writeString(activeTranslatedLanguage)
        // Stored by name, so reordering the enum entries keeps parcels readable.
        parcel.writeString(testType.name)
    }
}
