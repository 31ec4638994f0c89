package com.fenratix.utils

import com.huantansheng.easyphotos.engine.ImageEngine

/**
 * The image loader that CameraUtils hands the EasyPhotos album. The album shows its pictures
 * itself and asks the engine for nothing, so the engine has no loading code of its own.
 */
class GlideEngine private constructor() : ImageEngine {

    companion object {
        private val instance = GlideEngine()

        @JvmStatic
        fun getInstance() = instance
    }
}
