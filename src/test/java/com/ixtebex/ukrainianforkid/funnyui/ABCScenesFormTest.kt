/*
 * Drives the ABC letter lesson screen under Robolectric, with the main looper's clock advanced by
 * hand through Host.idle. Each scene helper reaches its scene by replaying all the earlier ones in
 * order (scene1 to scene4, then award), tapping right answers with waits long enough for the
 * screen's timed steps. Private state such as scene3VocabList, scene3Index, correctCount and
 * player is read by reflection. The preferences file progress is the one ProgressStore uses, so
 * tests store language, total score and purchase status there before start.
 */
package com.ixtebex.ukrainianforkid.funnyui

import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import android.widget.Button
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import com.ixtebex.ukrainianforkid.Host
import com.ixtebex.ukrainianforkid.Host.idle
import com.ixtebex.ukrainianforkid.R
import common.AppUtils
import common.FontLoader
import common.VocabItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ABCScenesFormTest {
    /**
     * A getter, so each use opens the preferences of the current test's application.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("progress", 0)
    private lateinit var form: ABCScenesForm
    /**
     * The right-answer pickers compare against this letter; start sets it, so it always matches
     * the character extra.
     */
    private var letter = "м"

    @Before
    fun setUp() {
        Host.prepare()
    }

    /**
     * The audio_id extra is built from the character, so м gives abc_м; setup brings the activity
     * to resumed before the test goes on.
     */
    private fun start(character: String = "м") {
        letter = character
        form = Robolectric.buildActivity(ABCScenesForm::class.java,
            Intent().putExtra("character", character).putExtra("audio_id", "abc_$character")).setup().get()
    }

    /**
     * The tests see child 5 on opening (the review), 0 to 3 for the four games and 4 for the
     * award.
     */
    private fun scene() = form.findViewById<ViewFlipper>(R.id.viewFlipperAbcOutside).displayedChild

    private fun text(id: Int) = form.findViewById<TextView>(id).text.toString()

    private fun visible(id: Int) = form.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Lets ms pass after the click so the screen's delayed reaction has run before the next check.
     */
    private fun tap(view: View, ms: Long = 0) {
        view.performClick()
        idle(ms)
    }

    private fun tap(id: Int, ms: Long = 0) = tap(form.findViewById<View>(id), ms)

    /**
     * After opening, the review needs 2500 ms before its buttons show. The restart then takes 2000
     * ms to reach child 0.
     */
    private fun scene1() {
        idle(2500)
        tap(R.id.btnRestartCourse, 2000)
    }

    private fun scene1Letters() = listOf(R.id.txtScene11, R.id.txtScene12, R.id.txtScene13, R.id.txtScene14, R.id.txtScene15, R.id.txtScene16)
        .map { form.findViewById<Button>(it) }

    /**
     * The next letter to tap is the one that is shown and has tag 0; the scene1 test expects
     * exactly one such letter at a time.
     */
    private fun nextLetter() = scene1Letters().first { it.visibility == View.VISIBLE && it.tag == 0 }

    private fun scene2() {
        scene1()
        // Each letter gets 1600 ms so its timed reaction ends before the next tap.
        repeat(6) { tap(nextLetter(), 1600) }
        tap(R.id.btnScene1Continue, 3500)
    }

    /**
     * Pairs each chest image with the text view of its example letter by position, so imgGift21
     * goes with txtExample21 and so on.
     */
    private fun chests() = listOf(R.id.imgGift21, R.id.imgGift22, R.id.imgGift23, R.id.imgGift24)
        .zip(listOf(R.id.txtExample21, R.id.txtExample22, R.id.txtExample23, R.id.txtExample24))

    /**
     * right = true picks the chest whose text equals the letter, and false picks the first other
     * chest; first throws if nothing matches.
     */
    private fun pickChest(right: Boolean) = tap(chests().first { (text(it.second) == letter) == right }.first, 1800)

    /**
     * Plays six rounds, since the scene2 test expects Complete after six right picks.
     */
    private fun playChests() {
        repeat(6) {
            pickChest(true)
            idle(3500)
        }
        idle(1500)
    }

    private fun scene3() {
        scene2()
        playChests()
        tap(R.id.btnScene2Continue)
    }

    /**
     * Returns the current pair of the picture game: scene3VocabList indexed by scene3Index.
     */
    private fun pair() = ReflectionHelpers.getField<ArrayList<ABCScenesForm.VocabList>>(form, "scene3VocabList")[ReflectionHelpers.getField(form, "scene3Index")].vocabList

    /**
     * Picture 1 is tapped when whether the first word contains the letter equals right. Example:
     * letter м, a first word with м and right = false tap imgScene32.
     */
    private fun pickPicture(right: Boolean) =
        tap(if (pair()[0].word.contains(letter) == right) R.id.imgScene31 else R.id.imgScene32, 1000)

    private fun playPictures() {
        repeat(6) {
            pickPicture(true)
            idle(2100)
        }
        idle(3500)
    }

    private fun scene4() {
        scene3()
        playPictures()
        tap(R.id.btnScene3Continue, 100)
    }

    /**
     * Reads each grid cell's txtScene4 view; a GridView holds child views only for laid-out items.
     */
    private fun cells() = form.findViewById<GridView>(R.id.gridViewScene4).let { grid -> (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.txtScene4) } }

    /**
     * correctCount counts right cells tapped, each only once per the scene4 test.
     */
    private fun found() = ReflectionHelpers.getField<Int>(form, "correctCount")

    /**
     * Taps every cell showing the letter, waits for scene 4 to end and continues to the award.
     */
    private fun award() {
        scene4()
        cells().filter { it.text == letter }.forEach { tap(it, 100) }
        idle(4500)
        tap(R.id.btnScene4Continue)
    }

    /**
     * Returns the ShadowMediaPlayer state of the form's player field, which the tests expect to be
     * STARTED while a sound plays.
     */
    private fun playing() = shadowOf(ReflectionHelpers.getField<MediaPlayer>(form, "player")).state

    private fun gifts() = listOf(R.id.imgSceneReward1, R.id.imgSceneReward2, R.id.imgSceneReward3)

    /**
     * With uk stored, the lesson opens on the review in Ukrainian using FontLoader's font, and a
     * sound plays. Restart then leads to the first game.
     */
    @Test
    fun opensOnTheReviewOfTheLetterInTheStoredLanguage() {
        prefs.edit().putString("language", "uk").apply()
        // Clearing the cache makes the screen's load the first one, so assertSame holds only if
        // the screen got its typeface from FontLoader for this path.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FontLoader::class.java, "fonts").clear()
        start()
        assertEquals(5, scene())
        assertSame(FontLoader.load("fonts/Dosis-Bold.ttf", form), form.findViewById<TextView>(R.id.txtReviewText1).typeface)
        assertEquals("М", text(R.id.txtReviewText1))
        assertEquals("м", text(R.id.txtReviewText2))
        assertEquals("Грати знову", text(R.id.btnScene1Back))
        assertEquals(ShadowMediaPlayer.State.STARTED, playing())
        idle(2500)
        assertTrue(visible(R.id.imgBtnNextReview) && visible(R.id.btnRestartCourse))
        // Tapping next-review leaves the player STARTED.
        tap(R.id.imgBtnNextReview)
        assertEquals(ShadowMediaPlayer.State.STARTED, playing())
        // After 1000 ms the form still shows the review; 1000 ms more reaches child 0.
        tap(R.id.btnRestartCourse, 1000)
        assertEquals(5, scene())
        idle(1000)
        assertEquals(0, scene())
    }

    /**
     * Checks that scene 1 reveals its six letter buttons one by one and shows Continue only after
     * the last.
     */
    @Test
    fun scene1ShowsSixLettersOneAtATime() {
        start()
        scene1()
        repeat(6) {
            assertEquals(1, scene1Letters().count { it.visibility == View.VISIBLE && it.tag == 0 })
            assertFalse(visible(R.id.btnScene1Continue))
            nextLetter().performClick()
            assertEquals(ShadowMediaPlayer.State.STARTED, playing())
            idle(1600)
        }
        // Every letter button ends up showing the lesson letter in either case.
        assertTrue(scene1Letters().all { it.text.toString().lowercase() == letter })
        assertEquals("Complete", text(R.id.txtScene1Info))
        assertTrue(visible(R.id.btnScene1Continue))
    }

    /**
     * Checks that a wrong chest shows the retry text and six right chests complete scene 2.
     */
    @Test
    fun scene2TakesSixRightChestsAndContinuesToScene3() {
        start()
        scene2()
        assertEquals(1, scene())
        // Exactly one of the four chests holds the letter, so pickChest(false) always finds a
        // wrong chest.
        assertEquals(1, chests().count { text(it.second) == letter })
        pickChest(false)
        assertEquals("WRONG - TRY AGAIN", text(R.id.txtScene2Info))
        playChests()
        assertEquals("Complete", text(R.id.txtScene2Info))
        tap(R.id.btnScene2Continue)
        assertEquals(2, scene())
    }

    /**
     * Checks that scene 3 has six picture pairs with one right word each, and that a wrong pick
     * shows the retry text.
     */
    @Test
    fun scene3AsksSixPairsForThePictureWithTheLetter() {
        start()
        scene3()
        val pairs = ReflectionHelpers.getField<ArrayList<ABCScenesForm.VocabList>>(form, "scene3VocabList")
        assertEquals(6, pairs.size)
        // Each pair has exactly one word containing the letter.
        assertTrue(pairs.all { pair -> pair.vocabList.count { it.word.contains(letter) } == 1 })
        pickPicture(false)
        assertEquals("WRONG - TRY AGAIN", text(R.id.txtScene3Result))
        playPictures()
        assertEquals("Complete", text(R.id.txtScene3Result))
        tap(R.id.btnScene3Continue)
        assertEquals(3, scene())
    }

    /**
     * Uses о: the grid holds 35 cells, 7 of them the letter.
     */
    @Test
    fun scene4HidesSevenLettersAmongThirtyFiveAndCountsEachOnce() {
        start("о")
        scene4()
        assertEquals(35, cells().size)
        assertEquals(7, cells().count { it.text == "о" })
        // U+0400 to U+04FF is the Cyrillic block, so every cell is a single Cyrillic character.
        assertTrue(cells().all { it.text.single() in '\u0400'..'\u04ff' })
        val first = cells().first { it.text == "о" }
        // Tapping the same cell twice counts only once.
        tap(first, 100)
        tap(first, 100)
        assertEquals(1, found())
        cells().filter { it.text == "о" && it !== first }.forEach { tap(it, 100) }
        assertEquals(7, found())
        idle(4500)
        // Back resets correctCount to 0 and stays on child 3, the grid game.
        tap(R.id.btnScene4Back, 100)
        assertEquals(0, found())
        assertEquals(3, scene())
    }

    /**
     * Checks that one gift gives 30 to 60 points and a sticker, a second gift gives nothing, and
     * completing adds 60 and opens the congratulation screen.
     */
    @Test
    fun theAwardGivesOneStickerAndBonusAndCompletesTheLesson() {
        // BaseActivity loads this total of 100 into AppUtils at start, so the final 160 shows 60
        // added on completion.
        prefs.edit().putInt("total_score", 100).apply()
        start()
        award()
        assertEquals(4, scene())
        val before = prefs.getInt("points_en", 0)
        // The bonus is parsed from text such as +45 Points and must be added to points_en and
        // shown as the new sum.
        tap(gifts()[1], 3000)
        val bonus = text(R.id.txtBonusScore2).removePrefix("+").removeSuffix(" Points").toInt()
        assertTrue(bonus in 30..60 && visible(R.id.txtBonusScore2))
        assertEquals(before + bonus, prefs.getInt("points_en", 0))
        assertEquals((before + bonus).toString(), text(R.id.txtScrollScore))
        // The sticker added to the cloud storage is numbered 1 to 36.
        assertTrue(AppUtils.getCloudStorage()!!.stickers.last() in 1..36)
        // A second gift gives nothing: its bonus text stays hidden and the points are unchanged.
        tap(gifts()[0], 3000)
        assertFalse(visible(R.id.txtBonusScore1))
        assertEquals(before + bonus, prefs.getInt("points_en", 0))

        // Completing marks the letter done, adds 60 to the language's points and to the total, and
        // starts CongratCompletionForm with course_type 0 and the letter as its title.
        tap(R.id.btnCompleteLesson)
        assertTrue(prefs.getStringSet("completed_letters", null)!!.contains("м"))
        assertEquals(before + bonus + 60, prefs.getInt("points_en", 0))
        assertEquals(160, prefs.getInt("total_score", 0))
        val next = shadowOf(form).nextStartedActivity
        assertEquals(CongratCompletionForm::class.java.name, next.component!!.className)
        assertEquals(0, next.getIntExtra("course_type", -1))
        assertEquals("м", next.getStringExtra("course_title"))
    }

    /**
     * Each way out is tried on a fresh form: the exit image, the bar and the back key.
     */
    @Test
    fun exitTheBarAndBackCloseTheLesson() {
        start()
        tap(R.id.imgBtnExitApplication)
        assertTrue(form.isFinishing)
        start()
        tap(R.id.relFauxActionBar)
        assertTrue(form.isFinishing)
        start()
        form.onBackPressed()
        assertTrue(form.isFinishing)
    }

    /**
     * While unpaid, the banner's first child exists but is GONE; with purchase_status 1 the banner
     * has no child at all.
     */
    @Test
    fun whileUnpaidABannerIsAskedForAndHidesItself() {
        start()
        val banner = form.findViewById<LinearLayout>(R.id.linaBannerTop)
        assertEquals(View.GONE, banner.getChildAt(0).visibility)
        prefs.edit().putInt("purchase_status", 1).apply()
        start()
        assertEquals(0, form.findViewById<LinearLayout>(R.id.linaBannerTop).childCount)
    }

    @Test
    fun theCompletionScreenCongratulatesOnTheCourseAndCloses() {
        // The screen is built with its two extras only; its text view is the sole child of the
        // content frame.
        val done = Robolectric.buildActivity(CongratCompletionForm::class.java,
            Intent().putExtra("course_type", 0).putExtra("course_title", "м")).setup().get()
        val view = done.findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0) as TextView }
        assertTrue(view.text.contains("Congratulations") && view.text.contains("'м'"))
        view.performClick()
        assertTrue(done.isFinishing)
    }
}
