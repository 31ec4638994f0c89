package com.fenratix.utils

/**
 * 视频播放器辅助类
 */
object VideoPlayerHelper {
    /**
     * 播放器初始化，目前无需额外配置
     */
    fun init() {
    }
}
