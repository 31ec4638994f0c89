/*
 * Immutable result that holds the returned circles, each one as a string.
 */
package com.fenratix.repository

data class CountTubeResult(
    val circles: List<String>
)
