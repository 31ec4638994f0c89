package com.brirelor.weight.conversion.fragment

import java.util.Locale

/**
 * Display text of a computed value. The fragments parse it back with toDoubleOrNull, so it has a '.'
 * decimal point, no grouping and no unit; a value that is not finite shows as blank.
 */
private fun formatDecimal(value: Double, decimals: Int): String =
    if (value.isFinite()) String.format(Locale.US, "%.${decimals}f", value) else ""

fun formatMeter(value: Double) = formatDecimal(value, 2)

fun formatMeterTone(value: Double) = formatDecimal(value, 2)

fun formatWall(value: Double) = formatDecimal(value, 2)

fun formatTone(value: Double) = formatDecimal(value, 3)
