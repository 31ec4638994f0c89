package com.fenratix.bean

data class Token(val token: String)
