/*
 * Holds a tag's display text and its checked state, which TagAdapter changes on each tap.
 */
package com.fenratix.ui.person.my_publish

class TagBean(val text: String, var isChecked: Boolean = false)
