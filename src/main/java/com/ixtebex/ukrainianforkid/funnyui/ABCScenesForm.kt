/*
 * Runs one letter lesson as a chain of mini-games inside a single ViewFlipper. The review screen
 * (child 5) opens first, and on request the lesson moves through tapping the letter (child 0),
 * choosing the chest that carries it (child 1), picking the picture whose word contains it (child
 * 2), finding it in a letter grid (child 3) and opening a gift on the award screen (child 4).
 * Control passes between scenes only through onClick, YoYo animation callbacks and delayed Handler
 * posts, all on the main looper. The scenes share mutable fields: busy gates input while a result
 * plays, correctCount counts progress in the current scene, and player is replaced by each new
 * sound. The letter and its audio name arrive through the launching Intent, points and completion
 * go to ProgressStore, and ads load only when the purchase status is 0.
 */
package com.ixtebex.ukrainianforkid.funnyui

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.core.widget.TextViewCompat

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

import com.ixtebex.ukrainianforkid.R

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import common.AppUtils
import common.BaseActivity
import common.FontLoader
import common.ProgressStore
import common.VocabItem

import nl.dionsegijn.konfetti.KonfettiView

import java.util.Locale

/**
 * Activity that holds every view reference and all scene state; it is its own click listener, so
 * onClick dispatches the buttons of every scene by view id.
 */
class ABCScenesForm : BaseActivity(), View.OnClickListener {
    /**
     * Pairs a scene-3 picture button with its ear button; index 0 in scene3Pictures shows
     * vocabList[0] of the current round and index 1 shows vocabList[1], and onClick relies on this
     * when it checks answers.
     */
    class PicturePair(val picButton: ImageButton, val soundButton: ImageButton)

    /**
     * Loaded once on first access and shared by every styled view; the first access happens in
     * onCreate, once the activity exists as a Context.
     */
    private val typeface: Typeface by lazy { FontLoader.load("fonts/Dosis-Bold.ttf", this) }
    private lateinit var viewFlipper: ViewFlipper
    /**
     * The lesson letter from the 'character' extra; every scene compares answers against it,
     * mostly ignoring case, and the title, prompts and review screen show it lowercased or
     * uppercased.
     */
    private lateinit var strChar: String
    /**
     * Name of the letter's audio, from the 'audio_id' extra, passed to AppUtils.playAudio by scene
     * 1, scene 2, scene 4 and the review screen.
     */
    private lateinit var audioID: String
    private lateinit var textFormTitle: TextView
    private lateinit var textInfo1: TextView
    private lateinit var textExample1: TextView
    private lateinit var textExample2: TextView
    private lateinit var textInfo2: TextView
    private lateinit var textInfo3: TextView
    private lateinit var textInfo4: TextView
    private lateinit var btnContinue1: Button
    private lateinit var imgCongrat1: ImageView
    private lateinit var imgCongrat2: ImageView
    private lateinit var imgCongrat3: ImageView
    private lateinit var relScene3Result: RelativeLayout
    private lateinit var textScene3Result: TextView
    private lateinit var gridScene4: GridView
    private lateinit var txtReviewText1: TextView
    private lateinit var txtReviewText2: TextView
    private lateinit var btnListeningLetter1: Button
    private lateinit var btnListeningLetter2: Button
    private lateinit var btnListeningLetter3: Button
    private lateinit var btnListeningLetter4: Button
    private lateinit var imgMonkeyRight: ImageView
    private lateinit var player: MediaPlayer
    /**
     * The six scene-1 letter buttons; the list order is reshuffled each round and sets the order
     * in which they appear, and a button's tag turns 1 once it is tapped.
     */
    private lateinit var scene1Buttons: ArrayList<Button>
    /**
     * Background drawables handed to scene1Buttons by position after a shuffle; it needs at least
     * as many entries as there are buttons, and initScene1Colors supplies six.
     */
    private lateinit var scene1Colors: ArrayList<Int>
    private lateinit var scene2Chars: ArrayList<String>
    /**
     * The four chests of scene 2, rebuilt by showScene2; index i here is the index that the click
     * on imgGift2(i+1) passes into onScene2BoxClicked.
     */
    private lateinit var scene2Boxes: ArrayList<BoxButtonPair>
    private lateinit var scene3Pictures: ArrayList<PicturePair>
    private lateinit var listeningQuestions: ArrayList<String>
    private lateinit var listeningLetters: ArrayList<String>
    /**
     * Six two-word rounds for scene 3, built by buildScene3Vocab and stepped through by
     * scene3Index.
     */
    private lateinit var scene3VocabList: ArrayList<VocabList>
    /**
     * Backing list of the scene-4 grid: 35 entries, seven of them the lesson letter; an entry's
     * state turns 1 when it is found, and each grid cell carries its list index in its view tag.
     */
    private lateinit var scene4Data: ArrayList<CharEntry>
    private lateinit var scene4Gems: ArrayList<ImageView>
    /**
     * The three award gift buttons, each tagged with its own index 0 to 2 so onClick can pass the
     * tag straight to awardSticker.
     */
    private lateinit var awardGiftBoxes: ArrayList<ImageButton>
    private lateinit var awardStickers: ArrayList<ImageView>
    /**
     * Advances scene 3 by one round. scene3Index starts at -1 from showScene3 or startScene3, so
     * the first call shows round 0. When the index reaches the list size (6 after
     * buildScene3Vocab), the scene ends, and after that the index guard in onClick ignores picture
     * taps.
     */
    private fun showNextScene3Question() {
        scene3Index++
        if (scene3Index < scene3VocabList.size) {
            // Reopens input that checkScene3Answer closed after a correct pick.
            busy = false
            findViewById<Button>(R.id.btnScene3Continue).visibility = View.INVISIBLE
            findViewById<Button>(R.id.btnScene3Back).visibility = View.INVISIBLE
            relScene3Result.visibility = View.INVISIBLE
            // Shuffling in place changes which word lands on the left picture; the click handlers
            // read vocabList[0] and [1] again later, so they always match what is shown.
            scene3VocabList[scene3Index].vocabList.shuffle()
            val pair = scene3VocabList[scene3Index].vocabList
            AppUtils.setImageButtonByName(this, scene3Pictures[0].picButton, pair[0].imageName, 200, 200)
            AppUtils.setImageButtonByName(this, scene3Pictures[1].picButton, pair[1].imageName, 200, 200)
            textInfo3.text = "Which picture starts with '" + AppUtils.formatLetter(strChar) + "'"
        } else {
            // Completion: the result panel gets the complete text, and the Continue and Play again
            // buttons arrive 3000 ms later, after the sound, confetti and congrat image have
            // started.
            textScene3Result.text = completeText
            Handler(Looper.getMainLooper()).postDelayed({ showNextButtons() }, 3000)
            player = MediaPlayer.create(this@ABCScenesForm, R.raw.complete)
            AppUtils.playSound(player)
            AppUtils.showConfetti(findViewById<KonfettiView>(R.id.viewKonfettiScene3))
            showCongratImage(1)
        }
    }

    /**
     * Brings in the two end-of-scene-3 buttons from opposite sides; each button becomes visible in
     * its own animation's onStart.
     */
    private fun showNextButtons() {
        YoYo.with(Techniques.BounceInRight).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(1000).repeat(0).onStart { animator: Animator -> showFirstNextButton(animator) }.playOn(findViewById<View>(R.id.btnScene3Continue))
        YoYo.with(Techniques.BounceInLeft).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(1000).repeat(0).onStart { animator: Animator -> showSecondNextButton(animator) }.playOn(findViewById<View>(R.id.btnScene3Back))
    }

    private fun showFirstNextButton(animator: Animator) {
        findViewById<Button>(R.id.btnScene3Continue).visibility = View.VISIBLE
    }

    private fun showSecondNextButton(animator: Animator) {
        findViewById<Button>(R.id.btnScene3Back).visibility = View.VISIBLE
    }

    /**
     * Index of the current scene-3 round; -1 before the first call to showNextScene3Question, and
     * equal to the round count after the last one.
     */
    private var scene3Index = 0
    /**
     * Correct answers in the current scene, set back to 0 each time a scene is entered. Scene 2
     * finishes at 6 and scene 4 at the number of gems (7); in scene 4 it also picks the next gem
     * to light.
     */
    private var correctCount = 0

    // listening scene
    private var listeningIndex = 0
    /**
     * Shows the next listening question: the answer letter plus three choices from a shuffled
     * listeningLetters, each in random case on the four buttons, then plays the answer's audio.
     * When the questions run out it shows confetti and the forListen layout instead.
     * listeningIndex is incremented first, so it must start one below the first question to show.
     */
    private fun nextListeningQuestion() {
        listeningIndex++
        if (listeningIndex < listeningQuestions.size) {
            // Reopens input that checkListeningAnswer closed on the previous correct answer.
            busy = false
            val questionList = ArrayList<String>()
            questionList.add(listeningQuestions[listeningIndex])
            listeningLetters.shuffle()
            // fill up to four choices, repeating the first letter if there are too few
            var count = 1
            for (letter in listeningLetters) {
                questionList.add(letter)
                if (++count >= 4) break
            }
            // For example, with two letters in listeningLetters the loop adds both and stops with
            // count 3, so one copy of listeningLetters[0] is added to reach four; the padding
            // reads index 0, so listeningLetters must not be empty.
            if (count < 4) {
                for (i in 1..(4 - count)) {
                    questionList.add(listeningLetters[0])
                }
            }
            // The answer was added at index 0, and shuffling moves it to a random button.
            questionList.shuffle()
            btnListeningLetter1.text = randomCase(questionList[0])
            btnListeningLetter2.text = randomCase(questionList[1])
            btnListeningLetter3.text = randomCase(questionList[2])
            btnListeningLetter4.text = randomCase(questionList[3])
            btnListeningLetter1.setBackgroundResource(R.drawable.powder_blue_circle)
            btnListeningLetter2.setBackgroundResource(R.drawable.powder_blue_circle)
            btnListeningLetter3.setBackgroundResource(R.drawable.powder_blue_circle)
            btnListeningLetter4.setBackgroundResource(R.drawable.powder_blue_circle)
            player = MediaPlayer()
            val audioName = listeningQuestions[listeningIndex]
            AppUtils.playAudio(this@ABCScenesForm, audioName, player)
        } else {
            // End of the question list. busy stays true, as checkListeningAnswer left it, so the
            // answer buttons stay inert.
            AppUtils.showConfetti(findViewById<KonfettiView>(R.id.viewKonfettiListen))
            findViewById<LinearLayout>(R.id.forListen).visibility = View.VISIBLE
        }
    }

