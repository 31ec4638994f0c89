/*
 * Icon drawables for the identity grid, in order. The adapter picks the entry at identity id minus
 * one.
 */
@file:JvmName("IdentitySelectionActivityKt")

package com.fenratix.ui.publish

import com.fenratix.R

val identityDrawables = listOf<Int>(
    R.drawable.ic_identity1,
    R.drawable.ic_identity2,
    R.drawable.ic_identity3,
    R.drawable.ic_identity4,
    R.drawable.ic_identity5,
    R.drawable.ic_identity6,
    R.drawable.ic_identity7,
    R.drawable.ic_identity8,
    R.drawable.ic_identity9
)
