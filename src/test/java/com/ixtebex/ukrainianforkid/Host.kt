/*
 * Sets up the test host: prepare gives every media source a 200 ms length and pauses the
 * Choreographer, and idle then moves the main looper's clock forward by hand.
 */
package com.ixtebex.ukrainianforkid

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/**
 * The host's part under Robolectric: the media layer knows every sound, and time passes only when
 * asked, frame by frame, so that timed steps and animations run as they would.
 */
object Host {
    fun prepare() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
        ShadowChoreographer.setPaused(true)
    }

    fun idle(ms: Long = 0) {
        // A remainder step comes first, then 16 ms steps. Example: idle(40) runs 8, 16 and 16 ms;
        // idle(0) runs one zero step, so work due now still runs.
        for (step in 0..ms / 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(if (step == 0L) ms % 16 else 16))
    }
}
