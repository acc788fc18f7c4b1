/*
 * Runs a spelling exercise: each word's audio plays and the child spells it by tapping shuffled
 * letter buttons, and a correct spelling earns points, a sound, an animation and the word's
 * picture. onCreate binds the views, loads and shuffles the topic's words and merges in remote
 * ones when the word service is available, then calls nextWord. nextWord rebuilds a board of at
 * least 16 letter buttons and plays the word. Each tap appends a letter and calls checkAnswer, and
 * removeLastLetter undoes the last tap by popping the selectedButtons stack. wordIndex,
 * selectedButtons, the answer text and helpHandler are shared by these methods, and nextWord
 * resets them for every word.
 */
package com.ixtebex.ukrainianforkid.funnyui

import app.resources.AppUtils
import app.resources.BaseActivity
import app.resources.FontProvider
import app.resources.LayoutIds
import app.resources.PaidWordService
import app.resources.RawIds
import app.resources.ResourceIds
import app.resources.ScoreManager
import app.resources.Topic
import app.resources.ViewIds
import app.resources.Word

import android.animation.Animator
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

import java.util.Random

import kotlin.math.pow
import kotlin.math.sqrt

import org.apmem.tools.layouts.FlowLayout

/**
 * Handles clicks on the fixed buttons through onClick; letter buttons get their own lambda
 * listener in addLetterButton.
 */
class DictationForm : BaseActivity(), View.OnClickListener {

    /**
     * Comes from the intent extra "Topic"; "-" shows the title "Everything", and any other value
     * goes through Topic.valueOf, which throws if it is not an enum name.
     */
    private var topic: String = ""
    /**
     * Play order of the words; valid indexes are 0 to size - 1, and the list may be empty.
     */
    private var words: ArrayList<Word> = arrayListOf()
    /**
     * Index of the current word; the Next button advances it and wraps to 0 after the last word.
     */
    private var wordIndex: Int = 0
    /**
     * Buttons in the order they were tapped, so the last entry matches the last typed letter; each
     * Button instance is stored, which tells apart two buttons showing the same letter.
     */
    private var selectedButtons: ArrayList<Button>? = null
    /**
     * Stops repeatWord from starting a second playback; playWordAudio sets it, the completion
     * listener clears it, and nextWord resets it.
     */
    private var isAudioPlaying: Boolean = false
    /**
     * Main-thread handler that only holds the delayed help popup, so
     * removeCallbacksAndMessages(null) cancels just that popup.
     */
    private val helpHandler = Handler(Looper.getMainLooper())
    /**
     * Set true by checkAnswer on a match and reset to false by nextWord.
     */
    private var answered: Boolean = false
    /**
     * Diagonal in inches, computed once in onCreate before any letter buttons exist;
     * addLetterButton reads it to pick the button size.
     */
    private var screenDiagonal: Double = 0.0
    /**
     * Reward sound player created by checkAnswer; word audio uses a separate local player in
     * playWordAudio.
     */
    private lateinit var player: MediaPlayer
    /**
     * Language code from ScoreManager, used for the topic title and the Next button text.
     */
    private var language: String = "en"
    /**
     * Stays null unless loadAd runs, which happens only when the launch count is 0.
     */
    private var adView: AdView? = null

    private lateinit var scoreRewardText: TextView
    private lateinit var scoreText: TextView
    private lateinit var relReward: RelativeLayout
    private lateinit var btnNext: Button
    private lateinit var btnListen: ImageButton
    private lateinit var btnClearAnswer: ImageButton
    private lateinit var textAnswer: TextView
    private lateinit var buttonsContainer: FlowLayout
    private lateinit var relInfo: RelativeLayout
    private lateinit var relHelp: RelativeLayout
    private lateinit var btnHelp: ImageButton
    private lateinit var imgPicture: ImageView

