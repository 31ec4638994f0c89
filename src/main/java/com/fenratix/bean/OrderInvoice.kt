/*
 * Mutable invoice record; order_id, id, state, mobile and content may be null.
 */
package com.fenratix.bean

data class OrderInvoice(var order_id:Long?,var id:Int?, var price:Double, var state:Int?, var title:String,var time:String, var mobile:String?, var content:String?)
