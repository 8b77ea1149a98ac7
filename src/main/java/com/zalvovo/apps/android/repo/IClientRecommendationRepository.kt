/*
 * Declares the client recommendation store: a server fetch with an optional listener, local
 * insertion, and lookup by language or by object id.
 */
package com.zalvovo.apps.android.repo

import com.landetor.composecms.api.model.IDLanguage
import com.landetor.composecms.api.network.ComposeCmsConnectionListener
import com.zalvovo.apps.android.models.ClientRecommendationRecord

interface IClientRecommendationRepository {
    fun fetchRecords(listener: ComposeCmsConnectionListener? = null)
    fun insertRecord(record: ClientRecommendationRecord)
    fun getLatestRecommendation(language: IDLanguage): ClientRecommendationRecord?
    fun getRecommendationFor(objectId: String): ClientRecommendationRecord?
}
