/*
 * Holds one contact entry's display fields, of which only the avatar may be null.
 */
package com.fenratix.ui.person.my_contact

data class ContactBean(
        val avatar: String?,
        val name: String,
        val detail: String,
        val message: String,
        val time: String
)
