/*
 * Sends a multipart/form-data POST and returns the response body. The constructor opens the
 * connection and its output stream; addFormField then streams each part, and execute writes the
 * closing boundary, reads the body of a 200 response and disconnects. Calls must follow that
 * order, and an instance serves a single request.
 */
package com.garnelix.britero.data.utils

import java.io.IOException
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

class UrlRequest(
    url: URL,
    private val charset: String
) {
    /**
     * Random boundary separating the parts; the same value is announced in the Content-Type
     * header.
     */
    private val boundary = UUID.randomUUID().toString()

    private var connection: HttpURLConnection
    private var writer: PrintWriter
    private val lineFeed = "\r\n"

    init {
        connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.useCaches = false
        connection.doOutput = true
        connection.doInput = true
        connection.instanceFollowRedirects = true
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")

        // Obtaining the output stream connects, so the constructor itself can throw IOException.
        writer = PrintWriter(OutputStreamWriter(connection.outputStream, charset), false)
    }

    /**
     * Each part is the boundary line, its headers, a blank line, then the value.
     */
    fun addFormField(key: String, value: String, mimeType: String) {
        writer.append("--" + boundary).append(lineFeed)
        writer.append("Content-Disposition: form-data; name=\"$key\"").append(lineFeed)
        writer.append("Content-Type: $mimeType; charset=$charset").append(lineFeed)
        writer.append(lineFeed).append(value).append(lineFeed)
        writer.flush()
    }

    fun execute(): ByteArray {
        writer.append(lineFeed).flush()
        writer.append(lineFeed).append("--$boundary--").append(lineFeed)
        writer.close()

        // checks server's status code first
        try {
            // HttpURLConnection's inputStream already throws for error statuses; other non-200
            // codes reach the explicit IOException.
            return connection.inputStream.use {
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    it.readBytes()
                } else {
                    throw IOException("Server error: ${connection.responseCode} [${connection.responseMessage}]")
                }
            }
        } finally {
            try {
                connection.errorStream?.close()
            } catch (e: IOException) { }
            connection.disconnect()
        }
    }
}
