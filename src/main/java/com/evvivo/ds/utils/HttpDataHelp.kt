/*
 * Provides blocking HTTP helpers that share one lazily built OkHttp client with 20-second connect,
 * read and write timeouts and retry on connection failure. GET requests go through decodeToUrl to
 * append URL-encoded query parameters, with a CacheControl that either accepts stale data up to
 * cacheMinutes or forces revalidation; getContent repeats the request while it gets blank results.
 * postContent sends form fields, and postFile sends a multipart form in which File values become
 * file parts. getLastModify instead uses HttpURLConnection to read the Last-Modified header.
 * Errors are printed and returned as null, and every call blocks the calling thread.
 */
package com.evvivo.ds.utils

import android.text.TextUtils
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import kotlin.math.max
import okhttp3.CacheControl
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

object HttpDataHelp {

    /*请求超时时间(秒)*/
    private const val TIME_OUT = 20L

    /*默认缓存时间(分钟)*/
    private const val CACHE_DEFAULT = 30

    /*请求体文本格式对象*/
    private val JSON = MediaType.parse("application/json; charset=utf-8")

    /*文本编码集*/
    private const val CHARSET_NAME = "UTF-8"

    /**
     * Built on first access; Kotlin's default lazy is synchronized, so concurrent first calls
     * share one instance.
     */
    val CLIENT: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT, TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()
    }

    fun download(fromUrl: String, saveTo: String){

    }

    /**
     * 获取响应资源最后修改时间<尽量不要再UI线程调用>
     * @param fromUrl 响应资源地址
     * @return 最后修改时间
     */
    fun getLastModify(fromUrl: String): String? =
        try {
            val connection = URL(fromUrl).openConnection()
                    as HttpURLConnection
            connection.apply {
                setRequestProperty("Accept-Ranges", "bytes")
                setRequestProperty("Cache-Control", "no-cache")
                // Asks for the whole resource as a range, so a 206 Partial Content reply is
                // expected as well as 200.
                setRequestProperty("RANGE", "bytes=0-")
                readTimeout = 20000
                connectTimeout = 20000
                connect()
            }

            val responseCode = connection.responseCode
            // Only 200 to 206 count as success; a redirect or error status returns null without
            // reading headers.
            if (responseCode in 200..206) getLastModify(connection)
            else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    private fun getLastModify(connection: HttpURLConnection): String?{
        var lastModify: String? = null
        // Header names are compared case-insensitively, and the empty or null key that
        // HttpURLConnection uses for the status line is skipped.
        for (key in connection.headerFields.keys) {
            if (TextUtils.isEmpty(key))
                continue
            if (key.equals("Last-Modified", true)) {
                lastModify = connection.getHeaderField(key).trim()
                break
            }
        }
        return lastModify
    }

    /**
     * 获取字符串形式的响应资源
     * @param url 响应资源地址
     * @param fromCache 是否读取缓存（true：读取"CACHE_DEFAULT"分钟内缓存）
     * @return 响应数据
     */
    fun getContent(url: String, fromCache: Boolean = false): String? =
        get(url, null, if (fromCache) CACHE_DEFAULT else 0)

    /**
     * 获取字符串形式的响应资源
     * @param url 响应资源地址
     * @param params 请求参数
     * @param cacheMinutes 缓存时间（0：不缓存 默认:CACHE_DEFAULT分钟内读取缓存数据）
     * @param retryTime 重试次数（0：不重试）
     * @return 响应数据
     */
    fun getContent(
        url: String,
        params: HashMap<String, String>? = null,
        cacheMinutes: Int = CACHE_DEFAULT,
        retryTime: Int = 1
    ): String? {
        // Runs retryTime + 1 attempts, stopping at the first non-blank body; retryTime 1 gives 2
        // tries, and a negative value is clamped to 0, giving 1 try.
        for (i in 0 until max(retryTime, 0) + 1) {
            val result = get(url, params, cacheMinutes)
            if (!result.isNullOrBlank())
                return result
        }
        return null
    }

    /**
     * 获取字符串形式的响应资源<内部相应使用>
     * @param url 响应资源地址
     * @param params 请求参数
     * @param cacheMinutes 缓存时间（0：不缓存 默认:CACHE_DEFAULT分钟内读取缓存数据）
     * @return 响应数据
     */
    private fun get(url: String?, params: HashMap<String, String>? = null, cacheMinutes: Int = CACHE_DEFAULT): String? =
        if (url.isNullOrEmpty()) {
            null
        } else {
            // Query parameters are encoded into the URL, since a GET request here carries no body.
            val _url = decodeToUrl(url.trim(), params)

            val cacheControl = CacheControl.Builder()
            // With cacheMinutes 30, a cached reply up to 30 minutes stale may be used; 0 or less
            // sends no-cache, which makes the server revalidate.
            if (cacheMinutes > 0)
                cacheControl.maxStale(cacheMinutes, TimeUnit.MINUTES)
            else
                cacheControl.noCache()

            val request = Request.Builder()
                .url(_url)
                .cacheControl(cacheControl.build())
                .build()

            var reponse: Response? = null
            try {
                reponse = CLIENT.newCall(request).execute()
                // Returns the body text for any status code, including error pages, because
                // execute only throws on transport failure.
                reponse?.body()?.string()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } finally {
                // The response is closed in finally after the body has been read, on both success
                // and failure.
                reponse?.close()
            }
        }

    /**
     * POST方式向服务器请求数据
     * @param url 请求资源地址
     * @param params 请求参数
     * @return 响应数据
     */
    fun postContent(url: String?, params: HashMap<String, String>? = null): String? =
        if (url.isNullOrEmpty() || url.isNullOrBlank())
            /**
             * A null, empty or whitespace-only URL returns null without a request.
             */
            null
        else {
            val body = FormBody.Builder()
                .apply {
                    if (params != null && params.size > 0)
                        for ((key, value) in params)
                            // Each value is added as a plain form field; FormBody handles the form
                            // encoding.
                            add(key, "$value")
                }.build()

            val request = Request.Builder()
                .url(url.trim())
                .post(body)
                .build()

            val reponse = try {
                CLIENT.newCall(request).execute()
            } catch (e: Exception) {
                e.printStackTrace()
                // Leaves postContent at once, so a failed call never reaches the body read below.
                return null
            }

            // The body is read as text whatever the status code, and the response is closed in
            // finally.
            reponse?.let {
                try {
                    it.body()?.string()
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                } finally {
                    it.close()
                }
            }
        }

    /**
     * 编码请求参数
     * @param url 请求资源地址
     * @param params 请求参数
     * @return 最终请求资源地址
     */
    private fun decodeToUrl(url: String, params: HashMap<String, String>?): String {
        // Null or empty params leave the URL unchanged.
        return if (params != null && params.size > 0) {
            val paramStr = StringBuilder().apply {
                var count = 0
                for (key in params.keys) {
                    if (count > 0)
                        append("&")
                    append(String.format("%s=%s", key, getEncode(params[key])))
                    count++
                }
            }.toString()
            if (url.contains("?"))
                String.format("%s&%s", url.trim(), paramStr)
            else
                String.format("%s?%s", url.trim(), paramStr)
        } else {
            url
        }
    }

    /**
     * 编码文字
     * @param str 源文字
     * @return 编码后文字
     */
    private fun getEncode(str: String?): String? {
        return try {
            // A null value makes URLEncoder throw; the catch returns it unchanged, and
            // String.format then writes "null".
            URLEncoder.encode(str, CHARSET_NAME)
        } catch (e: Exception) {
            str
        }
    }

    /**
     * 上传文件至某服务器
     * @param url 请求资源地址
     * @param paramsMap 请求参数（值为File时按文件上传）
     * @return 响应数据
     */
    fun postFile(url: String?, paramsMap: HashMap<String, Any>): String? =
        try {
            val builder = MultipartBody.Builder()
            builder.setType(MultipartBody.FORM)

            // map 里面是请求中所需要的 key 和 value
            for (key in paramsMap.keys) {
                val value = paramsMap[key]
                if (value is File) {
                    // A File is sent as a file part under its own name, with no media type set.
                    builder.addFormDataPart(
                        key,
                        value.name,
                        RequestBody.create(null, value)
                    )
                } else {
                    // Every other value is sent as its toString text, so a null value is sent as
                    // "null".
                    builder.addFormDataPart(key, value.toString())
                }
            }
            val requestBody = builder.build()
            val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .build()
            // A null or malformed url, or a transport error, throws inside this try and ends as
            // null.
            CLIENT.newCall(request).execute()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }.let {
            // Null means no response was obtained; otherwise the body is read and the response is
            // closed in finally.
            if (it == null)
                null
            else{
                try {
                    it.body()?.string()
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                } finally {
                    it.close()
                }
            }
        }
}
