/*
 * Downloads an HLS playlist into one file on its own worker thread, reporting to a TaskListener:
 * onStart first, then onProgress after each part, and onError on failure unless the task was
 * stopped. The worker reads the list, builds the ordered parts with their key address and IV, then
 * fetches, decrypts and writes the parts one by one. stop() only sets a flag, which the worker
 * checks before each part.
 */
package cn.wellalix.utils.m3u8

import app.core.util.task.TaskListener
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.math.BigInteger
import java.net.URL
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.concurrent.thread

/**
 * Downloads an HLS playlist into one file: a master list is followed to its first stream, then every part is
 * fetched in order (AES-128 parts are decrypted) and appended to [file]. A stopped task ends without an error.
 */
class M3u8Task(val url: String, val headers: Map<String, String>, val file: File, val listener: TaskListener) {
    /**
     * Volatile because stop() is called from a thread other than the worker.
     */
    @Volatile
    var stopped = false

    fun start() {
        thread { run() }
    }

    fun stop() {
        stopped = true
    }

    private fun run() {
        try {
            listener.onStart(this)
            var listUrl = url
            var lines = get(listUrl).decodeToString().lines().map { it.trim() }
            val stream = lines.indexOfFirst { it.startsWith("#EXT-X-STREAM-INF") }
            if (stream >= 0) {
                // The stream address is the first non-empty, non-tag line after the tag, resolved
                // against the list address; if there is none, first throws and onError is called.
                listUrl = URL(URL(listUrl), lines.drop(stream + 1).first { it.isNotEmpty() && !it.startsWith("#") }).toString()
                lines = get(listUrl).decodeToString().lines().map { it.trim() }
            }
            // Each part with the key and IV in force for it; without an IV the part's sequence number is used.
            var sequence = lines.firstOrNull { it.startsWith("#EXT-X-MEDIA-SEQUENCE:") }?.substringAfter(':')?.toLongOrNull() ?: 0L
            var key: String? = null
            var iv: String? = null
            val parts = mutableListOf<Triple<String, String?, ByteArray>>()
            for (line in lines) {
                if (line.startsWith("#EXT-X-KEY:")) {
                    // A key tag with any method other than AES-128 clears the key, so the parts
                    // after it are written unchanged.
                    key = if (line.contains("METHOD=AES-128")) Regex("URI=\"([^\"]+)\"").find(line)?.groupValues?.get(1) else null
                    iv = Regex("IV=0[xX]([0-9a-fA-F]+)").find(line)?.groupValues?.get(1)
                } else if (line.isNotEmpty() && !line.startsWith("#")) {
                    // Without an IV, sequence 5 gives the byte array [5], which is padded below to
                    // 15 zero bytes followed by 5; takeLast(16) drops the extra sign byte
                    // BigInteger adds for a 128-bit value.
                    val ivBytes = BigInteger(iv ?: sequence.toString(16), 16).toByteArray().takeLast(16).toByteArray()
                    parts.add(Triple(URL(URL(listUrl), line).toString(), key?.let { URL(URL(listUrl), it).toString() }, ByteArray(16 - ivBytes.size) + ivBytes))
                    sequence++
                }
            }
            if (parts.isEmpty()) throw IOException("no media in $listUrl")
            val keys = HashMap<String, ByteArray>()
            file.parentFile?.mkdirs()
            // The file is overwritten from its start, not appended.
            FileOutputStream(file).use { out ->
                parts.forEachIndexed { i, (partUrl, keyUrl, ivBytes) ->
                    if (stopped) return
                    var data = get(partUrl)
                    if (keyUrl != null) {
                        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                        // Each key is fetched once per address and then cached; the padding is
                        // removed by doFinal.
                        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(keys.getOrPut(keyUrl) { get(keyUrl) }, "AES"), IvParameterSpec(ivBytes))
                        data = cipher.doFinal(data)
                    }
                    out.write(data)
                    // Progress counts parts: the third of ten parts reports 3 and 10.
                    listener.onProgress(this, i + 1, parts.size)
                }
            }
        } catch (e: Exception) {
            // Errors after stop() are not reported.
            if (!stopped) listener.onError(this, e.toString())
        }
    }

    private fun get(partUrl: String): ByteArray {
        val request = Request.Builder().url(partUrl).apply { headers.forEach { (k, v) -> header(k, v) } }.build()
        client.newCall(request).execute().use {
            if (!it.isSuccessful) throw IOException("HTTP ${it.code}: $partUrl")
            return it.body!!.bytes()
        }
    }

    companion object {
        /**
         * One client is shared by all tasks.
         */
        private val client = OkHttpClient()
    }
}
