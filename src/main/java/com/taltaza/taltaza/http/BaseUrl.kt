package com.taltaza.taltaza.http

/**
 * Where the app's server is, and the pages and image suffixes built on it.
 *
 * The server address comes from a setting, the system property `taltaza.base.url` (default
 * `http://127.0.0.1:8080/`), read each time so a test can point the app at its own server before
 * the network is set up. It always ends with `/`: every request path is relative (`api/...`,
 * `live/...`, `room/...`, `anchor/...`, `h5/...`). The H5 pages are served by the same server.
 */
object BaseUrl {

    /** Name of the system property holding the server address. */
    const val BASE_URL_PROPERTY = "taltaza.base.url"

    private const val DEFAULT_BASE_URL = "http://127.0.0.1:8080/"

    /** The server address, ending with `/`. */
    @JvmStatic
    val BASE_URL: String
        get() {
            val url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL)!!.trim()
            return if (url.endsWith("/")) url else "$url/"
        }

    /** 用户协议 (user agreement) */
    @JvmStatic
    val h5_yhxy: String
        get() = BASE_URL + "h5/yhxy.html"

    /** 隐私政策 (privacy policy) */
    @JvmStatic
    val h5_agreement: String
        get() = BASE_URL + "h5/agreement.html"

    /** 平台须知 (platform notice) */
    @JvmStatic
    val ptxz: String
        get() = BASE_URL + "h5/ptxz.html"

    /** 主播协议 (anchor agreement), shown before applying as an anchor. */
    @JvmStatic
    val ANCHOR_AGREEMENT_URL: String
        get() = BASE_URL + "h5/anchorAgreement.html"

    /** Appended to avatar URLs for a thumbnail (Qiniu image-processing query; a plain file server ignores it). */
    const val AVATAR_SUFFIX = "?imageView2/0/w/300/h/300"

    /** Appended to photo-wall image URLs for a thumbnail, as [AVATAR_SUFFIX]. */
    const val FILE_END_URL = "?imageView2/0/w/400/h/400"
}
