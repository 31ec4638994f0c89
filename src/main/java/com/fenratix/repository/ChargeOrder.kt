/*
 * Holds the order_id that ChargeRepository.getChargeOrder returns for a given id.
 */
package com.fenratix.repository

data class ChargeOrder(
    val order_id: String
)
