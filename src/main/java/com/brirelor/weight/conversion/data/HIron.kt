/*
 * Holds one H-section table row: model, section area and weight per metre.
 */
package com.brirelor.weight.conversion.data

data class HIron(
    /**型号*/
    val model: String,
    /**面积*/
    val square: Double,
    /**每米重量*/
    val unitWeight: Double,
)
