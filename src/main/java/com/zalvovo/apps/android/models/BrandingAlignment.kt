/*
 * Three alignment choices, with no values or behaviour of their own.
 */
package com.zalvovo.apps.android.models

enum class BrandingAlignment {
    CENTER,
    START,
    END
}
