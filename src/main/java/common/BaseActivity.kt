/*
 * Serves as the base screen whose onCreate loads the stored running total into AppUtils, so a
 * subclass sees it once super.onCreate returns.
 */
package common

import android.app.Activity
import android.os.Bundle

/**
 * The base of every screen.
 */
open class BaseActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The running total is read back from the store, so that a save never starts from 0.
        AppUtils.setScore(ProgressStore.getTotalScore(this))
    }
}
