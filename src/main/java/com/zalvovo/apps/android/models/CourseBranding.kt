/*
 * Holds branding colours, logo and logo alignment, defaulting to empty strings and CENTER
 * alignment.
 */
package com.zalvovo.apps.android.models

import java.io.Serializable

data class CourseBranding(
    var customColor: String = "",
    var footerColor: String = "",
    var logo: String = "",
    var logoAlignment: BrandingAlignment = BrandingAlignment.CENTER,
) : Serializable
