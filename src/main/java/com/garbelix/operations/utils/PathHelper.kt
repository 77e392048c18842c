/*
 * Returns the text after the last '/' in a path, or the whole path when there is no slash.
 */
package com.garbelix.operations.utils

fun getFileNameFromPath(path: String): String {
    var res: String = path
    val lastSlashIdx: Int = path.lastIndexOf("/")
    if (lastSlashIdx != -1) {
        res = path.substring(lastSlashIdx + 1)
    }
    return res
}
