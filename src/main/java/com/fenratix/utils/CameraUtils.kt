/*
 * Wraps photo capture, album picking and video capture for a FragmentActivity. The public init
 * methods ask for runtime permissions through RxPermissions, then launch EasyPhotos or the camera
 * kit activity. The host activity must pass its onActivityResult to this class, which routes each
 * result by request code to the matching callback. Capture targets are MediaStore rows on Android
 * 10 and later. On older versions they are timestamped files under public Pictures or Movies,
 * shared through a FileProvider URI from Android 7. mCameraUri and mCameraImagePath keep the last
 * target between launch and result, and chooseImageCount carries the album limit from initCamera
 * into a later camera result.
 */
package com.fenratix.utils

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.core.os.EnvironmentCompat
import androidx.fragment.app.FragmentActivity

import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.tbruyelle.rxpermissions2.RxPermissions
import com.brirelor.com.zeus.library.utils.FileUtils
import com.zeus.camerakit.CameraActivity

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CameraUtils(val context: FragmentActivity) {

    companion object {
        /**
         * Each code is built from the previous one, so they stay distinct: camera 16, album 17,
         * video 18. onActivityResult picks its branch by these values.
         */
        const val CAMERA_REQUEST_CODE = 16
        const val RC_CHOOSE_PHOTO = CAMERA_REQUEST_CODE + 1
        const val CAPTURE_VIDEO_CODE = RC_CHOOSE_PHOTO + 1
    }

    /**
     * 拍照或录像保存文件的路径
     */
    private var mCameraImagePath: String? = null

    /**
     * Target URI of the last capture started by openCamera or openVideo. It is assigned even when
     * null, so a failed target replaces the previous one.
     */
    private var mCameraUri: Uri? = null
    /**
     * Evaluated once per instance. API 29 and above selects MediaStore inserts instead of direct
     * file paths in openCamera, openVideo and getVideoPath.
     */
    private val isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /**
     * 用于检查危险权限的rx类
     */
    private var rxPermissions: RxPermissions? = RxPermissions(context)

    /**
     * Album limit saved by initCamera, so that a camera result asking for the album (action 1)
     * opens it with the same count.
     */
    private var chooseImageCount = 1

    /**
     * Requests storage and camera permissions together; the subscriber gets true only when all of
     * them are granted. The EasyPhotos camera is started with RC_CHOOSE_PHOTO, so its photo comes
     * back through the album branch of onActivityResult, not the camera branch.
     */
    fun initCamera(count: Int = 1) {
        chooseImageCount = count
        rxPermissions?.request(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )?.subscribe {
            if (it) {
                EasyPhotos.createCamera(context).setFileProviderAuthority(
                    "vip.mengqin.shugangjin.android.fileprovider"
                )
                    .start(RC_CHOOSE_PHOTO)
            } else {
                // If any permission is denied, only this toast appears and nothing is launched.
                Toast.makeText(context, "请打开相机权限", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Needs only the storage permissions. count goes straight to choosePhoto and does not update
     * chooseImageCount.
     */
    fun initGallery(count: Int = 1) {
        rxPermissions?.request(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )?.subscribe {
            if (it) {
                choosePhoto(count)
            } else {
                Toast.makeText(context, "请打开相机权限", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun initVideo() {
        // Starts the recorder directly; this class requests no permission before it.
        CameraActivity.startRecord(context)
    }

    /**
     * 给名字动态加时间
     * @param extension 文件扩展名
     * @param dir 分类保存路径
     */
    fun createFile(extension: String, dir: String): String {
        // A fixed US locale keeps the digits ASCII, and the millisecond field makes names differ
        // per millisecond. For example, extension "jpg" gives IMG_<timestamp>.jpg.
        val simpleDateFormat =
            SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", Locale.US)
        // dir is appended under a fixed base path. A null or blank result selects the filesDir
        // fallback below.
        val dirPath = FileUtils.getExternalStorageDirPath("UZMap/APP_ID_PLACEHOLDER/$dir")
        val fileName =
            "IMG_" + simpleDateFormat.format(Date()) + "." + extension
        return (if (!dirPath.isNullOrBlank())
            File(FileUtils.createExternalStorageFile(dirPath, fileName))
        else //Default to app's internal directory if no external directory path is available
            File(context.filesDir, fileName)).absolutePath
    }

    /**
     * Inserts a new empty MediaStore image row and returns the path FileUtil resolves for it, so
     * every call adds a row.
     */
    fun createGalleryImageFile(): String {
        return FileUtil.getFilePathByUri(
            context, createImageUri()
        )
    }

    /**
     * 打开相机
     */
    private fun openCamera() {
        // The capture activity is launched only if one resolves. The photo goes to the URI in
        // EXTRA_OUTPUT, and the write-grant flag lets the camera app write to a FileProvider or
        // MediaStore URI it does not own.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // 判断是否有相机
        if (intent.resolveActivity(context.packageManager) != null) {
            // 创建 uri
            var file: File? = null
            // On Android 10 and later the target is a MediaStore row and mCameraImagePath is left
            // unchanged. Below that, a file is made and its path recorded.
            val uri: Uri? = if (isAndroidQ) {
                // 适配 android 10
                createImageUri()
            } else {
                try {
                    file = createImageFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }// 创建文件失败
                if (file != null) {
                    mCameraImagePath = file.absolutePath
                    // Android 7.0 以上需要使用 FileProvider
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(
                            context,
                            /* authority：需要与 AndroidManifest.xml 中的 <provider>.android:authorities 保持一致*/"vip.mengqin.shugangjin.android.fileprovider",
                            file
                        )
                    } else {
                        Uri.fromFile(file)
                    }
                } else {
                    null
                }
            }
            mCameraUri = uri
            // 启动相机
            if (uri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                context.startActivityForResult(intent, CAMERA_REQUEST_CODE)
            }
        }
    }

    /**
     * Opens the EasyPhotos album with images only. The selection returns under RC_CHOOSE_PHOTO as
     * a Photo list under the EasyPhotos result key.
     */
    private fun choosePhoto(count: Int = 1) {
        EasyPhotos.createAlbum(
            context, false, GlideEngine.getInstance()
        ).setFileProviderAuthority(
            "vip.mengqin.shugangjin.android.fileprovider"
        )
            .setVideo(false)
            .setOriginalMenu(true, false, "")
            .setCount(count).start(RC_CHOOSE_PHOTO)
    }

    /**
     * Quality 0 asks for low-quality video, and EXTRA_DURATION_LIMIT caps recording at 15 seconds.
     * The target follows the same Android 10 and Android 7 split as openCamera.
     */
    private fun openVideo() {
        val intent = Intent()
        intent.action = MediaStore.ACTION_VIDEO_CAPTURE
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15)
        var uri: Uri? = null
        var file: File? = null
        //创建用于保存视频的文件
        if (isAndroidQ) {
            uri = createVideoUri()
        } else {
            try {
                file = createVideoFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }// 创建文件失败
            if (file != null) {

                mCameraImagePath = file.absolutePath
                uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // 适配 android 7.0
                    FileProvider.getUriForFile(
                        context,  /* authority：需要与 AndroidManifest.xml 中的 <provider>.android:authorities 保持一致*/
                        "vip.mengqin.shugangjin.android.fileprovider",
                        file
                    )
                } else {
                    Uri.fromFile(file)
                }
            }
        }
        mCameraUri = uri
        if (uri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            context.startActivityForResult(intent, CAPTURE_VIDEO_CODE)
        }
    }

    // 获取视频文件的地址
    fun getVideoPath(): String {
        // Builds the same video target as openVideo, but launches nothing and stores nothing in
        // mCameraUri or mCameraImagePath. On Android 10 and later each call inserts a new
        // MediaStore video row.
        var uri: Uri? = null
        var file: File? = null
        @Suppress("DEPRECATION") if (isAndroidQ) {
            uri = createVideoUri()
        } else {
            try {
                file = createVideoFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }// 创建文件失败
            if (file != null) {
                uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // 适配 android 7.0
                    FileProvider.getUriForFile(
                        context,  /* authority：需要与 AndroidManifest.xml 中的 <provider>.android:authorities 保持一致*/
                        "vip.mengqin.shugangjin.android.fileprovider",
                        file
                    )
                } else {
                    Uri.fromFile(file)
                }
            }
        }
        // If file creation failed, uri is still null here, and the result depends on how FileUtil
        // treats a null URI.
        return FileUtil.getFilePathByUri(context, uri)
    }


    /**
     * 检查启动相机结果
     *
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param callback 路径回调
     * @return 该响应是否被处理
     */
    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        callback: ((Uri) -> Unit)? = null,
        gallery: ((List<Uri>) -> Unit)? = null,
        videoCallback: ((String) -> Unit)? = null,
        photoCallback: ((List<Photo>) -> Unit)? = null,
    ): Boolean {
        // Camera branch: an "action" extra of 1 switches to the album, using the count saved by
        // initCamera. Any other value reads the "data" extra as a file path and passes it to
        // callback as a file URI.
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                when (data.getIntExtra("action", 0)) {
                    1 -> {
                        // use album
                        choosePhoto(chooseImageCount)
                    }
                    else -> {
                        callback?.invoke(Uri.fromFile(File(data.getStringExtra("data"))))
                    }
                }
            }
            // Returns true for every known request code, even when the result was cancelled, so
            // the caller can skip its own handling.
            return true
        } else if (requestCode == RC_CHOOSE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                // The same selection is delivered twice: to gallery as file URIs built from each
                // Photo.path, and unchanged to photoCallback. A missing extra calls neither.
                val resultPhotos = data?.getParcelableArrayListExtra<Photo>(
                    "keyOfEasyPhotosResult"
                )
                resultPhotos?.let { // 选择的图片情况
                    gallery?.invoke(it.map { item -> Uri.fromFile(File(item.path)) })
                    photoCallback?.invoke(resultPhotos)
                }
            }
            return true
        } else if (requestCode == CAPTURE_VIDEO_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                data?.let { videoCallback?.invoke(it.getStringExtra("data")!!) }
            } else {
                // A cancelled or failed recording finishes the host activity itself.
                context.finish()
            }
            return true
        }
        // Unknown request codes return false and leave the result to the caller.
        return false
    }

    /**
     * 获取本地文件或网络地址视频的缩略图
     */
    fun getVideoThumbnail(filePath: String? = null, url: String? = null): Bitmap? {
        // If both arguments are given, the URL source set second replaces the file source. If
        // neither is given, no source is set and the result ends up null.
        var bitmap: Bitmap? = null
        val retriever = MediaMetadataRetriever()
        try {
            if (filePath != null) {
                retriever.setDataSource(filePath)
            }
            if (url != null) {
                retriever.setDataSource(url, HashMap())
            }
            // frameAtTime returns a representative frame. Any failure is caught and logged,
            // leaving bitmap null.
            bitmap = retriever.frameAtTime
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (ex: RuntimeException) {
            ex.printStackTrace()
        } finally {
            try {
                // release sits in finally, so the native retriever is freed on every path, and a
                // failure during release is also only logged.
                retriever.release()
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }

        }
        return bitmap
    }

    /**
     * 创建用于保存图片的文件
     */
    private fun createImageUri(): Uri? {
        val status = Environment.getExternalStorageState()
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        val values = ContentValues()
        // Inserts an empty row with no name or MIME type into the external image collection when
        // storage is mounted, and into the internal one otherwise. insert may return null, which
        // openCamera treats as having no target.
        return if (status == Environment.MEDIA_MOUNTED) {
            context.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
            )
        } else {
            context.contentResolver.insert(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, values
            )
        }
    }

    /**
     * 创建用于保存视频的文件
     */
    private fun createVideoUri(): Uri? {
        val status = Environment.getExternalStorageState()
        val values = ContentValues()
        // Same split as createImageUri, but for the video collection.
        return if (status == Environment.MEDIA_MOUNTED) {
            context.contentResolver.insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values
            )
        } else {
            context.contentResolver.insert(
                MediaStore.Video.Media.INTERNAL_CONTENT_URI, values
            )
        }
    }

    /**
     * 创建用于保存图片的文件
     */
    private fun createImageFile(): File? {
        // 时间戳
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        // The timestamp has second resolution, so two captures within the same second get the same
        // name.
        val imageFileName = "$timeStamp.jpg"

        // 使用公共 Pictures 目录下的 mq 文件夹
        var storageDir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // Files go into an mq subfolder of the public Pictures directory; mkdir creates only that
        // last folder level.
        storageDir = File(storageDir.absolutePath + File.separator + "mq")
        if (!storageDir.exists()) {
            //判断文件夹是否存在
            storageDir.mkdir()
            //如果不存在，则创建一个文件夹
        }

        // 创建文件
        val imageFile = File(storageDir, imageFileName)
        // Returns null unless the storage holding the file is mounted. The file itself is not
        // created here; the capturing app writes it through the URI.
        val state = EnvironmentCompat.getStorageState(imageFile)
        return if (Environment.MEDIA_MOUNTED != state) {
            null
        } else imageFile
    }

    /**
     * 创建用于保存视频的文件
     */
    private fun createVideoFile(): File? {
        val locale = Locale.getDefault()
        // 时间戳
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", locale).format(Date())
        // Mirrors createImageFile under public Movies, but the name is the bare timestamp with no
        // extension.
        var storageDir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        storageDir = File(storageDir.absolutePath + File.separator + "mq")
        if (!storageDir.exists()) {
            //判断文件夹是否存在
            storageDir.mkdir()
            //如果不存在，则创建一个文件夹
        }

        // 创建文件
        val videoFile = File(storageDir, timeStamp)
        val state = EnvironmentCompat.getStorageState(videoFile)
        return if (Environment.MEDIA_MOUNTED != state) {
            null
        } else videoFile
    }
}
