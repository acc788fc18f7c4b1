/*
 * Every call opens the private preferences file progress, where language defaults to en. Each
 * write uses apply, so it is saved in the background while later reads in this process already see
 * the new value.
 */
package common

import android.content.Context

/**
 * The one store of points, on SharedPreferences: the points per language, the running total, the
 * language, the purchase status and the completed letters.
 */
object ProgressStore {
    private fun prefs(context: Context) = context.getSharedPreferences("progress", Context.MODE_PRIVATE)

    fun getLanguage(context: Context): String = prefs(context).getString("language", "en")!!

    /**
     * Points are kept per language under points_<language>. Example: language uk reads points_uk,
     * and 0 if that key is absent.
     */
    fun getPoints(context: Context) = prefs(context).getInt("points_" + getLanguage(context), 0)

    fun addPoints(context: Context, points: Int) {
        // Reads, adds and writes back. Example: with points_en at 40, adding 60 stores 100.
        prefs(context).edit().putInt("points_" + getLanguage(context), getPoints(context) + points).apply()
    }

    fun getTotalScore(context: Context) = prefs(context).getInt("total_score", 0)

    fun saveTotalScore(context: Context, total: Int) {
        prefs(context).edit().putInt("total_score", total).apply()
    }

    // 0 (unpaid) until a purchase is stored
    fun getPurchaseStatus(context: Context) = prefs(context).getInt("purchase_status", 0)

    fun getVisitCount(context: Context) = getPurchaseStatus(context)

    fun markLetterCompleted(context: Context, letter: String) {
        val completed = prefs(context).getStringSet("completed_letters", emptySet())!!
        // completed + letter builds a new set and leaves the set read unchanged; a letter already
        // present changes nothing.
        prefs(context).edit().putStringSet("completed_letters", completed + letter).apply()
    }
}
