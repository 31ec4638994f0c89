package com.fenratix.bean

data class MyContact(val avatar: String?, val contract: String?, val time: String?, val title: String?)
