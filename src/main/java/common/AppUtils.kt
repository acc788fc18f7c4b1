/*
 * Shared helpers for the lesson screens: semicolon-separated data files read from the assets,
 * sounds, Glide images, confetti, animation choices and a running score kept in memory. The score
 * follows a fixed path. BaseActivity.onCreate loads the stored total into it, screens change it
 * with setScore, and saveScore or syncProgress writes it back to ProgressStore. Every data reader
 * goes through readRows, so all files share its line format.
 */
package common

import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.widget.ImageView

import app.resources.ResourceIds

import cloud.CloudStorage

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.daimajia.androidanimations.library.Techniques
import com.google.android.gms.ads.AdSize

import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size

object AppUtils {
    // The running total, saved with saveScore and read back when a screen opens (BaseActivity)
    private var score = 0
    /**
     * This is null until prepareActivity has run, and getCloudStorage hands it out as it is.
     */
    private var cloudStorage: CloudStorage? = null

    // Sets up what the lesson screen goes on to use.
    fun prepareActivity(context: Context) {
        // Only the first call creates the object; later calls keep the same instance and what it
        // holds.
        if (cloudStorage == null) cloudStorage = CloudStorage()
    }

    fun getCloudStorage() = cloudStorage

    fun getScore() = score

    fun setScore(value: Int) {
        score = value
    }

    fun saveScore(context: Context) = ProgressStore.saveTotalScore(context, score)

    /**
     * Returns the same field as getScore, so session points and the running total are one value.
     */
    fun getSessionPoints() = getScore()

    fun setSessionPoints(value: Int) = setScore(value)

    fun syncProgress(context: Context) = saveScore(context)

    // The lines of a data file in the assets, each split at ';'
    private fun readRows(context: Context, path: String): List<List<String>> =
        context.assets.open(path).bufferedReader().useLines { lines ->
            lines.filter { it.isNotBlank() }.map { line -> line.split(';').map { it.trim() } }.toList()
        }

    // The words data: topic;word;picture;sound, every topic's for "-"
    fun wordRows(context: Context, topic: String) = readRows(context, "words.txt").filter { topic == "-" || it[0] == topic }

    /**
     * Each row needs at least four fields, or the index throws IndexOutOfBoundsException. Fields 1
     * to 3 become the card's word, picture and sound, and the topic field is dropped.
     */
    fun loadCards(context: Context, topic: String) = ArrayList(wordRows(context, topic).map { EKObject(it[1], it[2], it[3]) })

    /**
     * Vocabulary files have no topic column: fields 0 to 2 become the word, picture and sound.
     */
    fun readVocabFile(context: Context, path: String) = ArrayList(readRows(context, path).map { VocabItem(it[0], it[1], it[2]) })

    // The values of keys in language (lines language;key;value), each missing one from defaults
    fun readLocalizedStrings(context: Context, path: String, language: String, keys: List<String>, defaults: List<String>): ArrayList<String> {
        // The file is read once per call and then searched once per key.
        val rows = readRows(context, path)
        // The first matching row wins. Example: with language uk, keys congrat and complete_info,
        // and a file holding only the row uk;congrat;X, the result is [X, the second default].
        // defaults must be at least as long as keys.
        return ArrayList(keys.mapIndexed { i, key -> rows.firstOrNull { it[0] == language && it[1] == key }?.get(2) ?: defaults[i] })
    }

    fun getContinueText(language: String) = if (language == "uk") "Продовжити" else "Continue"

    // Starts a created player and releases it when it ends.
    fun setupPlayer(player: MediaPlayer?, onDone: MediaPlayer.OnCompletionListener? = null) {
        // onDone runs before release, so it still gets a live player; after that the player is
        // released and must not be used again. A null player does nothing.
        player?.setOnCompletionListener {
            onDone?.onCompletion(it)
            it.release()
        }
        player?.start()
    }

    fun playSound(player: MediaPlayer?) = setupPlayer(player)

    // Plays audio/<name>.mp3 from the assets on player.
    fun playAudio(context: Context, name: String, player: MediaPlayer, onDone: MediaPlayer.OnCompletionListener? = null) {
        // setDataSource is called on the player, so it must be new or reset. Any failure in
        // opening, preparing or starting releases the player, and onDone is then never called.
        try {
            // use closes the asset descriptor once the data source is set. Example: the name abc_м
            // reads audio/abc_м.mp3.
            context.assets.openFd("audio/$name.mp3").use { player.setDataSource(it.fileDescriptor, it.startOffset, it.length) }
            player.prepare()
            setupPlayer(player, onDone)
        } catch (e: Exception) {
            player.release()
        }
    }

