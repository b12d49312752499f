package unnamed

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.zhouyou.http.cache.converter.IDiskConverter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.lang.reflect.Type

/**
 * Writes cached answers as JSON and reads them back into the requested type, with Gson (so cached
 * beans need not be Serializable). A stream that cannot be read gives null, i.e. no cached answer.
 */
class CacheConverter(private val gson: Gson = Gson()) : IDiskConverter {

    override fun <T> load(source: InputStream, type: Type): T? {
        val reader = InputStreamReader(source, Charsets.UTF_8)
        try {
            return gson.fromJson<T>(reader, type)
        } catch (e: JsonParseException) {
            return null
        } finally {
            closeQuietly(reader)
        }
    }

    override fun writer(sink: OutputStream, data: Any?): Boolean {
        val writer = OutputStreamWriter(sink, Charsets.UTF_8)
        try {
            gson.toJson(data, writer)
            writer.flush()
            return true
        } catch (e: IOException) {
            return false
        } catch (e: RuntimeException) {
            return false
        } finally {
            closeQuietly(writer)
        }
    }

    private fun closeQuietly(closeable: java.io.Closeable) {
        try {
            closeable.close()
        } catch (ignored: IOException) {
        }
    }
}
