/*
 * Caches typefaces from the assets by path, so every screen asking for the same font gets the same
 * object.
 */
package common

import android.content.Context
import android.graphics.Typeface

object FontLoader {
    private val fonts = HashMap<String, Typeface>()

    /**
     * The typeface at path in the assets, kept once loaded. A font that can't be read falls back to
     * the default typeface instead of throwing.
     */
    fun load(path: String, context: Context): Typeface {
        fonts[path]?.let { return it }
        return try {
            Typeface.createFromAsset(context.assets, path).also { fonts[path] = it }
        } catch (e: Exception) {
            // Only a successful load is cached, so a failing path is tried again on every call.
            Typeface.DEFAULT
        }
    }
}
