@file:JvmName("DataUploaderKt")

package com.garnelix.britero.data

import java.io.FileNotFoundException
import org.json.JSONException

/**
 * Interleaves by index: element 0 of each iterable, then element 1, and so on. For example,
 * [[1,2],[3]] gives [1,3,2]. The loop stops after a round adds nothing.
 */
fun <T> Iterable<Iterable<T>>.flattenByOne(): List<T> {
    val result = mutableListOf<T>()
    var index = 0
    while (true) {
        val currentSize = result.size
        for (iterable in this) {
            if (index < iterable.count()) {
                result.add(iterable.elementAt(index))
            }
        }
        ++index
        if (result.size <= currentSize) {
            break
        }
    }
    return result
}

/**
 * FileNotFoundException is counted because HttpURLConnection throws it for a 404 response.
 */
fun Throwable.isServerError(): Boolean {
    return this is DataUploaderException || this is JSONException || this is FileNotFoundException
}

// returns exactly `count` elements starting at `start`, using `defaultElement` past the end of the list
internal fun <ItemType> List<ItemType>.slice(start: Int, count: Int, defaultElement: ItemType): List<ItemType> {
    // For example, [a].slice(0, 2, x) gives [a, x].
    return (0 until count).map { it + start }.map { if (this.size > it) this[it] else defaultElement }
}
