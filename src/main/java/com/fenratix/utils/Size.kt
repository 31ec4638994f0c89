/*
 * Holds an immutable width and height pair with value equality.
 */
package com.fenratix.utils

data class Size(val width: Int, val height: Int)
