/*
 * Builds a Volley GET request that decodes the response body as UTF-8 and sends fixed browser-like
 * headers.
 */
package com.torranex.minitv

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.StringRequest

internal class ChannelListRequest(
    url: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(Method.GET, url, listener, errorListener) {
    override fun parseNetworkResponse(response: NetworkResponse?): Response<String> {
        // A null response or body decodes to an empty string, and any charset the server declares
        // is ignored.
        val parsed = String(response?.data ?: ByteArray(0), Charsets.UTF_8)
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response))
    }

    /**
     * A new map is built on each call, so every request carries exactly these two headers.
     */
    override fun getHeaders(): MutableMap<String, String> = hashMapOf(
        "User-Agent" to "Mozilla/5.0 (Android; Mobile)",
        "Accept" to "application/json, text/plain, */*"
    )
}
