/*
 * Wraps one mobile number, which is kept as a String.
 */
package com.fenratix.repository

data class ProductMobile(val mobile: String)
