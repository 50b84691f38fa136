/*
 * Returns a random int from 0 up to but not including bound, logging each value.
 */
package com.garbelix.operations.utils

import android.util.Log
import java.util.Random

val RANDOMUTILS_TAG = "RandomUtils"

fun randomInt(bound: Int): Int {
    var random = Random()
    var i = random.nextInt(bound)
    Log.i(RANDOMUTILS_TAG, "randomInt:$i")
    return i
}
