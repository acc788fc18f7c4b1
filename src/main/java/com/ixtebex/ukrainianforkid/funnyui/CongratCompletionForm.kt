/*
 * Builds the completion screen in code as a single centred text view. It is filled with two
 * strings in the stored language and the course title from the intent, and it closes when tapped.
 */
package com.ixtebex.ukrainianforkid.funnyui

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

import common.AppUtils
import common.BaseActivity
import common.FontLoader
import common.ProgressStore

/**
 * Shows the congratulation for the completed course (extra "course_title") and closes on a tap.
 */
class CongratCompletionForm : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys and defaults pair by position, so a key with no row for the language falls back to
        // the English default at the same index.
        val texts = AppUtils.readLocalizedStrings(this, "localization/abc_scenes_form.txt", ProgressStore.getLanguage(this),
            arrayListOf("congrat", "complete_info"), arrayListOf("Congratulations", "You have completed the lesson"))
        val text = TextView(this)
        // A missing course_title extra shows as null between the quotes.
        text.text = texts[0] + "\n'" + intent.getStringExtra("course_title") + "'\n" + texts[1]
        text.gravity = Gravity.CENTER
        text.textSize = 28f
        text.typeface = FontLoader.load("fonts/Dosis-Bold.ttf", this)
        text.setOnClickListener { finish() }
        setContentView(text)
    }
}
