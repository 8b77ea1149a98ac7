/*
 * Selects by user role. It keeps a set of roles that can be written to a Parcel or built from a
 * parameter string whose entries are separated by tildes.
 */
package com.zalvovo.apps.android.models

import android.os.Parcel
import android.os.Parcelable
import com.landetor.composecms.api.model.IDUserRole

class RoleBasedSelector(val roles: Set<IDUserRole>): Selector(SelectorType.Role), Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count is written before the role names so that createFromParcel knows how many
        // strings to read. Each name is turned back into a role through IDUserRole.valueOf, so the
        // count and the order of writes must match the reads.
        parcel.writeInt(roles.size)
        for (role in roles) {
            parcel.writeString(role.name)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoleBasedSelector> = object : Parcelable.Creator<RoleBasedSelector> {
            override fun createFromParcel(parcel: Parcel): RoleBasedSelector {
                return RoleBasedSelector(
                    mutableSetOf<IDUserRole>().apply {
                        val size = parcel.readInt()
                        for (i in 0 until size) {
                            add(IDUserRole.valueOf(parcel.readString()!!))
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<RoleBasedSelector?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun fromParamString(param: String) : RoleBasedSelector {
            val rs = param.split("~")
            val roles = hashSetOf<IDUserRole>()
            for (s in rs) {
                // Entries that resolve to Unknown are dropped, and repeated roles collapse in the
                // set. A parameter whose entries all resolve to Unknown therefore yields a
                // selector with no roles.
                val role = IDUserRole.fromString(s)
                if (role != IDUserRole.Unknown) {
                    roles.add(role)
                }
            }

            return RoleBasedSelector(roles)
        }
    }
}
