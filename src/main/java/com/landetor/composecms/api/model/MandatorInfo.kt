/*
 * Immutable URL and name pair with value-based equality and copy.
 */
package com.landetor.composecms.api.model

data class MandatorInfo(val url: String, val name: String)
