/*
 * Immutable login result fields; rawJwt alone may be null.
 */
package com.landetor.composecms.api.model

data class UserLoginInfo(
    val session: String,
    val status: String,
    val rawJwt: String?,
    val siteRedirect: String,
    val obfuscatedClientId: String,
)