    /**
     * Number of the sticker most recently picked by randomStickerRes. awardSticker saves it to
     * cloud storage right after picking the chosen gift's sticker and before showAwardGifts picks
     * two more and overwrites it.
     */
    private var awardStickerIndex = 0
    private lateinit var awardBonusPoints: ArrayList<TextView>
    /**
     * Shared input gate for scenes 2, 3 and 4, the listening quiz and the award screen. It is true
     * while a correct result or a gift reveal plays, so taps in that window are ignored, and each
     * scene's setup sets it back to false.
     */
    private var busy = false

    //string names
    private var playAgainText = ""
    /**
     * Like playAgainText above, these are filled by loadLocalizedStrings in onCreate before any
     * scene reads them.
     */
    private var completeText = ""
    private var openGiftText = ""
    private var congratText = ""
    private var completeInfoText = ""
    /**
     * Opens the gift at index 0 to 2, once per award screen: busy stays true afterwards, so later
     * gift taps do nothing until initAwardScreen runs again. It adds random bonus points to
     * ProgressStore, puts a random sticker under the box and records its number, then pulses the
     * box; AwardStickerListener carries on the reveal when the pulse ends.
     */
    private fun awardSticker(index: Int) {
        if (busy) return
        busy = true
        // The label text is set now but stays hidden until ShowStickerListener shows it; the
        // points are stored at once, before any animation.
        val bonusPoints = randomBonusPoints()
        awardBonusPoints[index].text = "+" + bonusPoints + " Points"
        ProgressStore.addPoints(this, bonusPoints)
        // randomStickerRes also sets awardStickerIndex, so it must run before saveSticker two
        // lines down; with the ?. call, nothing is saved when getCloudStorage returns null.
        val stickerImageRes = randomStickerRes()
        AppUtils.setImageViewResource(this@ABCScenesForm, awardStickers[index], stickerImageRes, 170, 170)
        val cloudStorage = AppUtils.getCloudStorage()
        cloudStorage?.saveSticker(awardStickerIndex)
        // A 100 ms pulse with 12 repeats keeps the box shaking for about 1.3 seconds before it
        // opens.
        val glitter = YoYo.with(Techniques.Pulse).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(100).repeat(12).withListener(AwardStickerListener(index))
        glitter.playOn(awardGiftBoxes[index])
    }

    /**
     * Second stage of one gift's reveal: when the pulse ends it plays the open sound, swaps in the
     * matching open-box image from giftBoxResource and zooms the hidden sticker in.
     * ShowStickerListener takes over after that 800 ms zoom.
     */
    private inner class AwardStickerListener(private val giftBoxIndex: Int) : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {}
        override fun onAnimationEnd(animator: Animator) {
            player = MediaPlayer.create(this@ABCScenesForm, R.raw.open)
            AppUtils.playSound(player)
            AppUtils.setImageButtonResource(this@ABCScenesForm, awardGiftBoxes[giftBoxIndex], giftBoxResource(giftBoxIndex), 170, 170)
            val zoomIn = YoYo.with(Techniques.ZoomInUp).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(800).repeat(0).withListener(ShowStickerListener(giftBoxIndex))
            zoomIn.playOn(awardStickers[giftBoxIndex])
            // The stickers start INVISIBLE from initAwardScreen, so this line is what shows the
            // chosen one.
            awardStickers[giftBoxIndex].visibility = View.VISIBLE
        }

