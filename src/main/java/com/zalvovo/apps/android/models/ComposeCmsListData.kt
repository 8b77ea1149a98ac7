/*
 * Parcelable reference to a CMS object by id and type name, with optional flow info.
 */
package com.zalvovo.apps.android.models

import android.os.Parcelable

import com.landetor.composecms.api.model.ComposeCmsObject

import kotlinx.parcelize.Parcelize

@Parcelize
data class ComposeCmsListData(val objectId: String, val objectType: String, val flowInfo: Parcelable? = null ) : Parcelable {
    /**
     * Copies the id, the object type as text and the object's flow info.
     */
    constructor(cmsObject: ComposeCmsObject) : this(cmsObject.id, cmsObject.objectType.toString(), cmsObject.objectFlowInfo)
}
