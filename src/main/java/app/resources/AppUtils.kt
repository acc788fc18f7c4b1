/*
 * Gives the dictation screen its words, texts, animations and score calls, much of it by
 * forwarding to common.AppUtils. Words come from the assets' words data through loadWords and can
 * be joined with remote ones by mergeWords. The word service exists only after initialize has run,
 * and getWordService returns null before that. Score calls change the in-memory total of
 * common.AppUtils, which saveProgress then writes to ProgressStore.
 */
package app.resources

import android.content.Context
import android.media.MediaPlayer
import android.view.View

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

import wordservice.RemoteWordService

import kotlin.math.roundToInt

/**
 * The dictation's helpers. Where common.AppUtils does the thing already, the name here forwards to it.
 */
object AppUtils {
    private var wordService: PaidWordService? = null

    // Sets up the word service that getWordService returns.
    fun initialize(context: Context) {
        if (wordService == null) wordService = RemoteWordService()
    }

    fun getWordService() = wordService

    /**
     * Fields 1 to 3 of each row become text, picture key and sound key, and noAudio stays false;
     * topic "-" takes every row.
     */
    fun loadWords(context: Context, topic: String) =
        ArrayList(common.AppUtils.wordRows(context, topic).map { Word(it[1], it[2], it[3]) })

    // The local words, then the remote ones that they lack
    fun mergeWords(remote: List<Word>, local: List<Word>) = ArrayList((local + remote).distinctBy { it.text.trim().lowercase() })

    fun getTopicTitle(topic: Topic, language: String) = topic.displayName(language)

    fun getNextButtonText(language: String) = if (language == "uk") "Далі" else "Next"

    fun getNextTechnique() = Techniques.FadeOut

    /**
     * Example: 8 dp at density 2.75 is 22 px after rounding.
     */
    fun dpToPx(dp: Float, context: Context) = (dp * context.resources.displayMetrics.density).roundToInt()

    fun animateReward(view: View) {
        YoYo.with(Techniques.Tada).duration(1000).playOn(view)
    }

    fun configurePlayer(player: MediaPlayer?) = common.AppUtils.setupPlayer(player)

    fun getAdSize(context: Context) = common.AppUtils.adSize(context)

    fun getTotalScore() = common.AppUtils.getScore()

    fun setTotalScore(value: Int) = common.AppUtils.setScore(value)

    fun saveProgress(context: Context) = common.AppUtils.saveScore(context)
}
