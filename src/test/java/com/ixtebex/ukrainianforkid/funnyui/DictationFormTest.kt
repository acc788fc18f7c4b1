/*
 * Robolectric tests of DictationForm: each builds the form with a "Topic" extra, taps its views,
 * moves time on with Host.idle, and checks both what the screen shows and private fields read by
 * reflection. Scores and the title language live in the "progress" preferences, which are written
 * before a form starts and read back after a correct word. Answers must also reach the word
 * service's answers list.
 */
package com.ixtebex.ukrainianforkid.funnyui

import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.resources.AppUtils
import app.resources.ViewIds
import app.resources.Word
import com.ixtebex.ukrainianforkid.Host
import com.ixtebex.ukrainianforkid.Host.idle
import org.apmem.tools.layouts.FlowLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import wordservice.RemoteWordService

@RunWith(RobolectricTestRunner::class)
class DictationFormTest {
    /**
     * A getter, so each use fetches the file again from the running test's application; mode 0 is
     * MODE_PRIVATE.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("progress", 0)

    @Before
    fun setUp() {
        Host.prepare()
    }

    private fun start(topic: String) =
        Robolectric.buildActivity(DictationForm::class.java, Intent().putExtra("Topic", topic)).setup().get()

    /**
     * Fields are read by name as strings, so renaming one in DictationForm breaks these tests only
     * at run time.
     */
    private fun DictationForm.words() = ReflectionHelpers.getField<ArrayList<Word>>(this, "words")

    private fun DictationForm.word() = words()[ReflectionHelpers.getField(this, "wordIndex")].text

    private fun DictationForm.playing() = ReflectionHelpers.getField<Boolean>(this, "isAudioPlaying")

    private fun DictationForm.letters() = findViewById<FlowLayout>(ViewIds.buttonsContainer).let { box -> (0 until box.childCount).map { box.getChildAt(it) as Button } }

