/*
 * Carries the details of an issue notification and classifies it as blocking when its priority is
 * Blocking or Critical.
 */
package com.zalvovo.apps.android.models

import com.landetor.composecms.api.model.IDIssuePriority

class IssueNotification(
    val name: String,
    val allowAppHandling: Boolean = false,
    val hash: String,
    val link: String,
    val issueType: String,
    val issueDataType: String,
    val priorityName: String,
    val priority: IDIssuePriority,
    val workflowName: String,
    val resolutionName: String,
    val timeDueUtc: Long,
    val timeExpiresUtc: Long,
    val timezone: String
) {
    fun isBlocking(): Boolean {
        return priority == IDIssuePriority.Blocking || priority == IDIssuePriority.Critical
    }

    /**
     * Needs both a blocking priority and an issueType exactly equal to NOTIFICATION; the
     * comparison is case-sensitive.
     */
    fun isBlockingNotification(): Boolean {
        return isBlocking() && issueType == "NOTIFICATION"
    }
}
