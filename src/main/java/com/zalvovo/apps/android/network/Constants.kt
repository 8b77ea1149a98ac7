package com.zalvovo.apps.android.network

object Constants {
    object COMPOSE_CMS_END_POINTS {
        /**
         * Request id for results that answer no CMS request (e.g. the Play store purchase check).
         */
        const val IGNORE = "IGNORE"
    }
}
