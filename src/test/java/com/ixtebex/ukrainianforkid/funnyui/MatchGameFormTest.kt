/*
 * Robolectric tests of MatchGameForm: six ImageButton cards each carry an EKObject tag with a word
 * and flipped and matched flags. The tests flip cards by tapping, find a card's twin by comparing
 * words, and move time on with Host.idle. The player is read by reflection from the field
 * mediaPlayer. Scores come from the "progress" preferences seeded before the form starts, and
 * completing all three pairs leads to a timed result screen.
 */
package com.ixtebex.ukrainianforkid.funnyui

import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.ixtebex.ukrainianforkid.Host
import com.ixtebex.ukrainianforkid.Host.idle
import common.EKObject
import common.ViewIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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
class MatchGameFormTest {
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("progress", 0)

    @Before
    fun setUp() {
        Host.prepare()
    }

    private fun start(topic: String) =
        Robolectric.buildActivity(MatchGameForm::class.java, Intent().putExtra("Topic", topic)).setup().get()

    private fun tap(view: View) {
        view.performClick()
        idle()
    }

    private fun MatchGameForm.cards() = listOf(ViewIds.card1, ViewIds.card2, ViewIds.card3, ViewIds.card4, ViewIds.card5, ViewIds.card6)
        .map { findViewById<ImageButton>(it) }

    /**
     * The player is reached by its field name through reflection, and its state through
     * Robolectric's shadow.
     */
    private fun playing(form: MatchGameForm) = shadowOf(ReflectionHelpers.getField<MediaPlayer>(form, "mediaPlayer")).state

    private fun MatchGameForm.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun card(view: View) = view.tag as EKObject

    /**
     * !== compares identity, so the card passed in is never its own twin.
     */
    private fun twin(cards: List<View>, of: View) = cards.first { it !== of && card(it).word() == card(of).word() }

    /**
     * Matched cards are skipped, so each of the three pairs is tapped once.
     */
    private fun matchAll(form: MatchGameForm) {
        val cards = form.cards()
        for (first in cards) {
            if (!card(first).isMatched()) {
                tap(first)
                tap(twin(cards, first))
            }
        }
    }

    @Test
    fun dealsThreePairsOfTheTopicFaceDown() {
        prefs.edit().putInt("points_en", 7).apply()
        val form = start("-")
        val words = form.cards().map { card(it).word() }
        // Three distinct words, each on exactly two cards.
        assertEquals(3, words.distinct().size)
        assertTrue(words.groupingBy { it }.eachCount().values.all { it == 2 })
        assertTrue(form.cards().none { card(it).isFlipped() || card(it).isMatched() })
        assertEquals("Matching game", form.text(ViewIds.topicLabel))
        assertEquals("7", form.text(ViewIds.scoreLabel))

        val animals = start("ANIMALS")
        assertEquals("Animals", animals.text(ViewIds.topicLabel))
        // The set holds no word from RemoteWordService, so every animal card must come from these
        // eight.
        val topicWords = setOf("кіт", "пес", "лев", "сова", "вовк", "їжак", "жираф", "коза")
        assertTrue(animals.cards().all { card(it).word() in topicWords })
    }

    @Test
    fun aTapPlaysTheCardAndAPairStaysOpenWhileAMissTurnsDown() {
        val form = start("-")
        val cards = form.cards()
        val first = cards[0]
        // performClick without idle: the card's sound has already started at the click itself.
        first.performClick()
        assertEquals(ShadowMediaPlayer.State.STARTED, playing(form))
        // A second card with another word shows "WRONG!" and, once idle has run, both cards lie
        // face down.
        tap(cards.first { card(it).word() != card(first).word() })
        assertEquals("WRONG!", form.text(ViewIds.statusLabel))
        assertTrue(cards.none { card(it).isFlipped() })

        tap(first)
        tap(twin(cards, first))
        assertTrue(card(first).isMatched() && card(twin(cards, first)).isMatched())
        assertEquals("COMPLETED", form.text(ViewIds.statusLabel))
    }

    @Test
    fun tapsOnOpenOrMatchedCardsChangeNothing() {
        val form = start("-")
        val cards = form.cards()
        val first = cards[0]
        // A second tap on an open card leaves it open rather than turning it down.
        tap(first)
        tap(first)
        assertTrue(card(first).isFlipped())
        tap(twin(cards, first))
        assertTrue(card(first).isMatched())

        val other = cards.first { !card(it).isMatched() }
        tap(other)
        // Tapping the matched first card between the two taps changes nothing, so other still
        // pairs with its twin; four matched cards make two pairs.
        tap(first)
        tap(twin(cards, other))
        assertTrue(card(other).isMatched())
        assertEquals(2, cards.count { card(it).isMatched() } / 2)
    }

    @Test
    fun theThirdMatchShowsPlusThreeAndAgainDealsAnew() {
        // Seeds 10 points and a total of 20; the +3 bonus gives 13 and 23.
        prefs.edit().putInt("points_en", 10).putInt("total_score", 20).apply()
        val form = start("-")
        matchAll(form)
        // The result layout appears between 2.9 s and 3.05 s after the last match, with a sound,
        // and the overlay with the bonus one second later.
        idle(2900)
        assertNotEquals(View.VISIBLE, form.findViewById<View>(ViewIds.completedLayout).visibility)
        idle(150)
        assertEquals(View.VISIBLE, form.findViewById<View>(ViewIds.completedLayout).visibility)
        assertEquals(ShadowMediaPlayer.State.STARTED, playing(form))
        idle(1000)
        assertEquals(View.VISIBLE, form.findViewById<View>(ViewIds.completedOverlay).visibility)
        assertEquals("+3", form.text(ViewIds.bonusText))
        assertEquals("13", form.text(ViewIds.scoreLabel))
        assertEquals(13, prefs.getInt("points_en", 0))
        assertEquals(23, prefs.getInt("total_score", 0))

        // Again and Restart each deal fresh unmatched cards; Back and the home layout finish the
        // activity.
        tap(form.findViewById(ViewIds.againButton))
        assertEquals(View.INVISIBLE, form.findViewById<View>(ViewIds.completedLayout).visibility)
        assertTrue(form.cards().none { card(it).isMatched() })
        matchAll(form)
        tap(form.findViewById(ViewIds.restartButton))
        assertTrue(form.cards().none { card(it).isMatched() })
        tap(form.findViewById(ViewIds.backButton))
        assertTrue(form.isFinishing)
        val other = start("-")
        tap(other.findViewById(ViewIds.homeLayout))
        assertTrue(other.isFinishing)
    }

    @Test
    fun whileUnpaidABannerIsAskedForAndHidesItself() {
        // Unpaid, the container holds one ad view left GONE; with purchase_status 1 no view is
        // added at all.
        val banner = start("-").findViewById<LinearLayout>(ViewIds.adContainer)
        assertEquals(1, banner.childCount)
        assertEquals(View.GONE, banner.getChildAt(0).visibility)
        prefs.edit().putInt("purchase_status", 1).apply()
        assertEquals(0, start("-").findViewById<LinearLayout>(ViewIds.adContainer).childCount)
    }

    @Test
    fun aCopyHasFlagsOfItsOwn() {
        // copy() gives the copy flags of its own: setting them leaves the original unflipped and
        // unmatched, while the word stays the same.
        val card = EKObject("кіт", "kit", "kit")
        val copy = card.copy()
        copy.setMatched(true)
        copy.setFlipped(true)
        assertFalse(card.isMatched() || card.isFlipped())
        assertEquals(card.word(), copy.word())
    }
}
