/*
 * Holds an ordered queue of CMS entries for a course, where the first entry is the current object
 * and the rest follow. Callers read the head properties, peek at the second entry through the next
 * getters, and advance with nextFlowDataObject. The companion builders start the queue at a
 * matching id or a list position.
 */
package com.zalvovo.apps.android.models

import android.os.Parcelable

import com.landetor.composecms.api.model.ComposeCmsObject

import kotlinx.parcelize.Parcelize

@Parcelize
class FlowData(
    var courseId: String,
    var pllId: String,
    var cmsObjects: List<ComposeCmsListData>
) : Parcelable {

    /**
     * Head values are captured once at construction, so reassigning cmsObjects later does not
     * change them; an empty list gives nulls.
     */
    val objectId: String? = if (cmsObjects.isNotEmpty()) cmsObjects.first().objectId else null
    val objectType: String? = if (cmsObjects.isNotEmpty()) cmsObjects.first().objectType else null
    val objectFlowInfo: Parcelable? = if (cmsObjects.isNotEmpty()) cmsObjects.first().flowInfo else null

    constructor(courseId: String, pllId: String, objectId: String, objectType: String, flowData: Parcelable? = null) :
            this(courseId, pllId, arrayListOf(ComposeCmsListData(objectId, objectType, flowData)))

    fun hasNextObject(): Boolean {
        return cmsObjects.count() > 1
    }

    fun getNextObjectId(): String? {
        return if (hasNextObject())
            cmsObjects[1].objectId
        else
            null
    }

    fun getNextObjectType(): String? {
        return if (hasNextObject())
            cmsObjects[1].objectType
        else
            null
    }

    fun getNextObjectFlowInfo(): Parcelable? {
        return if (hasNextObject())
            cmsObjects[1].flowInfo
        else
            null
    }

    /**
     * The tail is a subList view over the same list: three entries give a FlowData of entries two
     * and three, and one entry gives null.
     */
    fun nextFlowDataObject(): FlowData? {
        return if (hasNextObject())
            FlowData(
                courseId,
                pllId,
                cmsObjects.subList(1, cmsObjects.count())
            )
        else
            null
    }

    companion object {
        /** Builds flow data from the object with the given id up to the end of the list. */
        @JvmStatic
        fun getFlowDataFromCmsList(
            courseId: String, pllId: String, objectId: String, objects: List<ComposeCmsObject>
        ) : FlowData {
            // Stays null until the id matches, so earlier entries are skipped; a later duplicate
            // id restarts the list, and no match gives an empty FlowData.
            var cmsObjectsAfter: MutableList<ComposeCmsListData>? = null
            objects.forEach { cmsObject ->
                if (cmsObject.id == objectId)
                    cmsObjectsAfter = mutableListOf()

                cmsObjectsAfter?.add(ComposeCmsListData(cmsObject))
            }
            return FlowData(courseId, pllId, cmsObjectsAfter ?: mutableListOf())
        }

        @JvmStatic
        fun getFlowDataFromPositionInCmsList(
            courseId: String, pllId: String, position: Int, objects: List<ComposeCmsObject>
        ): FlowData {
            // subList throws if position is negative or beyond the size; a position equal to the
            // size gives an empty queue.
            val cmsObjectsAfter = objects.subList(position, objects.count()).map { ComposeCmsListData(it.id, it.objectType.toString(), it.objectFlowInfo) }
            return FlowData(courseId, pllId, cmsObjectsAfter)
        }
    }
}
