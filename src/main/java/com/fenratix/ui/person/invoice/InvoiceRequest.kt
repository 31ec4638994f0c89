/*
 * Holds the fields of an invoice request; the last four, bank and company details, are mutable and
 * default to null.
 */
package com.fenratix.ui.person.invoice

data class InvoiceRequest(
    val order_ids: String,
    val type: Int,
    val title: String,
    val code: String,
    val email: String?,
    val address: String?,
    val contact: String,
    val mobile: String,
    val remark: String?,
    var bank: String? = null,
    var bank_code: String? = null,
    var company_address: String? = null,
    var company_tel: String? = null
)
