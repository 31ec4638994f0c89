/*
 * Models the data for one post to publish as a sealed hierarchy with three variants: Image carries
 * an array of media strings, Video a single media string, and Text carries none. Each variant is a
 * data class that overrides every shared open property and writes its own equals and hashCode.
 * This makes the IntArray identity and Image's media array compare by their elements rather than
 * by reference. Every property is a var and feeds hashCode, so an instance stored in a hash-based
 * set or map must not be changed afterwards.
 */
package com.fenratix.ui.publish.helper

/**
 * Each subclass overrides every open property, so reads and writes go to the subclass's own
 * backing fields. The values passed up here only initialise the superclass's fields, which stay
 * hidden behind those overrides. The id defaults to null when it is left out.
 */
sealed class PublishContent(
    open var longitude: String,
    open var latitude: String,
    open var address: String,
    open var content: String,
    open var title: String,
    open var mobile: Long,
    open var i_pay: Int?,
    open var sex: Int?,
    open var identity: IntArray?,
    open var remark: String?,
    open var id: String? = null
) {
    /**
     * The media array is part of equality and hashing, element by element.
     */
    data class Image(
        override var longitude: String,
        override var latitude: String,
        override var address: String,
        override var content: String,
        override var title: String,
        override var mobile: Long,
        override var i_pay: Int?,
        override var sex: Int?,
        override var identity: IntArray?,
        var media: Array<String>,
        override var remark: String?,
        override var id: String? = null
    ) : PublishContent(
        longitude,
        latitude,
        address,
        content,
        title,
        mobile,
        i_pay,
        sex,
        identity,
        remark,
        id
    ) {
        // Arrays are compared by content
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Comparing javaClass instead of using is means an Image never equals a Text or Video,
            // even when all shared fields match. When other is null, other?.javaClass is null, so
            // the check returns false.
            if (javaClass != other?.javaClass) return false

            other as Image

            if (longitude != other.longitude) return false
            if (latitude != other.latitude) return false
            if (address != other.address) return false
            if (content != other.content) return false
            if (title != other.title) return false
            if (mobile != other.mobile) return false
            if (i_pay != other.i_pay) return false
            if (sex != other.sex) return false
            // Two null identities count as equal and a single null makes the objects unequal.
            // Otherwise the arrays are compared element by element, so two separate intArrayOf(1,
            // 2) instances match.
            if (identity != null) {
                if (other.identity == null) return false
                // The !! is needed because a var property cannot be smart-cast after the null
                // checks above.
                if (!identity!!.contentEquals(other.identity!!)) return false
            } else if (other.identity != null) return false
            // Order matters: an array of "a", "b" does not equal one of "b", "a".
            if (!media.contentEquals(other.media)) return false
            if (remark != other.remark) return false
            return id == other.id
        }

        /**
         * The hash uses the same fields as equals and hashes the arrays by content, so instances
         * that are equal get the same hash. Multiplying by 31 at each step makes the result depend
         * on the order of the fields.
         */
        override fun hashCode(): Int {
            var result = longitude.hashCode()
            result = 31 * result + latitude.hashCode()
            result = 31 * result + address.hashCode()
            result = 31 * result + content.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + mobile.hashCode()
            // A null i_pay or sex adds 0, the same as the value 0, so the two share a hash; equals
            // still tells them apart.
            result = 31 * result + (i_pay ?: 0)
            result = 31 * result + (sex ?: 0)
            // contentHashCode pairs with contentEquals, so equal identity arrays give the same
            // hash.
            result = 31 * result + (identity?.contentHashCode() ?: 0)
            result = 31 * result + media.contentHashCode()
            result = 31 * result + (remark?.hashCode() ?: 0)
            result = 31 * result + (id?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Text holds only the shared fields, so they alone decide equality and hashing.
     */
    data class Text(
        override var longitude: String,
        override var latitude: String,
        override var address: String,
        override var content: String,
        override var title: String,
        override var mobile: Long,
        override var i_pay: Int?,
        override var sex: Int?,
        override var identity: IntArray?,
        override var remark: String?,
        override var id: String? = null
    ) : PublishContent(
        longitude,
        latitude,
        address,
        content,
        title,
        mobile,
        i_pay,
        sex,
        identity,
        remark,
        id
    ) {
        // Arrays are compared by content
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // As in Image, a different runtime class or a null makes the result false.
            if (javaClass != other?.javaClass) return false

            other as Text

            if (longitude != other.longitude) return false
            if (latitude != other.latitude) return false
            if (address != other.address) return false
            if (content != other.content) return false
            if (title != other.title) return false
            if (mobile != other.mobile) return false
            if (i_pay != other.i_pay) return false
            if (sex != other.sex) return false
            // identity uses the same null-aware content comparison as in Image.
            if (identity != null) {
                if (other.identity == null) return false
                if (!identity!!.contentEquals(other.identity!!)) return false
            } else if (other.identity != null) return false
            if (remark != other.remark) return false
            return id == other.id
        }

        override fun hashCode(): Int {
            var result = longitude.hashCode()
            result = 31 * result + latitude.hashCode()
            result = 31 * result + address.hashCode()
            result = 31 * result + content.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + mobile.hashCode()
            result = 31 * result + (i_pay ?: 0)
            result = 31 * result + (sex ?: 0)
            // This matches the content comparison of identity in equals.
            result = 31 * result + (identity?.contentHashCode() ?: 0)
            result = 31 * result + (remark?.hashCode() ?: 0)
            result = 31 * result + (id?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Here media is a single String, so plain equality and hashCode are enough for it.
     */
    data class Video(
        override var longitude: String,
        override var latitude: String,
        override var address: String,
        override var content: String,
        override var title: String,
        override var mobile: Long,
        override var i_pay: Int?,
        override var sex: Int?,
        override var identity: IntArray?,
        var media: String,
        override var remark: String?,
        override var id: String? = null
    ) : PublishContent(
        longitude,
        latitude,
        address,
        content,
        title,
        mobile,
        i_pay,
        sex,
        identity,
        remark,
        id
    ) {
        // Arrays are compared by content
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // The exact class check keeps a Video from ever equalling an Image that has the same
            // shared fields.
            if (javaClass != other?.javaClass) return false

            other as Video

            if (longitude != other.longitude) return false
            if (latitude != other.latitude) return false
            if (address != other.address) return false
            if (content != other.content) return false
            if (title != other.title) return false
            if (mobile != other.mobile) return false
            if (i_pay != other.i_pay) return false
            if (sex != other.sex) return false
            if (identity != null) {
                if (other.identity == null) return false
                if (!identity!!.contentEquals(other.identity!!)) return false
            } else if (other.identity != null) return false
            // Strings compare by value, so no content helper is needed here, unlike Image's array.
            if (media != other.media) return false
            if (remark != other.remark) return false
            return id == other.id
        }

        override fun hashCode(): Int {
            var result = longitude.hashCode()
            result = 31 * result + latitude.hashCode()
            result = 31 * result + address.hashCode()
            result = 31 * result + content.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + mobile.hashCode()
            result = 31 * result + (i_pay ?: 0)
            result = 31 * result + (sex ?: 0)
            result = 31 * result + (identity?.contentHashCode() ?: 0)
            // The media string's own hashCode matches the != check in equals.
            result = 31 * result + media.hashCode()
            result = 31 * result + (remark?.hashCode() ?: 0)
            result = 31 * result + (id?.hashCode() ?: 0)
            return result
        }
    }
}