    /**
     * Reset to 5 for every word and decremented only when playWordAudio gets countAttempt = true;
     * every call shown passes false.
     */
    private var attemptsLeft: Int = 5
    /**
     * Answer text colour while the child is still typing; greenColor replaces it once the answer
     * matches.
     */
    private val blueColor: Int = Color.rgb(24, 61, 184)
    private val greenColor: Int = Color.rgb(40, 174, 51)
    /**
     * Pool of 30 lowercase Cyrillic letters for padding the board; picks are random, so they can
     * repeat or match letters of the word.
     */
    private val cyrillicLetters: Array<String> = arrayOf(
        "а", "б", "в", "г", "ґ", "д", "е", "є", "ж", "з", "и", "і", "ї",
        "й", "к", "л", "м", "н", "о", "п", "р", "с", "т", "у", "ф", "ш",
        "ь", "ю", "я", "х"
    )

    /**
     * The order matters: the layout must be set before findViewById, and the words must be loaded
     * before nextWord indexes into them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.dictation)

        language = ScoreManager.getLanguage(this)

        // Both !! throw if the activity is started without extras or without a "Topic" string.
        topic = intent.extras!!.getString("Topic")!!
        AppUtils.initialize(this)
        screenDiagonal = computeScreenDiagonal()

        val topicLabel = findViewById<TextView>(ViewIds.txtTopic)
        topicLabel.typeface = FontProvider.getTypeface("fonts/Dosis-Bold.ttf", this)
        topicLabel.text = if (!topic.equals("-", ignoreCase = true)) {
            AppUtils.getTopicTitle(Topic.valueOf(topic), language)
        } else {
            "Everything"
        }

        findViewById<ImageButton>(ViewIds.btnBack).setOnClickListener(this)
        findViewById<RelativeLayout>(ViewIds.relBack).setOnClickListener(this)

        val icon = findViewById<ImageView>(ViewIds.imgIcon)
        loadImage(icon, ResourceIds.icon_u, 60, 60)

        relReward = findViewById(ViewIds.relReward)
        scoreRewardText = findViewById(ViewIds.txtScoreReward)
        // Fixed "+5" label, matching the 5 points that checkAnswer adds.
        scoreRewardText.text = "+5"

        scoreText = findViewById(ViewIds.txtScore)

        btnNext = findViewById(ViewIds.btnNext)
        btnNext.text = AppUtils.getNextButtonText(language)

        btnListen = findViewById(ViewIds.btnListen)
        btnClearAnswer = findViewById(ViewIds.btnClearAnswer)
        textAnswer = findViewById(ViewIds.textAnswer)
        buttonsContainer = findViewById(ViewIds.buttonsContainer)

        relInfo = findViewById(ViewIds.relInfo)
        findViewById<TextView>(ViewIds.txtInfoTitle).typeface = FontProvider.getTypeface("fonts/Dosis-Bold.ttf", this)
        // The info panel stays hidden until a correct answer shows it.
        relInfo.visibility = View.INVISIBLE

        relHelp = findViewById(ViewIds.relHelp)
        btnHelp = findViewById(ViewIds.btnHelp)
        relHelp.setOnClickListener(this)
        btnHelp.setOnClickListener(this)

        findViewById<Button>(ViewIds.btnFirstLetter).setOnClickListener(this)
        btnNext.setOnClickListener(this)
        btnListen.setOnClickListener(this)
        btnClearAnswer.setOnClickListener(this)
        // The clear button stays hidden until a letter has been typed.
        btnClearAnswer.visibility = View.INVISIBLE

        imgPicture = findViewById(ViewIds.imgPicture)
        imgPicture.visibility = View.INVISIBLE

        // Local words load first and are shuffled, so each visit starts in a different order.
        words = AppUtils.loadWords(this, topic)
        words.shuffle()

        // Any failure here, including getWordService() returning null (the !! throws), is ignored,
        // and the shuffled local list is kept.
        try {
            val wordService = AppUtils.getWordService()!!
            val topicKey = topic.trim().lowercase()
            val remoteWords = wordService.loadRemoteWords(topicKey, "15")
            words = AppUtils.mergeWords(remoteWords, words)
        } catch (ignored: Exception) {
        }

        // Starts at the first word and builds its board.
        wordIndex = 0
        nextWord()

        // The banner is requested only when ScoreManager's launch count is 0.
        if (ScoreManager.getLaunchCount(this) == 0) {
            loadAd()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            ViewIds.btnBack, ViewIds.relBack -> finish()
            ViewIds.btnNext -> {
                // Wraps around: with 10 words, index 9 goes to 0 and index 3 goes to 4; with an
                // empty list, 0 < -1 is false, so the index stays 0 and nextWord returns early.
                wordIndex = if (wordIndex < words.size - 1) wordIndex + 1 else 0
                nextWord()
            }
            ViewIds.btnListen, ViewIds.relListen -> repeatWord()
            ViewIds.btnClearAnswer -> removeLastLetter()
            ViewIds.relHelp, ViewIds.btnHelp -> showFirstLetterHint()
            ViewIds.btnFirstLetter -> revealFirstLetter()
        }
    }

    /**
     * Resets all per-word state and rebuilds the letter board for words[wordIndex].
     */
    private fun nextWord() {
        // An index past the end restarts at 0 and reshuffles, so a new round comes in a new order.
        if (wordIndex >= words.size) {
            wordIndex = 0
            words.shuffle()
        }

        findViewById<Button>(ViewIds.btnFirstLetter).visibility = View.VISIBLE
        buttonsContainer.visibility = View.VISIBLE

        // Only an empty list gets here, and it returns before any words[wordIndex] access, leaving
        // the old board in place.
        if (wordIndex > words.size - 1) {
            return
        }

        // Hides the first-letter hint from the previous word and schedules the help button 3 s
        // later.
        findViewById<Button>(ViewIds.btnFirstLetter).visibility = View.INVISIBLE
        showHelpDelayed()

        // Plays the intro animation on the info panel; when it ends, HideInfoRunnable hides the
        // panel left over from the last correct answer.
        val technique = AppUtils.getNextTechnique()
        YoYo.with(technique)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(300)
            .repeat(0)
            .withListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    // Posted rather than run inline, so the visibility change happens after the
                    // animation listener returns.
                    Handler().post(HideInfoRunnable(this@DictationForm))
                }

                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            .playOn(relInfo)

