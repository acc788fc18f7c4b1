/*
 * Forwards the dictation's language and score calls to ProgressStore, so every screen shares one
 * set of stored values.
 */
package app.resources

import android.content.Context

import common.ProgressStore

/**
 * The dictation's names for the one store of points (common.ProgressStore).
 */
object ScoreManager {
    fun getLanguage(context: Context) = ProgressStore.getLanguage(context)

    fun getLaunchCount(context: Context) = ProgressStore.getPurchaseStatus(context)

    // The score of the stored language
    fun getScore(context: Context) = ProgressStore.getPoints(context)

    /**
     * Adds only to the points of the stored language; the running total is not touched.
     */
    fun addScore(context: Context, points: Int) = ProgressStore.addPoints(context, points)
}
