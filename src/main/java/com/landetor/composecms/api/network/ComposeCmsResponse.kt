/*
 * Holds a response body and its header map, both empty by default.
 */
package com.landetor.composecms.api.network

data class ComposeCmsResponse (val content: String = "", val headers: Map<String, String> = HashMap())
