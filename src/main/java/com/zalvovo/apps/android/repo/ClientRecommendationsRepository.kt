/*
 * Keeps an in-memory list of client recommendation records, filled from the CMS connection's XML
 * reply. Each successful fetch replaces the list with the parsed non-null records, sorted newest
 * timestamp first, and then forwards the raw result to the optional listener. Lookups scan the
 * list and return the first match, which is the newest one while only fetches have filled it.
 */
package com.zalvovo.apps.android.repo

import com.landetor.composecms.api.model.IDLanguage
import com.landetor.composecms.api.network.ComposeCmsConnectionListener
import com.zalvovo.apps.android.models.ClientRecommendationRecord
import com.zalvovo.apps.android.network.ZalvoVoCmsConnection
import com.zalvovo.apps.android.xml.LtvXmlParserTClientRecommendation
import javax.inject.Inject

class ClientRecommendationsRepository @Inject constructor(private val connection: ZalvoVoCmsConnection) :
    IClientRecommendationRepository {

    val recommendationRecords: List<ClientRecommendationRecord>
        get() = _recommendationRecords

    override fun fetchRecords(listener: ComposeCmsConnectionListener?) {
        connection.getClientRecommendations(object : ComposeCmsConnectionListener() {
            override fun onSuccess(id: String, result: String) {
                val recommendations = LtvXmlParserTClientRecommendation.getClientRecommendations(result)
                // The list is cleared only on success, so a failed fetch keeps the previous
                // records.
                _recommendationRecords.clear()
                _recommendationRecords.addAll(recommendations.orEmpty().filterNotNull().sortedByDescending { it.timestamp })

                listener?.onSuccess(id, result)
            }

            override fun onError(id: String, errorCode: Int, message: String) {
                listener?.onError(id, errorCode, message)
            }
        })
    }

    override fun insertRecord(record: ClientRecommendationRecord) {
        // The record is appended without re-sorting, so lookups return it only when no earlier
        // record matches.
        _recommendationRecords.add(record)
    }

    override fun getLatestRecommendation(language: IDLanguage): ClientRecommendationRecord? {
        return recommendationRecords.firstOrNull { it.language == language }
    }

    override fun getRecommendationFor(objectId: String): ClientRecommendationRecord? {
        return recommendationRecords.firstOrNull { it.objectId == objectId }
    }

    private val _recommendationRecords = mutableListOf<ClientRecommendationRecord>()
}
