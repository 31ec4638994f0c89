/*
 * Holds one joist-steel table row: model, size text and weight per unit length.
 */
package com.brirelor.weight.conversion.data

data class JoistSteel(
    /**型号*/
    val model: String,
    /**规格*/
    val specification: String,
    /**单位长度重量*/
    val unitWeight: Double,
)
