/*
 * Checks the app's assets: there must be 33 lesson files named "abc_scene3_…". Every word of topic
 * "-" (row columns 2 and 3, as picture and sound) and of each lesson's vocab needs a PNG under
 * images/vocab, which open throws on if absent, and a sound that playAudio starts. The sound name
 * is the assertion message.
 */
package common

import android.media.MediaPlayer
import com.ixtebex.ukrainianforkid.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class WordDataTest {
    @Test
    fun everyWordOfTheGameAndTheLessonsHasItsPictureAndSound() {
        Host.prepare()
        val context = RuntimeEnvironment.getApplication()
        val lessons = context.assets.list("")!!.filter { it.startsWith("abc_scene3_") }
        assertEquals(33, lessons.size)
        val words = AppUtils.wordRows(context, "-").map { it[2] to it[3] } +
            lessons.flatMap { lesson -> AppUtils.readVocabFile(context, lesson).map { it.imageName to it.audioName } }
        words.forEach { (picture, sound) ->
            context.assets.open("images/vocab/$picture.png").close()
            val player = MediaPlayer()
            AppUtils.playAudio(context, sound, player)
            assertEquals(sound, ShadowMediaPlayer.State.STARTED, shadowOf(player).state)
        }
    }
}
