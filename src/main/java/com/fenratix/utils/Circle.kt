/*
 * Immutable holder of three integers x, y and r, compared by value.
 */
package com.fenratix.utils

data class Circle(val x: Int, val y: Int, val r: Int)
