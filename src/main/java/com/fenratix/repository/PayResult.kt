/*
 * Holds a single boolean payment status, stored under the name pay_status.
 */
package com.fenratix.repository

data class PayResult(val pay_status: Boolean)
