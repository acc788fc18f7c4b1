/*
 * Opens one funnyui screen under Robolectric on a 360 by 740 dp device, set up from system
 * properties. Extras become string extras, and taps are replayed in order with 100 ms after each.
 * It then prints every shown view with its id name and text and whether the screen is finishing,
 * and writes a PNG of the window if asked. Host.prepare runs first, so sounds resolve and time
 * moves only through settle.
 */
package com.ixtebex.ukrainianforkid

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The host's part, for a person to try a screen: mvn test -Dtest=ScreenLauncher -Dscreen=MatchGameForm
 * -Dextras=Topic=- -Dtaps=card1,card2,wait:3000 -Dpng=screen.png. A tap names a view by its id, or
 * by its text as text:x; wait:N lets N ms pass. The visible views are printed after the last tap.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class ScreenLauncher {
    @Test
    fun start() {
        Host.prepare()
        val intent = Intent()
        // Each comma-separated item containing '=' becomes a string extra, split at its first '='.
        // Example: Topic=- gives the extra Topic with the value -. Items without '=' are dropped.
        System.getProperty("extras", "").split(',').filter { it.contains('=') }
            .forEach { intent.putExtra(it.substringBefore('='), it.substringAfter('=')) }
        // Only classes in the funnyui package can be named; the default is MatchGameForm.
        val screen = Class.forName("com.ixtebex.ukrainianforkid.funnyui." + System.getProperty("screen", "MatchGameForm"))
        // setup runs the activity through create, start and resume, so the screen is fully shown
        // before the first tap.
        val activity = Robolectric.buildActivity(screen as Class<android.app.Activity>, intent).setup().get()
        val root = activity.window.decorView
        settle(300)
        for (tap in System.getProperty("taps", "").split(',').filter { it.isNotBlank() }) {
            if (tap.startsWith("wait:")) {
                settle(tap.substringAfter(':').toLong())
                continue
            }
            // text:x takes the first shown TextView whose text equals x exactly, and throws
            // NoSuchElementException if there is none. Any other tap is an id name; an unknown
            // name gives id 0.
            val view = if (tap.startsWith("text:")) visible(root).first { (it as? TextView)?.text?.toString() == tap.substringAfter(':') }
                else root.findViewById(activity.resources.getIdentifier(tap, "id", activity.packageName))
            // performClick reports true when a click listener ran.
            println("tap " + tap + ": " + view.performClick())
            settle(100)
        }
        settle(300)
        for (view in visible(root)) {
            // Views without an id are shown by their class name instead.
            val id = if (view.id > 0) activity.resources.getResourceEntryName(view.id) else view.javaClass.simpleName
            println(id + ((view as? TextView)?.text?.let { " \"$it\"" } ?: ""))
        }
        println("finishing: " + activity.isFinishing)
        // The PNG is drawn from the whole window at full quality; without the png property nothing
        // is written.
        System.getProperty("png")?.let { path ->
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    /**
     * Lists views depth first, parent before children; a view that is not shown drops its whole
     * subtree.
     */
    private fun visible(view: View): List<View> =
        if (!view.isShown) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { visible(group.getChildAt(it)) } } ?: emptyList())

    // Lets ms pass in steps, giving Glide's threads time to deliver.
    private fun settle(ms: Long) {
        // Example: settle(250) runs 50, 100 and 100 ms. Each step has a 5 ms real sleep first, so
        // background loads can post their results back.
        for (step in 0..ms / 100) {
            Thread.sleep(5)
            Host.idle(if (step == 0L) ms % 100 else 100)
        }
    }
}