        // The reward, the answer text, the attempts count and the clear and Next buttons all
        // return to their start state; Next stays hidden until a match.
        relReward.visibility = View.INVISIBLE
        textAnswer.text = ""
        attemptsLeft = 5
        loadButtonImage(btnListen, ResourceIds.btnListenAnswerY, 100, 100)
        textAnswer.setTextColor(blueColor)
        loadButtonImage(btnClearAnswer, ResourceIds.btnClearAnswerU, 0, 0)
        btnClearAnswer.isEnabled = true
        btnClearAnswer.visibility = View.INVISIBLE
        btnNext.text = AppUtils.getNextButtonText(language)
        btnNext.visibility = View.INVISIBLE

        scoreText.text = ScoreManager.getScore(this).toString()

        isAudioPlaying = false
        answered = false
        // Created on the first word, then cleared, so buttons from the old board are never
        // re-enabled by an undo.
        if (selectedButtons == null) {
            selectedButtons = arrayListOf()
        } else {
            selectedButtons!!.clear()
        }

        // Long words get smaller text: a trimmed length of 18 gives 20sp, and 17 gives 27sp.
        textAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (words[wordIndex].text.trim().length > 17) 20f else 27f)

        val word = words[wordIndex]
        // Each Char of the untrimmed text becomes its own button, so a space in the word also
        // becomes a button.
        val letters = arrayListOf<String>()
        for (item in word.text) {
            letters.add(item.toString())
        }

        // Pad the letters of the word with random ones up to 16 buttons
        if (letters.size < 16) {
            // Example: a 5-letter word gets 11 random letters, giving 16 buttons; a word of 16 or
            // more letters gets no padding, and the board is just its letters.
            for (i in 0 until (16 - letters.size)) {
                val index = Random().nextInt(cyrillicLetters.size)
                letters.add(cyrillicLetters[index])
            }
        }

        // The shuffle mixes the word's letters in among the padding, so they do not appear in
        // order.
        letters.shuffle()

        // Removes the old word's buttons before the new ones are added.
        buttonsContainer.removeAllViews()
        for (item in letters) {
            addLetterButton(item)
        }

        // Plays the new word automatically, and this playback is not counted as an attempt.
        playWordAudio(words[wordIndex], false)
    }

    /**
     * Ignored while audio is playing; any exception, such as indexing an empty list, is swallowed.
     */
    private fun repeatWord() {
        try {
            if (isAudioPlaying) {
                return
            }

            playWordAudio(words[wordIndex], false)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Undoes the last letter by dropping the last character and re-enabling the button on top of
     * the stack.
     */
    private fun removeLastLetter() {
        try {
            if (textAnswer.text.toString().isEmpty()) {
                return
            }

            val newAnswer = textAnswer.text.toString().substring(0, textAnswer.text.toString().length - 1)
            textAnswer.text = newAnswer

            // revealFirstLetter adds a letter with no button, so the text can hold more letters
            // than the stack; when the stack is empty, this index throws and the catch re-enables
            // every letter button.
            val selectedButton = selectedButtons!![selectedButtons!!.size - 1]
            setButtonEnabled(selectedButton, true)
            selectedButtons!!.removeAt(selectedButtons!!.size - 1)

            // The clear button disappears once nothing is left to remove.
            if (textAnswer.text.toString().isEmpty()) {
                btnClearAnswer.visibility = View.INVISIBLE
            }
        } catch (ignored: Exception) {
            setLettersEnabled(true)
        }
    }

    /**
     * Prepends rather than replaces, so typing "іт" for "кіт" becomes "кіт" and is then checked.
     */
    private fun revealFirstLetter() {
        try {
            btnClearAnswer.visibility = View.VISIBLE
            val firstLetter = words[wordIndex].text.trim()[0]
            textAnswer.text = "$firstLetter${textAnswer.text}"
            checkAnswer()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Hides the help button and writes the hint on btnFirstLetter, whose click then runs
     * revealFirstLetter; a blank word throws on [0], and the exception is ignored.
     */
    private fun showFirstLetterHint() {
        try {
            relHelp.visibility = View.INVISIBLE
            findViewById<Button>(ViewIds.btnFirstLetter).visibility = View.VISIBLE
            findViewById<Button>(ViewIds.btnFirstLetter).text = "'" + words[wordIndex].text.trim()[0] + "' is the first letter"
        } catch (ignored: Exception) {
        }
    }

    /**
     * Builds one square letter button and appends it to the board.
     */
    private fun addLetterButton(text: String) {
        // Smaller buttons on screens up to 4.7 inches
        val width = if (screenDiagonal <= 4.7f) 26 else 50

        val button = Button(this)
        button.text = text
        // Uniform auto-size from 1 to 200 in steps of 1 with unit 1 (TypedValue.COMPLEX_UNIT_DIP),
        // so the letter grows to fill the button.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(button, 1, 200, 1, 1)
        button.setTextColor(Color.rgb(52, 53, 54))
        button.setPadding(0, 0, 0, 0)
        button.setBackgroundResource(ResourceIds.letterButton)

        // The 26 or 50 is added unscaled to the pixel value from dpToPx; on a 5-inch screen the
        // side is 50 plus 30dp in pixels.
        val dimension = width + AppUtils.dpToPx(30f, this)
        val layoutParams = FlowLayout.LayoutParams(dimension, dimension)
        // Margins are in raw pixels on the top and left only.
        layoutParams.setMargins(10, 10, 0, 0)
        button.layoutParams = layoutParams
        button.gravity = Gravity.CENTER
        // The view is always the Button created above, so the cast holds.
        button.setOnClickListener { view ->
            onLetterButtonPressed(view as Button)
        }

        buttonsContainer.addView(button)
    }

    /**
     * Appends the tapped letter up to a 30-character cap, pushes the button and disables it, so
     * each button can be used once until it is undone.
     */
    private fun onLetterButtonPressed(button: Button) {
        try {
            if (textAnswer.text.toString().length >= 30) {
                return
            }

            textAnswer.text = "${textAnswer.text}${button.text}"
            selectedButtons!!.add(button)
            btnClearAnswer.visibility = View.VISIBLE
            setButtonEnabled(button, false)
            // Checks after every tap, so a match is caught the moment the last letter goes in.
            checkAnswer()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Compares the trimmed text case-insensitively with the trimmed word; a mismatch just returns
     * with no penalty, and a match finishes the word.
     */
    private fun checkAnswer() {
        val currentAnswer = textAnswer.text.toString().trim()
        if (!currentAnswer.equals(words[wordIndex].text.trim(), ignoreCase = true)) {
            return
        }

        findViewById<Button>(ViewIds.btnFirstLetter).visibility = View.INVISIBLE
        // Cancels a help popup still pending for this word.
        helpHandler.removeCallbacksAndMessages(null)
        relInfo.setBackgroundResource(ResourceIds.bgItemFour)
        btnNext.visibility = View.VISIBLE
        buttonsContainer.visibility = View.INVISIBLE

        YoYo.with(Techniques.BounceInLeft)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(800)
            .repeat(0)
            .withListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {
                    // Shows the info panel when the bounce starts, so the panel is visible while
                    // it animates in.
                    Handler().post(ShowInfoRunnable(this@DictationForm))
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            .playOn(relInfo)

        textAnswer.setTextColor(greenColor)
        // The clear button becomes a disabled image, so a solved answer cannot be edited.
        loadButtonImage(btnClearAnswer, ResourceIds.btnNextH, 60, 60)
        btnClearAnswer.isEnabled = false
        // Disables every letter button, and setButtonEnabled also switches their background.
        setLettersEnabled(false)
        btnNext.visibility = View.VISIBLE

        // Adds 5 points to both ScoreManager's score and AppUtils' total, saves them, then shows
        // ScoreManager's value.
        ScoreManager.addScore(this, 5)
        AppUtils.setTotalScore(AppUtils.getTotalScore() + 5)
        AppUtils.saveProgress(this)
        scoreText.text = ScoreManager.getScore(this).toString()

        answered = true
        btnListen.isEnabled = true
        loadButtonImage(btnListen, ResourceIds.btnListenAnswerY, 100, 100)

        relReward.visibility = View.VISIBLE
        // A new reward player is created for each correct answer and stored in the field.
        player = MediaPlayer.create(applicationContext, RawIds.cool)
        AppUtils.configurePlayer(player)
        AppUtils.animateReward(findViewById(ViewIds.relReward))

        showPicture()

        // The answer is recorded only when the word service exists; when it is null, this step is
        // skipped.
        val wordService: PaidWordService? = AppUtils.getWordService()
        if (wordService != null) {
            wordService.recordAnswer(words[wordIndex], topic.lowercase(), "15")
        }
    }

    /**
     * Holds the activity and makes its info panel visible; any exception is ignored.
     */
    private class ShowInfoRunnable(private val form: DictationForm) : Runnable {
        override fun run() {
            try {
                form.relInfo.visibility = View.VISIBLE
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Hides the info panel; posted when the intro animation of nextWord ends.
     */
    private class HideInfoRunnable(private val form: DictationForm) : Runnable {
        override fun run() {
            form.relInfo.visibility = View.INVISIBLE
        }
    }

    /**
     * Loads the word's PNG from assets/images/vocab/<imageKey>.png at 170x170, with
     * ResourceIds.tran as both placeholder and error image, then plays a timed show-and-hide
     * animation.
     */
    private fun showPicture() {
        imgPicture.visibility = View.INVISIBLE

        val requestOptions: RequestOptions = RequestOptions()
            .placeholder(ResourceIds.tran)
            .error(ResourceIds.tran)
            .override(170, 170)
        Glide.with(this)
            .load(Uri.parse("file:///android_asset/images/vocab/" + words[wordIndex].imageKey + ".png"))
            .apply(requestOptions).into(imgPicture)

        // The line above set the picture INVISIBLE, so this branch always runs. Timeline: the
        // wobble starts at 0 ms, the 600 ms RollIn starts at 100 ms and shows the picture, and the
        // 400 ms RollOut starts at 2000 ms and hides it at about 2400 ms.
        if (imgPicture.visibility == View.INVISIBLE) {
            // Wobble repeats forever. The rolls below run on top of it.
            YoYo.with(Techniques.Wobble)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator())
                .delay(0)
                .duration(1000)
                .repeat(Animation.INFINITE)
                .playOn(imgPicture)

            Handler(Looper.getMainLooper()).postDelayed({
                YoYo.with(Techniques.RollIn)
                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(AccelerateDecelerateInterpolator())
                    .delay(0)
                    .duration(600)
                    .repeat(0)
                    .onStart { imgPicture.visibility = View.VISIBLE }
                    .playOn(imgPicture)
            }, 100)

            Handler(Looper.getMainLooper()).postDelayed({
                YoYo.with(Techniques.RollOut)
                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(AccelerateDecelerateInterpolator())
                    .delay(0)
                    .duration(400)
                    .repeat(0)
                    .onEnd { imgPicture.visibility = View.INVISIBLE }
                    .playOn(imgPicture)
            }, 2000)
        }
    }

    /**
     * Hides the help button and shows it again with a bounce 3000 ms later unless a new word or a
     * correct answer cancels it first.
     */
    private fun showHelpDelayed() {
        relHelp.visibility = View.INVISIBLE
        // The help button appears 3 s after each word is shown. The previous word's call is
        // cancelled first.
        helpHandler.removeCallbacksAndMessages(null)
        helpHandler.postDelayed({
            relHelp.visibility = View.VISIBLE
            YoYo.with(Techniques.BounceInRight)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator())
                .delay(0)
                .duration(1000)
                .repeat(0)
                .playOn(relHelp)
        }, 3000)
    }

    /**
     * Opens assets/audio/<audioKey lowercased>.mp3 through an asset file descriptor, using its
     * offset and length, and prepares it synchronously; for example, audioKey "Kit" gives
     * audio/kit.mp3. A word with noAudio clears the flag at once.
     */
    private fun playWordAudio(word: Word, countAttempt: Boolean) {
        try {
            isAudioPlaying = true

            if (countAttempt) {
                attemptsLeft -= 1
            }

            if (!word.noAudio) {
                val descriptor = assets.openFd("audio/" + word.audioKey.lowercase() + ".mp3")
                val player = MediaPlayer()
                try {
                    // use closes the asset descriptor once setDataSource returns, and the player
                    // keeps what it needs.
                    descriptor.use { player.setDataSource(it.fileDescriptor, it.startOffset, it.length) }
                    player.prepare()
                } catch (e: Exception) {
                    // Releases the half-built player, then rethrows to the outer catch, which
                    // ignores the error; isAudioPlaying stays true until nextWord resets it.
                    player.release()
                    throw e
                }
                player.start()
                // Releasing in the completion listener frees each word player once its clip ends.
                player.setOnCompletionListener { completedPlayer ->
                    isAudioPlaying = false
                    completedPlayer.release()
                }
            } else {
                isAudioPlaying = false
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Changes only Button children of the board; any other child view is skipped.
     */
    private fun setLettersEnabled(enabled: Boolean) {
        for (index in 0 until buttonsContainer.childCount) {
            if (buttonsContainer.getChildAt(index) is Button) {
                setButtonEnabled(buttonsContainer.getChildAt(index) as Button, enabled)
            }
        }
    }

    /**
     * Keeps the enabled state and the background together: letterButton when enabled,
     * letterButtonY when disabled.
     */
    private fun setButtonEnabled(button: Button, enabled: Boolean) {
        button.isEnabled = enabled
        button.setBackgroundResource(if (enabled) ResourceIds.letterButton else ResourceIds.letterButtonY)
    }

    // Screen diagonal in inches
    private fun computeScreenDiagonal(): Double {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        // Uses xdpi and ydpi separately; for 1080x1920 at 440 dpi, 2.45 and 4.36 inches give a
        // diagonal of about 5.0, so addLetterButton picks the large size.
        val widthInches = width / metrics.xdpi.toDouble()
        val heightInches = height / metrics.ydpi.toDouble()
        return sqrt(widthInches.pow(2.0) + heightInches.pow(2.0))
    }

    /**
     * Builds a banner, adds it to adContainer, sets its size and loads it; the listener hides it
     * on failure and shows it on load. NoClassDefFoundError is caught separately because it is an
     * Error, not an Exception.
     */
    private fun loadAd() {
        try {
            val adContainer = findViewById<LinearLayout>(ViewIds.adContainer)
            adView = AdView(this)
            adView!!.setAdUnitId("ca-app-pub-0000000000000000/0000000000")
            adView!!.setAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    adView!!.visibility = View.GONE
                }

                override fun onAdLoaded() {
                    adView!!.visibility = View.VISIBLE
                }
            })

            adView!!.visibility = View.VISIBLE
            adContainer.addView(adView)

            val adRequest = AdRequest.Builder().build()
            // The ad size must be set before loadAd is called.
            adView!!.setAdSize(AppUtils.getAdSize(this))
            adView!!.loadAd(adRequest)
        } catch (ignored: NoClassDefFoundError) {
            adView?.visibility = View.GONE
        } catch (ignored: Exception) {
            adView?.visibility = View.GONE
        }
    }

    /**
     * A null button makes the !! throw, the catch ignores it, and nothing is loaded.
     */
    private fun loadButtonImage(button: ImageButton?, resourceId: Int, width: Int, height: Int) {
        try {
            val requestOptions: RequestOptions = RequestOptions()
                .placeholder(ResourceIds.tran)
                .error(ResourceIds.tran)

            // Passing 0 for both sizes skips the override(width, height) call, as btnClearAnswer does
            // in nextWord.
            val requestBuilder = if (width == 0 && height == 0) {
                Glide.with(this).load(resourceId).apply(requestOptions)
            } else {
                Glide.with(this)
                    .load(resourceId)
                    .apply(requestOptions.override(width, height))
            }

            requestBuilder.into(button!!)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Same loading path as loadButtonImage but for a plain ImageView; the only call shown loads
     * the header icon at 60x60.
     */
    private fun loadImage(view: ImageView?, resourceId: Int, width: Int, height: Int) {
        try {
            val requestOptions: RequestOptions = RequestOptions()
                .placeholder(ResourceIds.tran)
                .error(ResourceIds.tran)

            val requestBuilder = if (width == 0 && height == 0) {
                Glide.with(this).load(resourceId).apply(requestOptions)
            } else {
                Glide.with(this)
                    .load(resourceId)
                    .apply(requestOptions.override(width, height))
            }

            requestBuilder.into(view!!)
        } catch (ignored: Exception) {
        }
    }
}
