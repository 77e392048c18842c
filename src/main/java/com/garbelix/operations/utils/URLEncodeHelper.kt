/*
 * Percent-encodes text, keeping letters, digits and -_.~ as they are and turning spaces into %20.
 */
package com.garbelix.operations.utils

import com.google.api.client.util.escape.PercentEscaper

fun encode(value: String?): String {
    val escaper = PercentEscaper("-_.~", false)
    return escaper.escape(value)
}
