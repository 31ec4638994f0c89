/*
 * Pairs any item with a mutable selection flag, false unless given.
 */
package com.fenratix.ui.person.charge

class WrapperItem<out T>(val data: T, var isSelected: Boolean = false)
