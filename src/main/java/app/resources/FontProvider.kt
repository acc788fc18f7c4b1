/*
 * Forwards font requests to FontLoader, which keeps each loaded typeface by its path.
 */
package app.resources

import android.content.Context

import common.FontLoader

object FontProvider {
    fun getTypeface(path: String, context: Context) = FontLoader.load(path, context)
}
