/*
 * Holds one box-section table row: model, size text and weight per metre.
 */
package com.brirelor.weight.conversion.data

data class BoxIron(
    /**型号*/
    val model: String,
    /**规格*/
    val specification: String,
    /**每米重量*/
    val weightPerMeter: Double,
)