    /**
     * The player comes last here but third in playAudio; the card's sound key becomes the asset
     * name.
     */
    fun playCardSound(context: Context, card: EKObject, onDone: MediaPlayer.OnCompletionListener?, player: MediaPlayer) =
        playAudio(context, card.audioRes(), player, onDone)

    private fun load(context: Context, view: ImageView, model: Any, width: Int, height: Int) {
        // Glide fills the view asynchronously. The placeholder shows while loading and also on
        // failure, and override decodes the image at width by height pixels.
        Glide.with(context)
            .load(model)
            .apply(RequestOptions()
                .placeholder(ResourceIds.placeholderImage)
                .error(ResourceIds.placeholderImage)
                .override(width, height))
            .into(view)
    }

    /**
     * loadIcon, setImageViewResource and setImageButtonResource all end here with the same
     * arguments.
     */
    fun loadImage(context: Context, view: ImageView, resourceId: Int, width: Int, height: Int) = load(context, view, resourceId, width, height)

    fun loadIcon(context: Context, view: ImageView, resourceId: Int, width: Int, height: Int) = loadImage(context, view, resourceId, width, height)

    fun setImageViewResource(context: Context, view: ImageView, resourceId: Int, width: Int, height: Int) = loadImage(context, view, resourceId, width, height)

    fun setImageButtonResource(context: Context, view: ImageView, resourceId: Int, width: Int, height: Int) = loadImage(context, view, resourceId, width, height)

    // A word's picture, images/vocab/<name>.png in the assets
    fun loadCardImage(context: Context, view: ImageView, name: String, width: Int, height: Int) =
        load(context, view, Uri.parse("file:///android_asset/images/vocab/$name.png"), width, height)

    fun setImageButtonByName(context: Context, view: ImageView, name: String, width: Int, height: Int) = loadCardImage(context, view, name, width, height)

    /**
     * getIdentifier returns 0 when no drawable has that name.
     */
    fun getDrawableId(context: Context, name: String) = context.resources.getIdentifier(name, "drawable", context.packageName)

    /**
     * Example: 7 gives 07, and 123 stays 123.
     */
    fun padNumber(number: Int) = String.format("%02d", number)

    // From min to max, both included
    fun randomInt(min: Int, max: Int) = (min..max).random()

    /**
     * Example: " М " becomes "м".
     */
    fun formatLetter(letter: String) = letter.trim().lowercase()

    // Bursts count konfetti of the given size from the middle of view.
    fun launchConfetti(context: Context, konfetti: KonfettiView, view: View, minSpeed: Float, maxSpeed: Float, timeToLive: Long, size: Int, count: Int) {
        // Both window positions are read so the burst point can be given in the konfetti view's
        // own coordinates.
        val from = IntArray(2)
        val to = IntArray(2)
        view.getLocationInWindow(from)
        konfetti.getLocationInWindow(to)
        // Example: a view 100 by 40 at (200, 500) in the window, with konfetti at (0, 80), bursts
        // from (250, 440), the view's centre inside konfetti. The direction range sends pieces all
        // round.
        konfetti.build()
            .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA, Color.CYAN)
            .setDirection(0.0, 359.0)
            .setSpeed(minSpeed, maxSpeed)
            .setFadeOutEnabled(true)
            .setTimeToLive(timeToLive)
            .addShapes(Shape.RECT, Shape.CIRCLE)
            .addSizes(Size(size))
            .setPosition(from[0] - to[0] + view.width / 2f, from[1] - to[1] + view.height / 2f)
            .burst(count)
    }

    /**
     * Uses a fixed look: speeds 1 to 5, a life of 2000 ms, size 12 and 100 pieces.
     */
    fun showConfettiAt(context: Context, konfetti: KonfettiView, view: View) = launchConfetti(context, konfetti, view, 1f, 5f, 2000L, 12, 100)

    /**
     * Bursts from the centre of the konfetti view itself.
     */
    fun showConfetti(konfetti: KonfettiView) = showConfettiAt(konfetti.context, konfetti, konfetti)

    fun pulseTechnique() = Techniques.Pulse

    fun bounceTechnique() = Techniques.BounceIn

    /**
     * Always returns the standard banner size, whatever the context.
     */
    fun adSize(context: Context): AdSize = AdSize.BANNER

    fun getBannerAdSize(context: Context) = adSize(context)
}