    private fun DictationForm.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * tap runs idle after the click so posted work is done before asserting; press does not.
     */
    private fun DictationForm.tap(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Clicks the first enabled button with that letter; if none is left, first throws
     * NoSuchElementException.
     */
    private fun DictationForm.press(letter: Char) = letters().first { it.isEnabled && it.text == letter.toString() }.performClick()

    @Test
    fun opensWithTheTopicWordsMergedAndSixteenLetters() {
        val form = start("ANIMALS")
        assertEquals("Animals", form.text(ViewIds.txtTopic))
        val texts = form.words().map { it.text }
        assertEquals(texts.distinct(), texts)
        assertTrue(texts.containsAll(listOf("кіт", "пес", "лев", "сова", "вовк", "їжак", "жираф", "коза", "ведмідь", "заєць")))
        assertEquals(16, form.letters().size)
        val buttons = form.letters().map { it.text.toString() }.toMutableList()
        // Each letter of the word strikes one button off the list, so the sixteen buttons must
        // hold each letter as often as the word does: "ведмідь" needs two buttons reading "д".
        assertTrue(form.word().all { buttons.remove(it.toString()) })
        // The word's sound starts on opening and isAudioPlaying is false again within 300 ms;
        // Listen sets it again.
        assertTrue(form.playing())
        idle(300)
        assertFalse(form.playing())
        form.tap(ViewIds.btnListen)
        assertTrue(form.playing())
    }

    @Test
    fun titlesFollowTheStoredLanguage() {
        assertEquals("Everything", start("-").text(ViewIds.txtTopic))
        // The language is read when a form starts, so it is stored before the second form is
        // built.
        prefs.edit().putString("language", "uk").apply()
        val form = start("FOOD")
        assertEquals("Їжа", form.text(ViewIds.txtTopic))
        assertEquals("Далі", form.text(ViewIds.btnNext))
    }

    @Test
    fun theRightWordTurnsGreenScoresAndIsRecordedThenNextMovesOn() {
        // Seeds 3 points and a total of 10; a correct word adds 5 to each, giving 8 and 15 below.
        prefs.edit().putInt("points_en", 3).putInt("total_score", 10).apply()
        val form = start("FOOD")
        val word = form.word()
        word.forEach { form.press(it) }
        // The sound starts on the last letter itself, before any idle.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ReflectionHelpers.getField<MediaPlayer>(form, "player")).state)
        idle(300)
        assertEquals(View.VISIBLE, form.findViewById<View>(ViewIds.imgPicture).visibility)
        assertEquals(Color.rgb(40, 174, 51), form.findViewById<TextView>(ViewIds.textAnswer).currentTextColor)
        assertEquals("8", form.text(ViewIds.txtScore))
        assertEquals(8, prefs.getInt("points_en", 0))
        assertEquals(15, prefs.getInt("total_score", 0))
        // The answer reaches the word service as "food;<word>", with the topic in lower case.
        assertTrue((AppUtils.getWordService() as RemoteWordService).answers.contains("food;$word"))
        assertTrue(form.letters().none { it.isEnabled })
        assertEquals(View.VISIBLE, form.findViewById<View>(ViewIds.btnNext).visibility)

        // Next shows words[1], so the first word was index 0; the answer empties and Next hides
        // again.
        form.tap(ViewIds.btnNext)
        assertEquals(form.words()[1].text, form.word())
        assertEquals("", form.text(ViewIds.textAnswer))
        assertEquals(View.INVISIBLE, form.findViewById<View>(ViewIds.btnNext).visibility)
    }

    @Test
    fun clearTakesTheLastLetterBack() {
        val form = start("HOME")
        // Any button not showing the word's first letter will do; Clear gives its letter back and
        // re-enables it.
        val button = form.letters().first { it.text != form.word().substring(0, 1) }
        button.performClick()
        assertFalse(button.isEnabled)
        form.tap(ViewIds.btnClearAnswer)
        assertEquals("", form.text(ViewIds.textAnswer))
        assertTrue(button.isEnabled)
    }

    @Test
    fun helpAppearsAfterThreeSecondsAndPutsTheFirstLetterInFront() {
        val form = start("NATURE")
        val word = form.word()
        // Help shows between 2.9 s and 3.1 s after the form opens.
        idle(2900)
        assertEquals(View.INVISIBLE, form.findViewById<View>(ViewIds.relHelp).visibility)
        idle(200)
        assertEquals(View.VISIBLE, form.findViewById<View>(ViewIds.relHelp).visibility)
        form.tap(ViewIds.btnHelp)
        assertEquals("'" + word[0] + "' is the first letter", form.text(ViewIds.btnFirstLetter))
        // The second letter is pressed first, then the first-letter button puts the first letter
        // in front: for "річка" the answer reads "рі".
        form.press(word[1])
        form.tap(ViewIds.btnFirstLetter)
        assertEquals(word.substring(0, 2), form.text(ViewIds.textAnswer))
        form.tap(ViewIds.btnBack)
        assertTrue(form.isFinishing)
    }

    @Test
    fun clearAfterARevealedFirstLetterTurnsEveryLetterBackOn() {
        val form = start("NATURE")
        form.press(form.word()[1])
        form.tap(ViewIds.btnFirstLetter)
        // Two clears take back both the revealed first letter and the pressed one, after which no
        // letter button stays disabled.
        form.tap(ViewIds.btnClearAnswer)
        form.tap(ViewIds.btnClearAnswer)
        assertEquals("", form.text(ViewIds.textAnswer))
        assertTrue(form.letters().all { it.isEnabled })
    }

    @Test
    fun nextWrapsToTheFirstWordAfterTheLast() {
        val form = start("HOME")
        ReflectionHelpers.setField(form, "wordIndex", form.words().size - 1)
        form.tap(ViewIds.btnNext)
        assertEquals(form.words()[0].text, form.word())
    }

    @Test
    fun paddingDrawsFromTheWholeAlphabet() {
        val form = start("ANIMALS")
        val padded = HashSet<String>()
        // No ANIMALS word contains "х", so across sixty rounds it can only appear as padding drawn
        // from outside the word's own letters.
        repeat(60) {
            padded.addAll(form.letters().map { it.text.toString() })
            form.tap(ViewIds.btnNext)
        }
        assertTrue(padded.contains("х"))
    }

    @Test
    fun mergeKeepsTheLocalWordsAndAddsOnlyTheMissingRemoteOnes() {
        val local = listOf(Word("кіт", "kit", "kit"), Word("пес", "pes", "pes"))
        // " Кіт " matches the local "кіт" despite spaces and case and is dropped, the repeated
        // "лев" is added once, and local words stay first.
        val merged = AppUtils.mergeWords(listOf(Word(" Кіт ", "k", "k", true), Word("лев", "lev", "lev", true), Word("лев", "lev", "lev", true)), local)
        assertEquals(listOf("кіт", "пес", "лев"), merged.map { it.text })
    }
}
