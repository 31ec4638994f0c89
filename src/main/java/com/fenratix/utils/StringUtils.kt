package com.fenratix.utils

import java.math.BigDecimal

object StringUtils {

    private val mobilePattern = Regex("1[3-9]\\d{9}")

    fun isEmpty(text: String?): Boolean = text.isNullOrEmpty()

    fun isPhoneNumber(text: String?): Boolean = text != null && mobilePattern.matches(text)

    /**
     * The number without trailing zeros, e.g. 12.50 gives "12.5" and 3.0 gives "3".
     */
    fun formatNumber(number: Double): String = BigDecimal.valueOf(number).stripTrailingZeros().toPlainString()

    /**
     * Every mobile number in the text, in order of appearance.
     */
    fun findMobileNumberInString(text: String): List<String> =
        Regex("(?<!\\d)1[3-9]\\d{9}(?!\\d)").findAll(text).map { it.value }.toList()
}