        override fun onAnimationCancel(animator: Animator) {}
        override fun onAnimationRepeat(animator: Animator) {}
    }

    /**
     * Final stage of the reveal: shows the bonus label, refreshes the score from ProgressStore,
     * opens the two other gifts, and only then shows the Complete Lesson button, so that button
     * appears only after a gift has been opened.
     */
    private inner class ShowStickerListener(private val giftBoxIndex: Int) : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {}
        override fun onAnimationEnd(animator: Animator) {
            // show the bonus points, then reveal the other gifts
            awardBonusPoints[giftBoxIndex].visibility = View.VISIBLE
            updateScoreText()
            showAwardGifts(giftBoxIndex)
            findViewById<Button>(R.id.btnCompleteLesson).visibility = View.VISIBLE
        }

        override fun onAnimationCancel(animator: Animator) {}
        override fun onAnimationRepeat(animator: Animator) {}
    }

    /**
     * Opens the two gifts that were not picked and places random stickers under them at size 150
     * rather than the chosen gift's 170, fading each to alpha 0.4 when its zoom ends. The when
     * maps the chosen index to the other two; for example, 1 gives 0 and 2.
     */
    private fun showAwardGifts(selectedGift: Int) {
        var selectedIndex1 = 0
        var selectedIndex2 = 0
        when (selectedGift) {
            0 -> {
                selectedIndex1 = 1
                selectedIndex2 = 2
            }

            1 -> {
                selectedIndex1 = 0
                selectedIndex2 = 2
            }

            2 -> {
                selectedIndex1 = 0
                selectedIndex2 = 1
            }

            else -> {}
        }
        AppUtils.setImageButtonResource(this@ABCScenesForm, awardGiftBoxes[selectedIndex1], giftBoxResource(selectedIndex1), 150, 150)
        AppUtils.setImageButtonResource(this@ABCScenesForm, awardGiftBoxes[selectedIndex2], giftBoxResource(selectedIndex2), 150, 150)
        AppUtils.setImageViewResource(this@ABCScenesForm, awardStickers[selectedIndex1], randomStickerRes(), 150, 150)
        AppUtils.setImageViewResource(this@ABCScenesForm, awardStickers[selectedIndex2], randomStickerRes(), 150, 150)
        awardStickers[selectedIndex1].visibility = View.VISIBLE
        awardStickers[selectedIndex2].visibility = View.VISIBLE
        YoYo.with(Techniques.ZoomInUp).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(800).repeat(0).withListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    awardStickers[selectedIndex1].alpha = 0.4f
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            }).playOn(awardStickers[selectedIndex1])
        YoYo.with(Techniques.ZoomInUp).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(800).repeat(0).withListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    awardStickers[selectedIndex2].alpha = 0.4f
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            }).playOn(awardStickers[selectedIndex2])
    }

    /**
     * Picks one of seven praise words with AppUtils.randomInt(0, 6) and returns it in capitals;
     * when playAudio is true it also plays the matching clip through player. Both callers pass
     * false: scene 2 shows the word and scene 3 discards it.
     */
    private fun playPraise(playAudio: Boolean): String {
        val num = AppUtils.randomInt(0, 6)
        when (num) {
            0 -> {
                if (playAudio) {
                    player = MediaPlayer.create(this@ABCScenesForm, R.raw.ac_amazing)
                    AppUtils.playSound(player)
                }
                return "AMAZING"
            }

            1 -> {
                if (playAudio) {
                    player = MediaPlayer.create(this@ABCScenesForm, R.raw.ac_well)
                    AppUtils.playSound(player)
                }
                return "WELL-DONE"
            }

            2 -> {
                if (playAudio) {
                    player = MediaPlayer.create(this@ABCScenesForm, R.raw.ac_correct)
                    AppUtils.playSound(player)
                }
                return "CORRECT"
            }

            3 -> {
                if (playAudio) {
                    player = MediaPlayer.create(this@ABCScenesForm, R.raw.ac_good)
                    AppUtils.playSound(player)
                }
                return "GOOD"
            }

            4 -> {
                if (playAudio) {
                    player = MediaPlayer.create(this@ABCScenesForm, R.raw.ac_awesome)
                    AppUtils.playSound(player)
                }
                return "AWESOME"
            }

            5 -> {
                if (playAudio) {
                    player = MediaPlayer.create(this@ABCScenesForm, R.raw.ac_nice)
                    AppUtils.playSound(player)
                }
                return "NICE"
            }

            6 -> {
                if (playAudio) {
                    player = MediaPlayer.create(this@ABCScenesForm, R.raw.ac_wonderful)
                    AppUtils.playSound(player)
                }
                return "WONDERFUL"
            }
        }
        // Reached only when randomInt returns a value outside 0 to 6; it gives the word of case 0
        // without sound.
        return "AMAZING"
    }

    // common functions
    private fun randomCase(input: String): String {
        // Returns the input all lowercase or all uppercase in the default locale, chosen by
        // AppUtils.randomInt(0, 1); checkListeningAnswer compares while ignoring case, so either
        // form is accepted.
        val lowerCase = AppUtils.randomInt(0, 1)
        return if (lowerCase == 0) {
            input.lowercase(Locale.getDefault())
        } else {
            input.uppercase(Locale.getDefault())
        }
    }

    /**
     * Play again for scene 1: shows child 0, resets the prompt and hides both end buttons, then
     * restyles and reorders the six letter buttons so that only the first one is showing and
     * bouncing. Unlike resetScene1, it leaves the example texts and the monkey image as they are.
     */
    private fun initScene1() {
        viewFlipper.displayedChild = 0
        textInfo1.text = "TAP ON '" + strChar.uppercase(Locale.getDefault()) + "'"
        btnContinue1.visibility = View.INVISIBLE
        findViewById<Button>(R.id.btnScene1Back).visibility = View.INVISIBLE

        // randomize the button text and color
        scene1Buttons.shuffle()
        styleScene1Buttons()
        // The first shuffle decides which button gets which color in styleScene1Buttons, and this
        // second one decides the reveal order, so color and position vary independently.
        scene1Buttons.shuffle()

        // select first button to push
        for (i in scene1Buttons.indices) {
            // Tag 0 marks a button as not yet tapped, which onAudioTextClicked checks; all buttons
            // start hidden.
            scene1Buttons[i].visibility = View.INVISIBLE
            scene1Buttons[i].tag = 0
        }
        // Only the first button in the new order shows; each accepted tap in onAudioTextClicked
        // reveals the next one, and scene1Index points at the visible button.
        scene1Buttons[0].visibility = View.VISIBLE
        bounceView(scene1Buttons[0])
        scene1Index = 0
    }

    /**
     * Position in scene1Buttons of the button now shown; reaching scene1Buttons.size ends scene 1.
     */
    private var scene1Index = 0
    /**
     * Play again for scene 2: unlike showScene2, it reuses scene2Boxes and their listeners, so
     * showScene2 must have run once before.
     */
    private fun openScene2Screen() {
        viewFlipper.displayedChild = 1
        correctCount = 0
        setupScene2()
    }

    /**
     * Play again for scene 3: rebuilds and reshuffles the six rounds and restarts at round 0,
     * reusing the picture buttons and listeners that showScene3 wired.
     */
    private fun startScene3() {
        correctCount = 0
        buildScene3Vocab()
        scene3Index = -1
        showNextScene3Question()
    }

    /**
     * Puts the closed image back on all four chests; the list is indexed 0 to 3 directly, so
     * scene2Boxes must hold four entries.
     */
    private fun setupScene2Boxes() {
        AppUtils.setImageButtonResource(this@ABCScenesForm, scene2Boxes[0].button, R.drawable.gift_box_image, 150, 150)
        AppUtils.setImageButtonResource(this@ABCScenesForm, scene2Boxes[1].button, R.drawable.gift_box_image, 150, 150)
        AppUtils.setImageButtonResource(this@ABCScenesForm, scene2Boxes[2].button, R.drawable.gift_box_image, 150, 150)
        AppUtils.setImageButtonResource(this@ABCScenesForm, scene2Boxes[3].button, R.drawable.gift_box_image, 150, 150)
        // Tag 0 reopens every chest for onScene2BoxClicked, including chests tapped while busy in
        // the previous round.
        for (item in scene2Boxes) {
            item.button.tag = 0
        }
    }

    /**
     * Handles a tap on a scene-1 letter. A button tagged 1 is ignored; otherwise the tap plays the
     * letter audio, swings the monkey, zooms the button out and then reveals the next button or
     * ends the scene. A random congrat image (1 to 3, as AppUtils.randomInt returns) shows at the
     * same time.
     */
    private fun onAudioTextClicked(textView: TextView) {
        // The tags are the Ints 0 and 1 set by initScene1, resetScene1 and the line below, and
        // toString().toInt() reads either one back.
        val flag = textView.tag.toString().toInt()
        if (flag == 1) return
        textView.tag = 1
        player = MediaPlayer()
        AppUtils.playAudio(this@ABCScenesForm, audioID, player)
        YoYo.with(Techniques.Swing).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(1200).repeat(0).playOn(findViewById<View>(R.id.imgSceneOneMonkey))
        // The next button appears only after this 1000 ms zoom ends, so scene1Index advances once
        // per accepted tap.
        YoYo.with(Techniques.ZoomOutUp).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(1000).repeat(0).withListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {
                // move on to the next letter button, or finish the scene
                textView.visibility = View.INVISIBLE
                scene1Index++
                if (scene1Index < scene1Buttons.size) {
                    scene1Buttons[scene1Index].visibility = View.VISIBLE
                    animateDropThenBounce(scene1Buttons[scene1Index])
                } else {
                    textInfo1.text = completeText
                    btnContinue1.visibility = View.VISIBLE
                }
            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        }).playOn(textView)
        showCongratImage(AppUtils.randomInt(1, 3))
    }

    /**
     * Handles a tap on a grid letter. A correct letter not yet found is marked found (state 1,
     * yellow) and lights the next gem, and seven finds end the scene. A tap on any other letter,
     * or on a letter already found, plays the wrong sound.
     */
    private fun onScene4Answer(view: View) {
        val textView = view as TextView
        val tag = textView.tag as Int
        // The rubber-band feedback runs before the busy check, so taps still animate after the
        // scene ends but change nothing.
        YoYo.with(Techniques.RubberBand).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(500).repeat(0).playOn(textView)
        if (busy) return
        val answer = textView.text.toString()
        if (answer.equals(strChar, ignoreCase = true) && scene4Data[tag].state == 0) {
            correctCount++
            textView.setTextColor(Color.YELLOW)
            scene4Data[tag].state = 1
            // correctCount has just been incremented, so the first find lights gem 0 and the
            // seventh lights gem 6.
            AppUtils.setImageViewResource(this@ABCScenesForm, scene4Gems[correctCount - 1], R.drawable.yellow_gem, 100, 100)
            YoYo.with(Techniques.BounceInDown).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(700).repeat(0).playOn(scene4Gems[correctCount - 1])
            // scene4Gems holds seven views and buildScene4Data puts exactly seven copies of the
            // letter in the grid, so the seventh find ends the scene. busy then blocks further
            // answers, and the buttons arrive 3000 ms later.
            if (correctCount >= scene4Gems.size) {
                busy = true
                Handler(Looper.getMainLooper()).postDelayed({ showFinalButtons() }, 3000)
                textInfo4.text = completeText
                player = MediaPlayer.create(this@ABCScenesForm, R.raw.complete)
                AppUtils.playSound(player)
                AppUtils.showConfetti(findViewById<KonfettiView>(R.id.viewKonfettiScene4))
                YoYo.with(Techniques.Swing).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(800).repeat(0).playOn(findViewById<View>(R.id.imgSceneFourMonkey))
                showCongratImage(3)
            } else {
                // play the letter sound again
                player = MediaPlayer()
                AppUtils.playAudio(this@ABCScenesForm, audioID, player)
            }
        } else {
            // Covers both a wrong letter and a repeat tap on a found one; correctCount does not
            // change.
            player = MediaPlayer.create(this@ABCScenesForm, R.raw.wrong)
            AppUtils.playSound(player)
        }
    }

    /**
     * Scene-4 counterpart of showNextButtons; showScene4 sets these buttons to GONE, and each
     * becomes visible when its bounce starts.
     */
    private fun showFinalButtons() {
        YoYo.with(Techniques.BounceInRight).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(1000).repeat(0).onStart { animator: Animator -> showFirstFinalButton(animator) }.playOn(findViewById<View>(R.id.btnScene4Continue))
        YoYo.with(Techniques.BounceInLeft).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(1000).repeat(0).onStart { animator: Animator -> showSecondFinalButton(animator) }.playOn(findViewById<View>(R.id.btnScene4Back))
    }

    private fun showFirstFinalButton(animator: Animator) {
        findViewById<Button>(R.id.btnScene4Continue).visibility = View.VISIBLE
    }

    private fun showSecondFinalButton(animator: Animator) {
        findViewById<Button>(R.id.btnScene4Back).visibility = View.VISIBLE
    }

    /**
     * Gives each scene-1 button the lesson letter in a random case ((0..1).random(), so upper and
     * lower are equally likely) and the color at the same position in the freshly shuffled
     * scene1Colors.
     */
    private fun styleScene1Buttons() {
        scene1Colors.shuffle()

        // style the buttons
        for (i in scene1Buttons.indices) {

            // random upper or lower case letter
            val text = if ((0..1).random() == 0) {
                strChar.uppercase()
            } else {
                strChar.lowercase()
            }
            scene1Buttons[i].text = text

            // randomize the color using the drawable resource ids
            val drawableResId = scene1Colors[i]
            // scene1Colors[i] must exist for each button, so the color list can be no shorter than
            // scene1Buttons.
            scene1Buttons[i].setBackgroundResource(drawableResId)
        }
    }

    /**
     * Shows one of three congrat images (num 1 to 3) for about three seconds. It hides the other
     * two at once and, if the chosen one is not already showing, starts an endless swing, bounces
     * it in and schedules the slide-out. A num outside 1 to 3 falls back to imgCongrat1 without
     * hiding the others.
     */
    private fun showCongratImage(num: Int) {
        var congratImage = imgCongrat1
        if (num == 1) {
            congratImage = imgCongrat1
            imgCongrat2.visibility = View.INVISIBLE
            imgCongrat3.visibility = View.INVISIBLE
        } else if (num == 2) {
            congratImage = imgCongrat2
            imgCongrat1.visibility = View.INVISIBLE
            imgCongrat3.visibility = View.INVISIBLE
        } else if (num == 3) {
            congratImage = imgCongrat3
            imgCongrat1.visibility = View.INVISIBLE
            imgCongrat2.visibility = View.INVISIBLE
        }
        // This check keeps a second call from restarting the sequence while the same image is
        // still on screen; the image only turns INVISIBLE again when hideCongratImage runs at the
        // end of the slide-out.
        if (congratImage.visibility == View.INVISIBLE) {
            YoYo.with(Techniques.Swing).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(1200).repeat(Animation.INFINITE).playOn(congratImage)
            // Posted with zero delay instead of run inline, so the bounce starts on a later pass
            // of the main looper, after the swing has begun.
            Handler(Looper.getMainLooper()).postDelayed({ bounceInCongrat(congratImage) }, 0)
            Handler(Looper.getMainLooper()).postDelayed({ hideCongratLater(congratImage) }, 3000)
        }
    }

    private fun bounceInCongrat(congratImage: ImageView) {
        YoYo.with(Techniques.BounceInUp).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(500).repeat(0)
            .onStart { animator: Animator -> showCongratVisible(congratImage, animator) }.playOn(congratImage)
    }

    private fun showCongratVisible(congratImage: ImageView, animator: Animator) {
        congratImage.visibility = View.VISIBLE
    }

    private fun hideCongratLater(congratImage: ImageView) {
        YoYo.with(Techniques.SlideOutDown).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(400).repeat(0)
            .onEnd { animator: Animator -> hideCongratImage(congratImage, animator) }.playOn(congratImage)
    }

    private fun hideCongratImage(congratImage: ImageView, animator: Animator) {
        congratImage.visibility = View.INVISIBLE
    }

    /**
     * The loaded interstitial, or null when none is ready; the show callbacks clear it as soon as
     * an ad shows or fails, and loadInterstitialAd fills it again.
     */
    private var adInterstitial: InterstitialAd? = null
    /**
     * Scene to open after an interstitial (2, 3 or 4); onClick sets it before calling
     * showInterstitial, and the dismiss callback reads it.
     */
    private var nextScene = 1
    /**
     * Language code, replaced in onCreate from ProgressStore before loadLocalizedStrings and the
     * Continue labels use it.
     */
    private var language = "en"

    /**
     * Shows the loaded interstitial and moves to the next scene only from its callbacks, so the
     * caller must not open the scene itself. Dismissal drops the used ad, starts loading another
     * and opens nextScene, and a failure to show goes the same way. With no ad loaded it does
     * nothing, which is why onClick checks adInterstitial first.
     */
    private fun showInterstitial() {
        if (adInterstitial != null) {
            adInterstitial?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Called when the ad is dismissed
                    adInterstitial = null
                    loadInterstitialAd()
                    if (nextScene == 2) {
                        showScene2()
                    } else if (nextScene == 3) {
                        showScene3()
                    } else if (nextScene == 4) {
                        showScene4()
                    }
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Called when the ad fails to show: the scene opens as after a dismissal.
                    adInterstitial = null
                    onAdDismissedFullScreenContent()
                }

                override fun onAdShowedFullScreenContent() {
                    // Called when the ad is shown
                    adInterstitial = null
                }
            })
            adInterstitial?.show(this@ABCScenesForm)
        }
    }

    /**
     * Guard so that only one monkey walk runs at a time; onMonkeyOut clears it when the slide-out
     * ends.
     */
    private var monkeyAnimating = false

    /**
     * Reads the five screen strings for the current language through
     * AppUtils.readLocalizedStrings. Keys and defaults are paired by position, and the values are
     * read back by index in the same order, so the three lists must stay aligned.
     */
    private fun loadLocalizedStrings() {
        val keys = arrayListOf("play_again", "complete", "open_gift", "congrat", "complete_info")
        val defaults = arrayListOf("Play again", "Complete", "Open a gift to get a sticker", "Congratulations", "You have completed the lesson")
        val values = AppUtils.readLocalizedStrings(this, "localization/abc_scenes_form.txt", language, keys, defaults)
        playAgainText = values[0]
        completeText = values[1]
        openGiftText = values[2]
        congratText = values[3]
        completeInfoText = values[4]
    }

    /**
     * Runs the monkey transition between scenes: the monkey swings, bounces in from the right
     * after 10 ms and slides out after 1500 ms. When that 300 ms slide ends, onMonkeyOut acts on
     * monkeyStatus, where 1 restarts scene 1 and 2 opens scene 2. Calls made while a transition
     * runs are dropped.
     */
    private fun animateMonkey(monkeyStatus: Int) {
        if (monkeyAnimating) return
        monkeyAnimating = true
        imgMonkeyRight.visibility = View.INVISIBLE
        if (imgMonkeyRight.visibility == View.INVISIBLE) {
            YoYo.with(Techniques.Swing).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(1000).repeat(15).playOn(imgMonkeyRight)
            Handler(Looper.getMainLooper()).postDelayed({ animateMonkeyIn() }, 10)
            Handler(Looper.getMainLooper()).postDelayed({ animateMonkeyOut(monkeyStatus) }, 1500)
        }
    }

    private fun animateMonkeyIn() {
        YoYo.with(Techniques.BounceInRight).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(1000).repeat(0).onStart { animator: Animator -> showMonkey(animator) }.playOn(imgMonkeyRight)
    }

    private fun showMonkey(animator: Animator) {
        imgMonkeyRight.visibility = View.VISIBLE
    }

    private fun animateMonkeyOut(monkeyStatus: Int) {
        YoYo.with(Techniques.SlideOutRight).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(300).repeat(0)
            .onEnd { animator: Animator -> onMonkeyOut(monkeyStatus, animator) }.playOn(imgMonkeyRight)
    }

    /**
     * Endless bounce of 1500 ms per cycle that marks the scene-1 button to tap next.
     */
    private fun bounceView(view: View) {
        YoYo.with(Techniques.Bounce).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(1500).repeat(Animation.INFINITE).playOn(view)
    }

    /**
     * Clears the monkey and the guard before switching scenes, so a new transition can start from
     * the next scene; any other monkeyStatus only hides the monkey.
     */
    private fun onMonkeyOut(monkeyStatus: Int, animator: Animator) {
        imgMonkeyRight.visibility = View.INVISIBLE
        monkeyAnimating = false
        if (monkeyStatus == 1) {
            resetScene1()
        } else if (monkeyStatus == 2) {
            showScene2()
        }
    }

    // Award Screen
    private fun randomBonusPoints(): Int {
        // Bonus for the opened gift, from AppUtils.randomInt(30, 60); awardSticker both stores and
        // displays it.
        return AppUtils.randomInt(30, 60)
    }

    //score
    private fun updateScoreText() {
        // Shows the total stored in ProgressStore; it is refreshed in onCreate and after a gift's
        // bonus is added, but not after the 60 points from btnCompleteLesson.
        val point = ProgressStore.getPoints(this)
        findViewById<TextView>(R.id.txtScrollScore).text = point.toString()
    }

    /**
     * Adapter for the scene-4 grid over scene4Data. Both context and items are forced non-null
     * with !!, so a null throws at construction. Each cell's text gets the entry's letter, the
     * shared typeface, its list index as tag (read by onScene4Answer), and white or yellow by
     * state.
     */
    inner class GridAdapter(context: Context?, private val layoutId: Int, private val items: ArrayList<CharEntry>?) : ArrayAdapter<CharEntry>(context!!, layoutId, items!!) {

        override fun getView(index: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            val viewHolder: ViewHolder
            // A new cell is inflated with its click listener attached once; recycled cells keep
            // that listener and only have their content rebound below.
            if (convertView == null) {
                val inflater = (context as Activity).layoutInflater
                view = inflater.inflate(layoutId, parent, false)
                viewHolder = ViewHolder()
                viewHolder.textView = view.findViewById(R.id.txtScene4)
                viewHolder.textView?.setOnClickListener(scene4ClickListener)
                view.tag = viewHolder
            } else {
                view = convertView
                viewHolder = view.tag as ViewHolder
            }
            val item = items!![index]
            viewHolder.textView?.text = item.char
            // The tag is set on every bind because a recycled view may have shown a different
            // index before.
            viewHolder.textView?.tag = index
            viewHolder.textView?.typeface = typeface
            // Only states 0 and 1 set a color; onScene4Answer also turns the tapped view yellow
            // directly at the moment it is found.
            when (item.state) {
                0 -> viewHolder.textView?.setTextColor(Color.WHITE)
                1 -> viewHolder.textView?.setTextColor(Color.YELLOW)
            }
            return view
        }
    }

    /**
     * Holds the one text view of a grid cell; it is stored in the cell's tag, so recycled cells
     * skip findViewById.
     */
    class ViewHolder {
        var textView: TextView? = null
    }

    /**
     * One grid letter: buildScene4Data stores char lowercased, and state is 0 until the letter is
     * found, then 1.
     */
    inner class CharEntry(charVal: String, var state: Int) {
        val char: String = charVal
    }

    /**
     * One two-word scene-3 round; its list is shuffled in place each time the round is shown.
     */
    class VocabList(val vocabList: ArrayList<VocabItem>)
    /**
     * Pairs a scene-2 chest button with the label showing its letter; onScene2BoxClicked judges a
     * chest by its label text.
     */
    class BoxButtonPair(val button: ImageButton, val label: TextView)
    /**
     * Pool for the other letters in scenes 2 and 4: 33 single-character strings, which
     * buildScene4Data and setupScene2 copy and shuffle without changing this array.
     */
    private var alphabet = arrayOf("\u0430", "\u0431", "\u0432", "\u0433", "\u0491", "\u0434", "\u0435", "\u0454", "\u0436", "\u0437", "\u0438", "\u0456", "\u0457", "\u0439", "\u043a", "\u043b", "\u043c", "\u043d", "\u043e", "\u043f", "\u0440", "\u0441", "\u0442", "\u0443", "\u0444", "\u0445", "\u0446", "\u0447", "\u0448", "\u0449", "\u044c", "\u044e", "\u044f")

    // review screen
    private fun setupReviewScreen() {
        /**
         * Entry screen opened by onCreate (child 5). It plays the letter audio once and, through a
         * chain of animation callbacks, reveals the uppercase text, the lowercase text, the replay
         * button and last the restart button, each after the one before. Its views are looked up
         * and its two button listeners are set here, on every run.
         */
        viewFlipper.displayedChild = 5
        txtReviewText1 = findViewById<TextView>(R.id.txtReviewText1)
        txtReviewText1.setTypeface(typeface)
        txtReviewText1.setText(strChar.uppercase(Locale.getDefault()))
        txtReviewText2 = findViewById<TextView>(R.id.txtReviewText2)
        txtReviewText2.setTypeface(typeface)
        txtReviewText2.setText(strChar.lowercase(Locale.getDefault()))
        txtReviewText1.setVisibility(View.INVISIBLE)
        txtReviewText2.setVisibility(View.INVISIBLE)
        findViewById<ImageButton>(R.id.imgBtnNextReview).setVisibility(View.INVISIBLE)
        findViewById<Button>(R.id.btnRestartCourse).visibility = View.INVISIBLE
        findViewById<Button>(R.id.btnRestartCourse).setTypeface(typeface)
        findViewById<ImageButton>(R.id.imgBtnNextReview).setOnClickListener(this)
        findViewById<Button>(R.id.btnRestartCourse).setOnClickListener(this)
        AppUtils.setImageViewResource(this@ABCScenesForm, findViewById<ImageView>(R.id.imgReviewAlphabet), R.drawable.review_alphabet_image, 200, 200)
        /**
         * The alphabet picture starts its endless 2500 ms swing half a second after the screen
         * opens.
         */
        Handler(Looper.getMainLooper()).postDelayed({ startReviewSwing() }, 500)
        player = MediaPlayer()
        AppUtils.playAudio(this@ABCScenesForm, this.audioID, player)
        /**
         * First step of the chain: txtReviewText1 appears when its bounce starts, and its end
         * shows and bounces txtReviewText2, whose end shows imgBtnNextReview, whose end shows
         * btnRestartCourse. Both buttons were set INVISIBLE above and are shown only at their own
         * step.
         */
        YoYo.with(Techniques.BounceInLeft).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(1000)
            .withListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    txtReviewText1.setVisibility(View.VISIBLE)
                }

                override fun onAnimationEnd(animator: Animator) {
                    txtReviewText2.visibility = View.VISIBLE
                    YoYo.with(Techniques.BounceInRight).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(500).onEnd { animator: Animator? ->
                            findViewById<ImageButton>(R.id.imgBtnNextReview).setVisibility(View.VISIBLE)
                            YoYo.with(Techniques.BounceIn).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(800)
                                .onEnd { animator2: Animator? ->
                                    findViewById<Button>(R.id.btnRestartCourse).visibility = View.VISIBLE
                                    YoYo.with(Techniques.BounceIn).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(800)
                                        .playOn(findViewById<View>(R.id.btnRestartCourse))
                                }
                                .playOn(findViewById<View>(R.id.imgBtnNextReview))
                        }.playOn(txtReviewText2)
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            }).playOn(txtReviewText1)
    }

    /**
     * Maps gift index 0, 1 or 2 to its open-box drawable; any other index gives 0.
     */
    private fun giftBoxResource(index: Int): Int {
        when (index) {
            0 -> return R.drawable.gift_box_open_1
            1 -> return R.drawable.gift_box_open_2
            2 -> return R.drawable.gift_box_open_3
            else -> return 0
        }
    }

    private fun startReviewSwing() {
        YoYo.with(Techniques.Swing).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(2500).repeat(Animation.INFINITE).playOn(findViewById<View>(R.id.imgReviewAlphabet))
    }

    /**
     * Builds the 35 grid entries: seven copies of the lesson letter, then 28 other letters taken
     * in order from a shuffled copy of alphabet, skipping any that equal the lesson letter when
     * case is ignored. The whole list is then shuffled.
     */
    private fun buildScene4Data() {
        scene4Data = ArrayList<CharEntry>()
        val letters = ArrayList(alphabet.toList())
        letters.shuffle()
        for (i in 0..6) {
            scene4Data.add(CharEntry(strChar.lowercase(Locale.getDefault()), 0))
        }
        var index = -1
        var counter = 0
        // index wraps to 0 when it passes the end. With 33 letters and at most one skipped, 32 are
        // left, so the 28 picks are all distinct.
        while (counter < 28) {
            index++
            if (index >= letters.size) {
                index = 0
            }
            val ch = letters[index]
            if (ch.equals(strChar, ignoreCase = true)) continue
            scene4Data.add(CharEntry(ch.lowercase(Locale.getDefault()), 0))
            counter++
        }
        // Mixes the seven targets among the other letters; the adapter tags each cell with its
        // index in this final order.
        scene4Data.shuffle()
    }

    /**
     * Scene-1 start used by the review screen's restart path through animateMonkey(1). It does
     * what initScene1 does, and also clears both example texts and sets the monkey image.
     */
    private fun resetScene1() {
        viewFlipper.setDisplayedChild(0)
        btnContinue1.setVisibility(View.INVISIBLE)
        textInfo1.setText("TAP ON '" + strChar.uppercase() + "'")
        textExample1.text = ""
        textExample2.text = ""
        findViewById<Button>(R.id.btnScene1Back).visibility = View.INVISIBLE

        // randomize the button text and color
        scene1Buttons.shuffle()
        styleScene1Buttons()
        scene1Buttons.shuffle()

        // select first button to push
        for (i in scene1Buttons.indices) {
            scene1Buttons[i].tag = 0
            scene1Buttons[i].visibility = View.INVISIBLE
        }
        scene1Buttons[0].visibility = View.VISIBLE
        bounceView(scene1Buttons[0])
        scene1Index = 0
        AppUtils.setImageViewResource(this@ABCScenesForm, findViewById<ImageView>(R.id.imgSceneOneMonkey), R.drawable.scene1_monkey_image, 200, 200)
    }

    /**
     * Picks a sticker number with AppUtils.randomInt(1, 36), stores it in awardStickerIndex as a
     * side effect, and returns the drawable id looked up by the name 'sticker_' plus the padded
     * number.
     */
    private fun randomStickerRes(): Int {
        awardStickerIndex = AppUtils.randomInt(1, 36)
        return AppUtils.getDrawableId(this@ABCScenesForm, "sticker_" + AppUtils.padNumber(awardStickerIndex))
    }

    // click handler for the letters in the scene 4 grid
    private val scene4ClickListener = View.OnClickListener { view: View -> onScene4Answer(view) }

    // functions for scene2
    private fun showScene2() {
        // First entry into scene 2, reached from onMonkeyOut or the interstitial callback. It
        // builds scene2Boxes from the four chest buttons and labels, wires their clicks, sets the
        // princess image, then starts the first round through setupScene2.
        viewFlipper.displayedChild = 1
        correctCount = 0
        // A new list on each call, so indices 0 to 3 always map to imgGift21 to imgGift24 as
        // onClick expects.
        scene2Boxes = ArrayList<BoxButtonPair>()
        scene2Boxes.add(BoxButtonPair(findViewById<ImageButton>(R.id.imgGift21), findViewById<TextView>(R.id.txtExample21)))
        scene2Boxes.add(BoxButtonPair(findViewById<ImageButton>(R.id.imgGift22), findViewById<TextView>(R.id.txtExample22)))
        scene2Boxes.add(BoxButtonPair(findViewById<ImageButton>(R.id.imgGift23), findViewById<TextView>(R.id.txtExample23)))
        scene2Boxes.add(BoxButtonPair(findViewById<ImageButton>(R.id.imgGift24), findViewById<TextView>(R.id.txtExample24)))
        findViewById<ImageButton>(R.id.imgGift21).setOnClickListener(this)
        findViewById<ImageButton>(R.id.imgGift22).setOnClickListener(this)
        findViewById<ImageButton>(R.id.imgGift23).setOnClickListener(this)
        findViewById<ImageButton>(R.id.imgGift24).setOnClickListener(this)
        AppUtils.setImageViewResource(this@ABCScenesForm, findViewById<ImageView>(R.id.imgSceneTwoPrincess), R.drawable.scene2_princess_image, 200, 200)
        setupScene2()
    }

    // build the items for scene 3
    private fun buildScene3Vocab() {
        // Reads the word list named 'abc_scene3_' plus the formatted letter plus '.txt' and builds
        // six rounds, pairing words 0 to 5 in order with words 6 to 11 in shuffled order. Indices
        // up to 11 are read, so the file must supply at least 12 entries.
        scene3VocabList = ArrayList<VocabList>()
        val vocabs = AppUtils.readVocabFile(
            this@ABCScenesForm,
            "abc_scene3_" + AppUtils.formatLetter(strChar) + ".txt"
        )

        // take the second six words
        val secondWords = ArrayList<VocabItem>()
        for (i in 6..11) {
            secondWords.add(vocabs[i])
        }

        // shuffle and push into pairs with the first six words
        secondWords.shuffle()
        for (i in 0..5) {
            val pair = ArrayList<VocabItem>()
            pair.add(vocabs[i])
            pair.add(secondWords[i])
            scene3VocabList.add(VocabList(pair))
        }
        // The round order is shuffled as well, so each play of scene 3 runs in a different
        // sequence.
        scene3VocabList.shuffle()
    }

    /**
     * First entry into scene 3: binds both pictures and their ear buttons to this listener, caches
     * the result panel views, then builds the rounds and shows round 0.
     */
    private fun showScene3() {
        viewFlipper.setDisplayedChild(2)
        correctCount = 0
        scene3Pictures = ArrayList()
        scene3Pictures.add(
            PicturePair(
                findViewById<ImageButton>(R.id.imgScene31), findViewById<ImageButton>(
                    R.id.imgSceneSound31
                )
            )
        )
        scene3Pictures.add(
            PicturePair(
                findViewById<ImageButton>(R.id.imgScene32), findViewById<ImageButton>(
                    R.id.imgSceneSound32
                )
            )
        )
        AppUtils.setImageButtonResource(this@ABCScenesForm, findViewById<ImageButton>(R.id.imgSceneSound31), R.drawable.ear_image, 120, 120)
        AppUtils.setImageButtonResource(this@ABCScenesForm, findViewById<ImageButton>(R.id.imgSceneSound32), R.drawable.ear_image, 120, 120)
        for (i in scene3Pictures.indices) {
            scene3Pictures[i].picButton.setOnClickListener(this)
            scene3Pictures[i].soundButton.setOnClickListener(this)
        }
        relScene3Result = findViewById<RelativeLayout>(R.id.relScene3Result)
        textScene3Result = findViewById<TextView>(R.id.txtScene3Result)

        // vocab List
        buildScene3Vocab()
        // showNextScene3Question increments before it reads, so -1 here makes the first round
        // index 0.
        scene3Index = -1
        showNextScene3Question()
    }

    /**
     * Opens or replays scene 4: clears busy and correctCount, hides the end buttons with GONE,
     * resets all seven gems to inactive, and rebuilds the grid with a new adapter over fresh data.
     */
    private fun showScene4() {
        viewFlipper.displayedChild = 3
        busy = false
        correctCount = 0
        findViewById<Button>(R.id.btnScene4Continue).visibility = View.GONE
        findViewById<Button>(R.id.btnScene4Back).visibility = View.GONE
        gridScene4 = findViewById<GridView>(R.id.gridViewScene4)
        textInfo4.text = "Find the letter '" + strChar.lowercase(Locale.getDefault()) + "'"
        // The length of this list is the win count that onScene4Answer checks.
        scene4Gems = ArrayList<ImageView>()
        scene4Gems.add(findViewById<ImageView>(R.id.imgScene41))
        scene4Gems.add(findViewById<ImageView>(R.id.imgScene42))
        scene4Gems.add(findViewById<ImageView>(R.id.imgScene43))
        scene4Gems.add(findViewById<ImageView>(R.id.imgScene44))
        scene4Gems.add(findViewById<ImageView>(R.id.imgScene45))
        scene4Gems.add(findViewById<ImageView>(R.id.imgScene46))
        scene4Gems.add(findViewById<ImageView>(R.id.imgScene47))
        for (i in scene4Gems.indices) {
            AppUtils.setImageViewResource(this@ABCScenesForm, scene4Gems[i], R.drawable.inactive_gem, 100, 100)
        }

        // scene 4 letter list
        buildScene4Data()
        // A new adapter is made because buildScene4Data has just replaced scene4Data with a new
        // list.
        scene4GridAdapter = GridAdapter(this, R.layout.scene4_grid_item, scene4Data)
        gridScene4.setAdapter(scene4GridAdapter)
    }

    private lateinit var scene4GridAdapter: GridAdapter

    /**
     * Resets the award screen (child 4): the title shows the complete text and busy is cleared for
     * one gift pick. The three gift buttons are tagged 0 to 2 and closed, and the stickers, bonus
     * labels and Complete Lesson button are hidden.
     */
    private fun initAwardScreen() {
        viewFlipper.displayedChild = 4
        textFormTitle.text = completeText
        busy = false

        // prepare the gifts
        awardGiftBoxes = ArrayList<ImageButton>()
        awardGiftBoxes.add(findViewById<ImageButton>(R.id.imgSceneReward1))
        awardGiftBoxes.add(findViewById<ImageButton>(R.id.imgSceneReward2))
        awardGiftBoxes.add(findViewById<ImageButton>(R.id.imgSceneReward3))
        // onClick passes these tags to awardSticker, so they must match the list positions.
        awardGiftBoxes[0].tag = 0
        awardGiftBoxes[1].tag = 1
        awardGiftBoxes[2].tag = 2

        // prepare the stickers that will be hidden beneath the gift boxes
        awardStickers = ArrayList<ImageView>()
        awardStickers.add(findViewById<ImageView>(R.id.imgSceneStar1))
        awardStickers.add(findViewById<ImageView>(R.id.imgSceneStar2))
        awardStickers.add(findViewById<ImageView>(R.id.imgSceneStar3))

        // prepare the bonus point labels
        awardBonusPoints = ArrayList<TextView>()
        awardBonusPoints.add(findViewById<TextView>(R.id.txtBonusScore1))
        awardBonusPoints.add(findViewById<TextView>(R.id.txtBonusScore2))
        awardBonusPoints.add(findViewById<TextView>(R.id.txtBonusScore3))
        findViewById<Button>(R.id.btnCompleteLesson).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.txtAwardInfo).setTypeface(typeface)
        findViewById<TextView>(R.id.txtAwardInfo).text = openGiftText
        for (button in awardGiftBoxes) {
            button.setOnClickListener(this)
        }
        for (textView in awardBonusPoints) {
            textView.visibility = View.INVISIBLE
            textView.setTypeface(typeface)
        }
        for (imageView in awardStickers) {
            imageView.visibility = View.INVISIBLE
        }
        AppUtils.setImageButtonResource(this@ABCScenesForm, awardGiftBoxes[0], R.drawable.gift_box_closed_1, 150, 150)
        AppUtils.setImageButtonResource(this@ABCScenesForm, awardGiftBoxes[1], R.drawable.gift_box_closed_2, 150, 150)
        AppUtils.setImageButtonResource(this@ABCScenesForm, awardGiftBoxes[2], R.drawable.gift_box_closed_3, 150, 150)
    }

    // functions for scene 2
    private fun onScene2BoxClicked(index: Int) {
        // Opens one chest in a scene-2 round. The tag blocks a second tap on the same chest and is
        // set even when busy rejects the tap; setupScene2Boxes clears all tags for the next round.
        // After a 100 ms pulse with 15 repeats, the chest shows either the correct picture with
        // praise and the letter sound, or the wrong picture and sound.
        val tag = scene2Boxes[index].button.tag.toString().toInt()
        if (tag == 1) return
        scene2Boxes[index].button.tag = 1
        if (busy) return
        val textBtn = scene2Boxes[index].label.text.toString()
        // The label text was read into textBtn before the pulse, and it is judged when the pulse
        // ends, so the result appears only after the chest has shaken.
        val glitter = YoYo.with(Techniques.Pulse).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(100).repeat(15).withListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationStart(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {
                // Both sides go through AppUtils.formatLetter, the same form setupScene2 used to
                // write the labels, so the lesson letter's chest matches exactly.
                if (AppUtils.formatLetter(strChar) == AppUtils.formatLetter(textBtn)) {
                    correctCount++

                    // animate the character
                    YoYo.with(Techniques.Wave).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(500)
                        .repeat(0).playOn(findViewById<View>(R.id.imgSceneTwoPrincess))

                    // show the correct box
                    AppUtils.setImageButtonResource(this@ABCScenesForm, scene2Boxes[index].button, R.drawable.tomahawk_squirrel_item, 150, 150)
                    val glitter2 = YoYo.with(Techniques.Wave).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(500).repeat(0)
                    glitter2.playOn(scene2Boxes[index].button)
                    // From here busy blocks the other chests until setupScene2 reopens input in
                    // the next round; a wrong pick leaves busy unchanged, so the child can try
                    // another chest.
                    busy = true
                    textInfo2.text = playPraise(false)
                    player = MediaPlayer()
                    AppUtils.playAudio(this@ABCScenesForm, audioID, player)
                    val emitterView = findViewById<KonfettiView>(R.id.viewKonfettiScene2)
                    // The confetti is placed relative to the chest's parent, which must be a
                    // RelativeLayout or this cast throws.
                    val parentLayout = scene2Boxes[index].button.parent as RelativeLayout
                    AppUtils.showConfettiAt(this@ABCScenesForm, emitterView, parentLayout)
                    // Six correct rounds finish the scene; busy stays true, so the chests stay
                    // inert until Play again or a new showScene2.
                    if (correctCount >= 6) {
                        textInfo2.text = completeText
                        Handler(Looper.getMainLooper()).postDelayed({
                            YoYo.with(Techniques.BounceInRight).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(1000).repeat(0).onStart { animator: Animator -> findViewById<Button>(R.id.btnScene2Continue).visibility = View.VISIBLE }.playOn(findViewById<View>(R.id.btnScene2Continue))
                            YoYo.with(Techniques.BounceInLeft).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(1000).repeat(0).onStart { animator: Animator -> findViewById<Button>(R.id.btnScene2Back).visibility = View.VISIBLE }.playOn(findViewById<View>(R.id.btnScene2Back))
                        }, 3000)
                        player = MediaPlayer.create(this@ABCScenesForm, R.raw.complete)
                        AppUtils.playSound(player)
                        AppUtils.showConfetti(findViewById<KonfettiView>(R.id.viewKonfettiScene2))
                        showCongratImage(2)
                    } else {
                        // set up the next round
                        Handler(Looper.getMainLooper()).postDelayed({ setupScene2() }, 2000)
                    }
                } else {
                    // A wrong chest keeps its tag of 1, so it cannot be picked again this round,
                    // while the other chests stay open.
                    AppUtils.setImageButtonResource(this@ABCScenesForm, scene2Boxes[index].button, R.drawable.bear_image, 150, 150)
                    textInfo2.text = "WRONG - TRY AGAIN"
                    player = MediaPlayer.create(this@ABCScenesForm, R.raw.wrong)
                    AppUtils.playSound(player)
                }
            }

            override fun onAnimationRepeat(animator: Animator) {}
        })
        glitter.playOn(scene2Boxes[index].button)
    }

    /**
     * Requests an interstitial and stores it in adInterstitial from the load callback, where a
     * failed load sets it to null. An exception during the request, including
     * NoClassDefFoundError, is caught and adInterstitial keeps its current value.
     */
    private fun loadInterstitialAd() {
        try {
            val adRequest = AdRequest.Builder().build()
            InterstitialAd.load(
                this@ABCScenesForm,
                "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY",
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        adInterstitial = null
                    }

                    override fun onAdLoaded(loadedAd: InterstitialAd) {
                        adInterstitial = loadedAd
                    }
                })
        } catch (e: NoClassDefFoundError) {
        } catch (e: Exception) {
        }
    }

    private var adBanner: AdView? = null

    /**
     * Judges a scene-3 picture by its word: the trimmed, lowercased word must contain the trimmed,
     * lowercased letter anywhere. A correct pick locks input, shows the word on a green panel and
     * plays the audio of the round's word that contains the letter; a wrong pick shows the retry
     * text on red. Either way the panel bounces in, and only a correct pick schedules the next
     * round.
     */
    private fun checkScene3Answer(answer: String) {
        if (busy) return
        val cleanAnswer = answer.trim().lowercase(Locale.getDefault())
        val cleanLetter = strChar.trim().lowercase(Locale.getDefault())
        if (cleanAnswer.contains(cleanLetter)) {
            busy = true
            relScene3Result.setBackgroundResource(R.drawable.green_background)
            textScene3Result.text = answer
            playPraise(false)
            // Word 0 is tested for the letter first and word 1 is the fallback, so when both words
            // contain it, word 0's audio plays whichever picture was tapped.
            val firstWord = scene3VocabList[scene3Index].vocabList[0].word.lowercase(Locale.getDefault())
            val findWord = strChar.lowercase(Locale.getDefault())
            val chosenVocab: VocabItem = if (firstWord.contains(findWord)) {
                scene3VocabList[scene3Index].vocabList[0]
            } else {
                scene3VocabList[scene3Index].vocabList[1]
            }
            player = MediaPlayer()
            AppUtils.playAudio(this@ABCScenesForm, chosenVocab.audioName, player)
        } else {
            // busy is already false here because the method returns early when it is true; the
            // wrong path leaves input open for another tap.
            busy = false
            relScene3Result.setBackgroundResource(R.drawable.red_background)
            textScene3Result.text = "WRONG - TRY AGAIN"
            player = MediaPlayer.create(this@ABCScenesForm, R.raw.incorrect)
            AppUtils.playSound(player)
        }
        YoYo.with(Techniques.BounceInLeft).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(800).repeat(0).withListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationStart(animator: Animator) {
                Handler(Looper.getMainLooper()).post { relScene3Result.visibility = View.VISIBLE }
            }

            override fun onAnimationEnd(animator: Animator) {
                // busy is still true at the end only after a correct pick, and then the next round
                // follows 2000 ms later.
                if (busy) {
                    Handler(Looper.getMainLooper()).postDelayed({ showNextScene3Question() }, 2000)
                }
            }

            override fun onAnimationRepeat(animator: Animator) {}
        }).playOn(relScene3Result)
    }

    /**
     * Fills the six background drawables for scene-1 buttons, one per button, which
     * styleScene1Buttons reads by button position.
     */
    private fun initScene1Colors() {
        scene1Colors = ArrayList()
        scene1Colors.add(R.drawable.blue_faded_squiggle_circle)
        scene1Colors.add(R.drawable.green_faded_squiggle_circle)
        scene1Colors.add(R.drawable.orange_faded_squiggle_circle)
        scene1Colors.add(R.drawable.pink_powder_circle)
        scene1Colors.add(R.drawable.purple_medium_circle)
        scene1Colors.add(R.drawable.blue_faded_squiggle_circle)
    }

    /**
     * Judges a listening button by its text against the current question, ignoring case to match
     * randomCase. A correct answer locks input, turns the button green with confetti and moves on
     * after 2000 ms; a wrong one turns it red and leaves input open.
     */
    private fun checkListeningAnswer(button: Button) {
        if (busy) return
        val answer = button.text.toString()
        if (answer.equals(listeningQuestions[listeningIndex], ignoreCase = true)) {
            busy = true
            button.setBackgroundResource(R.drawable.green_circle)
            AppUtils.showConfettiAt(this@ABCScenesForm, findViewById<KonfettiView>(R.id.viewKonfettiListen), button)
            Handler(Looper.getMainLooper()).postDelayed({ nextListeningQuestion() }, 2000)
        } else {
            button.setBackgroundResource(R.drawable.red_circle)
        }
    }

    // banner ads
    private fun loadBannerAd() {
        // Adds a banner view to linaBannerTop and loads an ad into it at the size from
        // AppUtils.getBannerAdSize. The listener hides the banner when a load fails and shows it
        // when one succeeds, and a thrown error hides the banner if it was already created.
        try {
            val content = findViewById<LinearLayout>(R.id.linaBannerTop)
            adBanner = AdView(this)
            adBanner!!.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/ZZZZZZZZZZ")
            adBanner!!.setAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    adBanner!!.visibility = View.GONE
                }

                override fun onAdLoaded() {
                    adBanner!!.visibility = View.VISIBLE
                }
            })
            adBanner!!.visibility = View.VISIBLE
            content.addView(adBanner)
            val adRequest = AdRequest.Builder().build()
            val bannerAdSize = AppUtils.getBannerAdSize(this)
            adBanner!!.setAdSize(bannerAdSize)
            adBanner!!.loadAd(adRequest)
        } catch (e: NoClassDefFoundError) {
            adBanner?.visibility = View.GONE
        } catch (e: Exception) {
            adBanner?.visibility = View.GONE
        }
    }

    /**
     * Drops a view in from above over 500 ms, then starts its endless bounce; scene 1 uses it for
     * each newly revealed letter button.
     */
    private fun animateDropThenBounce(view: View) {
        YoYo.with(Techniques.BounceInDown).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(500)
            .onEnd { animator: Animator? -> bounceViewAfterDrop(view, animator) }.playOn(view)
    }

    private fun bounceViewAfterDrop(view: View, animator: Animator?) {
        bounceView(view)
    }

    /**
     * Starts one scene-2 round. It sets the prompt, hides the end buttons, closes and unlocks all
     * chests, and gives them the lesson letter plus three other distinct letters in random order,
     * then animates the chests in one by one. It needs scene2Boxes from showScene2.
     */
    private fun setupScene2() {
        scene2Chars = ArrayList()
        textInfo2.text = "Find the chest '" + strChar.lowercase() + "'"
        findViewById<Button>(R.id.btnScene2Continue).visibility = View.INVISIBLE
        findViewById<Button>(R.id.btnScene2Back).visibility = View.INVISIBLE

        // setup the boxes
        setupScene2Boxes()
        // Reopening input here is what lets the next round be played after a correct chest set
        // busy.
        busy = false

        // add first the correct letter into the array
        scene2Chars.add(AppUtils.formatLetter(strChar))

        // then add up to three other distinct letters
        val letters = ArrayList(alphabet.toList())
        letters.shuffle()
        var index = 0
        var counter = 0
        // Stops after three additions or when the shuffled alphabet runs out. formatLetter is
        // applied before the duplicate check, so all letters compare in the same form; scene2Chars
        // must end with four entries, one for each chest below.
        while (counter < 3 && index < letters.size) {
            if (!scene2Chars.contains(AppUtils.formatLetter(letters[index]))) {
                scene2Chars.add(AppUtils.formatLetter(letters[index]))
                counter++
            }
            index++
        }
        // The correct letter was added first, and shuffling moves it to a random chest.
        scene2Chars.shuffle()

        // put the letters on the boxes and hide them
        for (i in scene2Boxes.indices) {
            // Label i belongs to chest i; both start hidden, and the chained animations below show
            // them.
            val textView = scene2Boxes[i].label
            textView.text = scene2Chars[i]
            scene2Boxes[i].button.visibility = View.INVISIBLE
            scene2Boxes[i].label.visibility = View.INVISIBLE
        }

        // animate the boxes in one after another
        val leftIn1 = YoYo.with(Techniques.BounceInLeft).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(300).repeat(0).onStart { animator: Animator -> showScene2Box0Picture(animator) }.onEnd { animator: Animator -> revealScene2Box1(animator) }
        // Chest 0 bounces in from the left, and its end shows its label and starts chest 1 from
        // the right, and so on through chest 3. Each step takes 300 ms, so all four are in place
        // after about 1.2 seconds.
        leftIn1.playOn(scene2Boxes[0].button)
    }

    private fun showScene2Box0Picture(animator: Animator) {
        scene2Boxes[0].button.visibility = View.VISIBLE
    }

    /**
     * Each step of the chain shows the previous chest's label and then starts the next chest, so
     * the chests always appear in order 0, 1, 2, 3.
     */
    private fun revealScene2Box1(animator: Animator) {
        scene2Boxes[0].label.visibility = View.VISIBLE
        val rightIn1 = YoYo.with(Techniques.BounceInRight).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(300).repeat(0).onStart { animator2: Animator -> showScene2Box1Picture(animator2) }
            .onEnd { animator2: Animator -> revealScene2Box2(animator2) }
        rightIn1.playOn(scene2Boxes[1].button)
    }

    private fun showScene2Box1Picture(animator: Animator) {
        scene2Boxes[1].button.visibility = View.VISIBLE
    }

    private fun revealScene2Box2(animator: Animator) {
        scene2Boxes[1].label.visibility = View.VISIBLE
        val leftIn2 = YoYo.with(Techniques.BounceInLeft).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(300).repeat(0).onStart { animator2: Animator -> showScene2Box2Picture(animator2) }
            .onEnd { animator2: Animator -> revealScene2Box3(animator2) }
        leftIn2.playOn(scene2Boxes[2].button)
    }

    private fun showScene2Box2Picture(animator: Animator) {
        scene2Boxes[2].button.visibility = View.VISIBLE
    }

    private fun revealScene2Box3(animator: Animator) {
        scene2Boxes[2].label.visibility = View.VISIBLE
        val rightIn2 = YoYo.with(Techniques.BounceInRight).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(300).repeat(0).onStart { animator2: Animator -> showScene2Box3Picture(animator2) }
            .onEnd { animator2: Animator -> showScene2Box3Text(animator2) }
        rightIn2.playOn(scene2Boxes[3].button)
    }

    private fun showScene2Box3Picture(animator: Animator) {
        scene2Boxes[3].button.visibility = View.VISIBLE
    }

    private fun showScene2Box3Text(animator: Animator) {
        scene2Boxes[3].label.visibility = View.VISIBLE
    }

    /**
     * Ends this activity; the back key, the exit button and the action bar all lead here.
     */
    private fun closeForm() {
        finish()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Back closes the lesson instead of stepping back between scenes.
     */
    override fun onBackPressed() {
        closeForm()
    }

    /**
     * Routes every click in the activity by view id. Scene 1's Continue runs the monkey to scene
     * 2. Continue in scenes 2 and 3 shows an interstitial if one is loaded and otherwise opens the
     * next scene directly. Scene 4's Continue opens the award screen, and each Play again restarts
     * its own scene.
     */
    override fun onClick(v: View) {
        val id = v.id
        // main navigational clicks
        if (id == R.id.imgBtnExitApplication || id == R.id.relFauxActionBar) {
            closeForm()
        } // scene 1 - tap on the letter
        else if (id == R.id.txtScene11 || id == R.id.txtScene12 || id == R.id.txtScene13 || id == R.id.txtScene14 || id == R.id.txtScene15 || id == R.id.txtScene16) {
            onAudioTextClicked(v as TextView)
        } else if (id == R.id.btnScene1Continue) {
            nextScene = 2
            // onMonkeyOut(2) opens scene 2 when the slide-out ends; if a monkey walk is already
            // running, this tap is dropped.
            animateMonkey(2)
        } else if (id == R.id.btnScene2Continue || id == R.id.btnScene3Continue) {
            // Scene 2 leads to scene 3 and scene 3 to scene 4; the value must be set before
            // showInterstitial, whose dismiss callback reads it.
            nextScene = if (id == R.id.btnScene2Continue) 3 else 4
            if (adInterstitial != null) {
                showInterstitial()
            } else if (nextScene == 3) {
                showScene3()
            } else {
                showScene4()
            }
        } // go to next screen
        else if (id == R.id.btnScene4Continue) {
            initAwardScreen()
        } else if (id == R.id.imgGift21) {
            onScene2BoxClicked(0)
        } else if (id == R.id.imgGift22) {
            onScene2BoxClicked(1)
        } else if (id == R.id.imgGift23) {
            onScene2BoxClicked(2)
        } else if (id == R.id.imgGift24) {
            onScene2BoxClicked(3)
        } else if (id == R.id.imgScene31) {
            // After the last round scene3Index equals the list size, so picture and ear taps
            // return here instead of indexing past the end.
            if (scene3Index >= scene3VocabList.size) return
            val vi = scene3VocabList[scene3Index].vocabList[0]
            checkScene3Answer(vi.word)
        } else if (id == R.id.imgScene32) {
            if (scene3Index >= scene3VocabList.size) return
            val vi = scene3VocabList[scene3Index].vocabList[1]
            checkScene3Answer(vi.word)
        } else if (id == R.id.imgSceneSound31) {
            if (scene3Index >= scene3VocabList.size) return
            player = MediaPlayer()
            val audioName = scene3VocabList[scene3Index].vocabList[0].audioName
            AppUtils.playAudio(this@ABCScenesForm, audioName, player)
        } else if (id == R.id.imgSceneSound32) {
            if (scene3Index >= scene3VocabList.size) return
            player = MediaPlayer()
            val audioName = scene3VocabList[scene3Index].vocabList[1].audioName
            AppUtils.playAudio(this@ABCScenesForm, audioName, player)
        } else if (id == R.id.btnScene4Back) {
            showScene4()
        } else if (id == R.id.btnScene3Back) {
            startScene3()
        } else if (id == R.id.btnScene2Back) {
            openScene2Screen()
        } else if (id == R.id.btnScene1Back) {
            initScene1()
        } else if (id == R.id.imgSceneReward1 || id == R.id.imgSceneReward2 || id == R.id.imgSceneReward3) {
            // The gift's tag holds its index 0 to 2, set in initAwardScreen.
            awardSticker(v.tag.toString().toInt())
        } else if (id == R.id.imgBtnNextReview) {
            player = MediaPlayer()
            AppUtils.playAudio(this@ABCScenesForm, this.audioID, player)
            YoYo.with(Techniques.Bounce).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(800).playOn(findViewById<View>(R.id.imgReviewSpeakerLetter))
        } else if (id == R.id.btnRestartCourse) animateMonkey(1) else if (id == R.id.btnCompleteLesson) {
            // Finishing marks the letter done, adds 60 points both to storage and to the session
            // total, syncs, and opens the completion screen with course_type 0 and the letter as
            // its title; this activity is not finished here.
            ProgressStore.markLetterCompleted(this, this.strChar)
            ProgressStore.addPoints(this, 60)
            AppUtils.setSessionPoints(AppUtils.getSessionPoints() + 60)
            AppUtils.syncProgress(this)
            val intent = Intent(this@ABCScenesForm, CongratCompletionForm::class.java)
            // FLAG_ACTIVITY_NO_HISTORY keeps the completion screen out of the back stack once the
            // user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            intent.putExtra("course_type", 0)
            intent.putExtra("course_title", strChar)
            startActivity(intent)
        } else if (id == R.id.imgListenSpeaker) {
            // Replays the current listening clip; ignored once every question has been asked.
            if (listeningIndex >= listeningQuestions.size) return
            player = MediaPlayer()
            val audioName = listeningQuestions[listeningIndex]
            AppUtils.playAudio(this@ABCScenesForm, audioName, player)
        } else if (id == R.id.btnListen1 || id == R.id.btnListen2 || id == R.id.btnListen3 || id == R.id.btnListen4) {
            checkListeningAnswer(v as Button)
        } else if (id == R.id.btnSceneFourBackText) {
            initAwardScreen()
        }
    }

    /**
     * Sets up the activity and opens the review screen. The order matters: the language must be
     * known before loadLocalizedStrings, the localized strings before the Play again labels, and
     * every view field must be bound before setupReviewScreen. Ads are requested only when
     * ProgressStore reports purchase status 0.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.abc_scenes_form)
        AppUtils.prepareActivity(this)

        // load the language and the localized strings
        language = ProgressStore.getLanguage(this)
        // Fills playAgainText and the other strings that later lines and the scenes read.
        loadLocalizedStrings()

        // capture the input from the previous form
        strChar = intent.extras!!.getString("character")!!
        // Both extras are required: the !! on this line and the one before throw if the launching
        // Intent lacks 'character' or 'audio_id'.
        audioID = intent.extras!!.getString("audio_id")!!

        // populate the form characters
        textFormTitle = findViewById<TextView>(R.id.txtFormTitle)
        textFormTitle.text = "Letter '" + strChar.lowercase(Locale.getDefault()) + "'"
        textFormTitle.setTypeface(FontLoader.load("fonts/Dosis-Bold.ttf", this))
        findViewById<TextView>(R.id.txtScrollScore).setTypeface(typeface)
        btnContinue1 = findViewById<Button>(R.id.btnScene1Continue)
        btnContinue1.setTypeface(typeface)
        btnContinue1.setOnClickListener(this)
        findViewById<Button>(R.id.btnScene2Continue).setOnClickListener(this)
        findViewById<Button>(R.id.btnScene3Continue).setOnClickListener(this)
        findViewById<Button>(R.id.btnScene4Continue).setOnClickListener(this)
        findViewById<Button>(R.id.btnCompleteLesson).setOnClickListener(this)
        findViewById<ImageButton>(R.id.imgBtnExitApplication).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.relFauxActionBar).setOnClickListener(this)

        // the view flipper that hosts the forms
        viewFlipper = findViewById<ViewFlipper>(R.id.viewFlipperAbcOutside)
        textInfo1 = findViewById<TextView>(R.id.txtScene1Info)
        textInfo1.setTypeface(typeface)
        textExample1 = findViewById<TextView>(R.id.txtScene1Example1)
        textExample1.setTypeface(typeface)
        textExample2 = findViewById<TextView>(R.id.txtScene1Example2)
        textExample2.setTypeface(typeface)
        textInfo2 = findViewById<TextView>(R.id.txtScene2Info)
        textInfo2.setTypeface(typeface)
        textInfo3 = findViewById<TextView>(R.id.txtScene3Info)
        textInfo3.setTypeface(typeface)
        textInfo4 = findViewById<TextView>(R.id.txtScene4Info)
        textInfo4.setTypeface(typeface)
        findViewById<TextView>(R.id.txtScene3Result).setTypeface(typeface)
        findViewById<Button>(R.id.btnSceneFourBackText).setOnClickListener(this)
        findViewById<ImageButton>(R.id.imgListenSpeaker).setOnClickListener(this)
        findViewById<Button>(R.id.btnSceneFourBackText).setTypeface(typeface)
        findViewById<TextView>(R.id.txtListenInfoText).setTypeface(typeface)
        btnListeningLetter1 = findViewById<Button>(R.id.btnListen1)
        btnListeningLetter2 = findViewById<Button>(R.id.btnListen2)
        btnListeningLetter3 = findViewById<Button>(R.id.btnListen3)
        btnListeningLetter4 = findViewById<Button>(R.id.btnListen4)
        btnListeningLetter1.setOnClickListener(this)
        btnListeningLetter2.setOnClickListener(this)
        btnListeningLetter3.setOnClickListener(this)
        btnListeningLetter4.setOnClickListener(this)
        btnListeningLetter1.setTypeface(typeface)
        btnListeningLetter2.setTypeface(typeface)
        btnListeningLetter3.setTypeface(typeface)
        btnListeningLetter4.setTypeface(typeface)
        // The six scene-1 letter buttons in layout order; initScene1 and resetScene1 later reorder
        // this list.
        scene1Buttons = ArrayList<Button>()
        scene1Buttons.add(findViewById<Button>(R.id.txtScene11))
        scene1Buttons.add(findViewById<Button>(R.id.txtScene12))
        scene1Buttons.add(findViewById<Button>(R.id.txtScene13))
        scene1Buttons.add(findViewById<Button>(R.id.txtScene14))
        scene1Buttons.add(findViewById<Button>(R.id.txtScene15))
        scene1Buttons.add(findViewById<Button>(R.id.txtScene16))
        initScene1Colors()
        findViewById<Button>(R.id.btnScene4Back).setOnClickListener(this)
        findViewById<Button>(R.id.btnScene3Back).setOnClickListener(this)
        findViewById<Button>(R.id.btnScene2Back).setOnClickListener(this)
        findViewById<Button>(R.id.btnScene1Back).setOnClickListener(this)
        // Continue labels come from AppUtils for the current language, while Play again labels use
        // the localized playAgainText.
        findViewById<Button>(R.id.btnScene1Continue).text = AppUtils.getContinueText(language)
        findViewById<Button>(R.id.btnScene2Continue).text = AppUtils.getContinueText(language)
        findViewById<Button>(R.id.btnScene3Continue).text = AppUtils.getContinueText(language)
        findViewById<Button>(R.id.btnScene4Continue).text = AppUtils.getContinueText(language)
        findViewById<Button>(R.id.btnCompleteLesson).text = AppUtils.getContinueText(language)
        findViewById<Button>(R.id.btnRestartCourse).text = AppUtils.getContinueText(language)
        findViewById<Button>(R.id.btnSceneFourBackText).text = AppUtils.getContinueText(language)
        findViewById<Button>(R.id.btnScene1Back).text = playAgainText
        findViewById<Button>(R.id.btnScene2Back).text = playAgainText
        findViewById<Button>(R.id.btnScene3Back).text = playAgainText
        findViewById<Button>(R.id.btnScene4Back).text = playAgainText
        // Uniform auto-sizing between 12 and 22 lets longer localized labels shrink to fit the
        // buttons.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(findViewById<TextView>(R.id.btnScene1Continue), 12, 22, 1, 2)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(findViewById<TextView>(R.id.btnScene2Continue), 12, 22, 1, 2)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(findViewById<TextView>(R.id.btnScene3Continue), 12, 22, 1, 2)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(findViewById<TextView>(R.id.btnScene4Continue), 12, 22, 1, 2)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(findViewById<TextView>(R.id.btnCompleteLesson), 12, 22, 1, 2)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(findViewById<TextView>(R.id.btnRestartCourse), 12, 22, 1, 2)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(findViewById<TextView>(R.id.btnSceneFourBackText), 12, 22, 1, 2)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(findViewById<TextView>(R.id.btnScene1Back), 12, 22, 1, 2)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(findViewById<TextView>(R.id.btnScene2Back), 12, 22, 1, 2)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(findViewById<TextView>(R.id.btnScene3Back), 12, 22, 1, 2)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(findViewById<TextView>(R.id.btnScene4Back), 12, 22, 1, 2)
        for (i in scene1Buttons.indices) {
            scene1Buttons[i].setOnClickListener(this)
            scene1Buttons[i].setTypeface(typeface)
            scene1Buttons[i].setIncludeFontPadding(false)
        }

        // congratulations layer
        imgCongrat1 = findViewById<ImageView>(R.id.imgScene2Congrats)
        imgCongrat2 = findViewById<ImageView>(R.id.imgScene4Congrats)
        imgCongrat3 = findViewById<ImageView>(R.id.imgScene5Congrats)
        // All three congrat images start INVISIBLE, which showCongratImage needs before it will
        // animate one in.
        imgCongrat1.setVisibility(View.INVISIBLE)
        imgCongrat2.setVisibility(View.INVISIBLE)
        imgCongrat3.setVisibility(View.INVISIBLE)

        // monkey buddies
        imgMonkeyRight = findViewById<ImageView>(R.id.imgSceneTwoMonkey)
        // The monkey starts hidden and shows only during animateMonkey.
        imgMonkeyRight.setVisibility(View.INVISIBLE)

        // start with the review screen
        setupReviewScreen()
        // Shows the stored points total at start.
        updateScoreText()
        // Only status 0 requests a banner and an interstitial; otherwise adInterstitial stays null
        // and Continue opens scenes directly.
        if (ProgressStore.getPurchaseStatus(this) == 0) {
            loadBannerAd()
            loadInterstitialAd()
        }
    }
}
