/*
 * Connects the Android system clipboard to Flutter through a method channel named
 * "clipboard_plus". The companion object holds static helpers that inspect the primary clip, and
 * onMethodCall uses the incoming method name to choose between these helpers and inline code.
 * onAttachedToEngine must run before any call, because the channel and the context are lateinit
 * and are set only there. Every call fetches the ClipboardManager again, so each answer reflects
 * the clipboard at that moment.
 */
package clipboard

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.util.Patterns
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.ByteArrayOutputStream

class ClipboardPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    companion object {
        @JvmStatic
        fun getClipboardText(clipboard: ClipboardManager): String? {
            // An empty clipboard returns null before the clip is read. Only the first item is
            // used, and an item without text, such as one holding only a URI, also gives null.
            if (!clipboard.hasPrimaryClip()) return null
            val clip = clipboard.primaryClip ?: return null
            if (clip.itemCount == 0) return null
            return clip.getItemAt(0).text?.toString()
        }

        @JvmStatic
        fun hasUrlInClipboard(clipboard: ClipboardManager): Boolean {
            if (!clipboard.hasPrimaryClip()) return false
            val description = clipboard.primaryClipDescription ?: return false

            val apiLevel = Build.VERSION.SDK_INT

            // A URI-list MIME type counts as a URL without the content being examined.
            if (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_URILIST)) return true

            if (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                // On Android 12 and above, once classification is complete, the answer comes from
                // the score alone and the text is never read. For example, a score of 0.5 gives
                // true and 0.49 gives false.
                if (apiLevel >= Build.VERSION_CODES.S &&
                    description.classificationStatus == ClipDescription.CLASSIFICATION_COMPLETE
                ) {
                    return ClipboardConfidence.score(description) >= 0.5f
                }
                // Fallback: WEB_URL must match the whole trimmed text. Surrounding whitespace is
                // accepted, but any extra words make the result false.
                val text = getClipboardText(clipboard)?.trim() ?: return false
                return text.isNotEmpty() && Patterns.WEB_URL.matcher(text).matches()
            }

            // Clips with only other MIME types, such as HTML alone, give false.
            return false
        }

        @JvmStatic
        fun hasImageInClipboard(clipboard: ClipboardManager): Boolean {
            if (!clipboard.hasPrimaryClip()) return false
            val description = clipboard.primaryClipDescription ?: return false

            // Any MIME type with the "image/" prefix counts, for example image/png or image/jpeg.
            for (i in 0 until description.mimeTypeCount) {
                val mimeType = description.getMimeType(i)
                if (mimeType.startsWith("image/")) return true
            }
            return false
        }
    }

    /**
     * Reading channel or context before onAttachedToEngine throws
     * UninitializedPropertyAccessException.
     */
    lateinit var channel: MethodChannel
    lateinit var context: Context

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "clipboard_plus")
        channel.setMethodCallHandler(this)
        // The application context supplies both the clipboard service and the content resolver
        // used by getImage.
        context = flutterPluginBinding.applicationContext
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        when (call.method) {
            "getUrl" -> {
                // Unlike hasUrls, this path does not trim the text and ignores URI lists and
                // classification. A URL with trailing whitespace therefore returns null here,
                // while hasUrls may report true.
                val text = getClipboardText(clipboard)
                if (text != null && Patterns.WEB_URL.matcher(text).matches()) {
                    result.success(text)
                } else {
                    result.success(null)
                }
            }
            "hasUrls" -> {
                result.success(hasUrlInClipboard(clipboard))
            }
            "getContentTypes" -> {
                // hasStrings is true for either plain text or HTML.
                val hasStrings = clipboard.hasPrimaryClip()
                        && clipboard.primaryClipDescription.let {
                    it != null && (it.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)
                            || it.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML))
                }
                result.success(mapOf(
                    "hasUrls" to hasUrlInClipboard(clipboard),
                    "hasStrings" to hasStrings,
                    "hasImages" to hasImageInClipboard(clipboard),
                    "hasColors" to false,
                ))
            }
            "clear" -> {
                // clearPrimaryClip exists only from API 28. Below that, the clip is replaced with
                // an empty plain-text clip, so hasPrimaryClip still reports true afterwards.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    clipboard.clearPrimaryClip()
                } else {
                    clipboard.setPrimaryClip(ClipData.newPlainText("", ""))
                }
                result.success(null)
            }
            "getImage" -> {
                // This stays null unless every step succeeds, so the result is null when there is
                // no clip, no URI, no stream, or undecodable data.
                var imageBytes: ByteArray? = null
                if (clipboard.hasPrimaryClip()) {
                    val clip = clipboard.primaryClip
                    if (clip != null && clip.itemCount > 0) {
                        val uri: Uri? = clip.getItemAt(0).uri
                        if (uri != null) {
                            try {
                                // openInputStream may throw, for example when the URI is missing
                                // or access is denied. The catch below handles this.
                                val stream = context.contentResolver.openInputStream(uri)
                                if (stream != null) {
                                    val bitmap = BitmapFactory.decodeStream(stream)
                                    stream.close()
                                    if (bitmap != null) {
                                        val outputStream = ByteArrayOutputStream()
                                        // The image is re-encoded as PNG whatever its source
                                        // format; PNG is lossless, so the quality value of 100 has
                                        // no effect.
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                                        imageBytes = outputStream.toByteArray()
                                    }
                                }
                            } catch (e: Exception) {
                                // After a failure the stack trace is printed, and the result still
                                // succeeds with null.
                                e.printStackTrace()
                            }
                        }
                    }
                }
                result.success(imageBytes)
            }
            "hasImages" -> {
                result.success(hasImageInClipboard(clipboard))
            }
            "hasColors" -> {
                result.success(false)
            }
            else -> result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handler is removed, so later messages on the channel are no longer dispatched
        // here.
        channel.setMethodCallHandler(null)
    }
}
