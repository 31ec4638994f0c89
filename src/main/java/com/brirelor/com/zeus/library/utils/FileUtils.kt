package com.brirelor.com.zeus.library.utils

import android.content.Context
import android.os.Environment
import java.io.File

object FileUtils {

    /**
     * A new empty file in the app's own storage, which the FileProvider exposes.
     */
    fun createFile(context: Context, extension: String = "jpg"): File {
        val dir = context.getExternalFilesDir(null) ?: context.filesDir
        return File.createTempFile("zeus_${System.currentTimeMillis()}_", ".$extension", dir)
    }

    /**
     * The directory under external storage, created if needed; null when no external storage is mounted.
     */
    fun getExternalStorageDirPath(relativePath: String): String? {
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) return null
        val dir = File(Environment.getExternalStorageDirectory(), relativePath)
        return if (dir.isDirectory || dir.mkdirs()) dir.absolutePath else null
    }

    fun createExternalStorageFile(dirPath: String, fileName: String): String {
        val file = File(dirPath, fileName)
        file.parentFile?.mkdirs()
        file.createNewFile()
        return file.absolutePath
    }
}
