package com.zalvovo.apps.android.network

import com.landetor.composecms.api.ComposeCmsXmlParser
import com.landetor.composecms.api.network.ComposeCmsConnectionListener
import com.zalvovo.apps.android.tools.Logging
import com.zalvovo.apps.android.vocabulary.VocabularyManager
import com.zalvovo.apps.android.xml.LtvXmlParser
import com.zalvovo.apps.android.xml.LtvXmlParserFCourse

class RefreshLicencesListener(private val listener: ComposeCmsConnectionListener, private val manager: LicenceManager) :
    ComposeCmsConnectionListener() {

    override fun onSuccess(id: String, result: String) {
        val userData = ComposeCmsXmlParser.parseUserData(result)
        if (userData == null) {
            Logging.d(LicenceManager._TAG, "refreshLicenses: userdata==null")
            // Unparseable user data stops here with code 500, before any manager state is changed.
            listener.deliverError(id, 500, "Invalid user data")
            return
        }
        // Must stay before the vocabulary step, which reads mUserData through !!.
        manager.mUserData = userData

        manager.updateLtvSettings(result)

        // Register the user's preferred language with the vocabulary manager
        VocabularyManager.getInstance()
            .addLowestPriorityVocabLanguage(manager.mUserData!!.getPreferredLanguage().toString())

        // Process the issue notifications
        manager.mIssueNotifications = LtvXmlParserFCourse.getIssueNotifications(result)
        manager.mReceivedLicenceKeys = LtvXmlParser.getReceivedLicenceKeys(result)

        val licences = LtvXmlParserFCourse.getLicences(result)
        if (licences != null) {
            Logging.d(LicenceManager._TAG, "refreshLicenses: has licences")

            // Persist the received licence data
            manager.saveLicensesToXml(result)

            manager.processLicences(licences)
            // The client class is inferred after licences are processed, and also in the
            // no-licence branch, so every parsed response updates it.
            manager._clientClass = manager.inferClientClass()

            // Purchases are only skipped when a subscription exists
            // and the token fix is in place
            if (manager.getActiveSubscription() != null && manager._hasTokenFix) {
                // We have received a subscription. No need to verify
                // with google licences last
                Logging.d(LicenceManager._TAG, "refreshLicences: No need to check purchases")
                // The caller receives the raw user-data response as the success result.
                listener.deliverSuccess(id, result)
            } else {
                // Check with Google Play for any active subs and verify them with the server
                Logging.d(LicenceManager._TAG, "refreshLicences: Checking User Purchases")
                // The raw response travels along so it can still be delivered as success if
                // purchase verification fails.
                manager.checkUserPurchases(
                    RefreshLicencesPurchaseListener(
                        manager,
                        listener,
                        result
                    )
                )
            }
        } else {
            Logging.d(LicenceManager._TAG, "refreshLicences: Error getting user licences")
            manager._clientClass = manager.inferClientClass()
            // Reported with code 0 and an empty message, although user data, settings and
            // notifications have already been updated.
            listener.deliverError(id, 0, "")
        }
    }

    override fun onError(id: String, errorCode: Int, message: String) {
        Logging.d(LicenceManager._TAG, "refreshLicences: Error getting user course list: ($errorCode) $message")
        listener.deliverError(id, errorCode, message)
    }

}
