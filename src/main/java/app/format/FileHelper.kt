/*
 * Groups file helpers around the app cache directory and content URIs. It creates and clears temp
 * files, copies a URI's bytes into a file, and reads a URI's display name and MIME type through
 * the content resolver. Files it creates or fills are marked with deleteOnExit.
 */
package app.format

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import app.core.FileCache
import java.io.File
import java.io.IOException
import java.util.UUID

object FileHelper {

    data class FileInfo(val filename: String, val mimeType: String)

    fun clearCache(context: Context): Boolean {
        return context.cacheDir.deleteRecursively()
    }

    fun createTempFile(
        context: Context,
        filename: String = UUID.randomUUID().toString(),
        suffix: String? = null
    ): File {
        // File.createTempFile needs a prefix of at least three characters, and a null suffix gives
        // ".tmp".
        val file = File.createTempFile(filename, suffix, context.cacheDir)
        file.deleteOnExit()
        return file
    }

    fun copyToCache(context: Context, uri: Uri): File? {
        return copyUriTo(context, uri, null)
    }

    fun copyUriTo(context: Context, uri: Uri, existingFile: File?): File? {
        // With no target file, the bytes are written to the FileCache instance's base file.
        val file = existingFile ?: FileCache.getInstance(context).baseFile
        try {
            val inputStream = context.contentResolver.openInputStream(uri)
            // The whole stream is read into memory. A null stream, or any exception during the
            // read or write, yields null.
            val bytes = inputStream?.use { it.readBytes() }
            if (bytes == null) {
                return null
            }
            file.writeBytes(bytes)
        } catch (e: Exception) {
            return null
        }
        file.deleteOnExit()
        return file
    }

    fun getDisplayName(context: Context, uri: Uri): String {
        val cursor = context.contentResolver.query(
            uri,
            null,
            null,
            null,
            null)

        cursor.use { _cursor ->
            if (_cursor == null || !_cursor.moveToFirst()) {
                throw IOException()
            }
            return _cursor.getString(_cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
        }
    }

    fun getMimeType(context: Context, uri: Uri): String? {
        return context.contentResolver.getType(uri)
    }

    fun stripExtension(filename: String): String {
        // Only the last extension is removed: "a.b.txt" becomes "a.b", and a name with no dot is
        // unchanged.
        return filename.replace("[.][^.]+$".toRegex(), "")
    }

    fun encodeHeaderValue(value: String): String {
        return Uri.encode(value)
    }
}
