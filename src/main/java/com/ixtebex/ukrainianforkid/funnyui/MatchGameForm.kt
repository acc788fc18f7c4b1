/*
 * Runs a six-card memory match game for one topic: after a shuffle, the first three cards of the
 * topic's list are each duplicated, and the six cards are attached to fixed image buttons through
 * their tags. Each tap goes through imgPic_Click, which plays the card's sound, counts picks in
 * flippedCount, compares the two picked words, and then either marks both cards matched or turns
 * them back with refreshCards. After the third match, showCompleted hides the board, adds three
 * points and plays the reward animations. The again and restart buttons call startNewGame to reset
 * the counters and deal new cards, and the optional banner follows the activity's pause, resume
 * and destroy calls.
 */
package com.ixtebex.ukrainianforkid.funnyui

import common.AdManager
import common.AnimResources
import common.AppUtils
import common.BaseActivity
import common.EKObject
import common.FontLoader
import common.LayoutResources
import common.RawResources
import app.resources.ResourceIds
import common.ScoreStore
import common.Topic
import common.ViewIds

import android.animation.Animator
import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

import java.util.ArrayList
import java.util.Collections
import java.util.Locale

import nl.dionsegijn.konfetti.KonfettiView

/**
 * The card state lives in the EKObject tags on the six buttons, so every handler reads a card
 * through view.tag instead of by index.
 */
class MatchGameForm : BaseActivity(), View.OnClickListener {
    
    private var adView: AdView? = null
    private var questionList: ArrayList<EKObject>? = null
    private var statusText: TextView? = null
    private var cardButton1: ImageButton? = null
    private var cardButton2: ImageButton? = null
    private var cardButton3: ImageButton? = null
    private var cardButton4: ImageButton? = null
    private var cardButton5: ImageButton? = null
    private var cardButton6: ImageButton? = null
    private var topic: String? = null
    /**
     * The first and second cards picked in the current turn; both are cleared to null once the
     * pair has been judged.
     */
    private var firstPick: EKObject? = null
    private var secondPick: EKObject? = null
    /**
     * The number of cards picked in the current turn, from 0 to 2. It returns to 0 after every
     * second pick, whether or not the pair matched.
     */
    private var flippedCount = 0
    /**
     * The number of pairs found, from 0 to 3. Reaching 3 blocks further picks and schedules the
     * completion screen.
     */
    private var matchedCount = 0
    /**
     * Counts each second pick, matched or not. It is reset per game and not shown by this
     * activity.
     */
    private var attemptCount = 0
    /**
     * Holds the button of the first pick, so that a match can mark and redraw both cards when the
     * second pick lands on another button.
     */
    private var firstButton: ImageButton? = null
    private var restartButton: ImageButton? = null
    private var scoreText: TextView? = null
    private var completedLayout: RelativeLayout? = null
    private var starImage: ImageView? = null
    /**
     * Reassigned on every card tap and again for the reward sound, so it refers only to the most
     * recent player.
     */
    private var mediaPlayer: MediaPlayer? = null

    private fun exitGame() {
        finish()
    }

    /**
     * Builds the banner, adds it to the container and requests an ad. A failed load hides it
     * through the listener, so the screen just loses the banner.
     */
    private fun setupAdBanner() {
        try {
            val adContainer = findViewById<LinearLayout>(ViewIds.adContainer)
            adView = AdView(this)
            adView!!.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
            // The listener decides the final visibility: shown once an ad arrives, and GONE on
            // failure so the empty slot takes no space.
            adView!!.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    adView!!.visibility = View.VISIBLE
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    adView!!.visibility = View.GONE
                }
            }
            adView!!.visibility = View.VISIBLE
            adContainer.addView(adView)
            val adRequest = AdRequest.Builder().build()
            // The size is set after the view is added but before loadAd, which needs both the unit
            // and the size already set.
            adView!!.adSize = AppUtils.adSize(this)
            adView!!.loadAd(adRequest)
        } catch (e: NoClassDefFoundError) {
            adView?.visibility = View.GONE
        } catch (e: Exception) {
            adView?.visibility = View.GONE
        }
    }

    // Turns every unmatched card face down again and clears all flipped flags
    private fun refreshCards() {
        // Needs startNewGame to have set an EKObject tag on every button first, otherwise the cast
        // throws. The second loop also clears flipped on matched cards, whose matched flag alone
        // keeps them face up and unclickable.
        val cards = listOf(cardButton1!!, cardButton2!!, cardButton3!!, cardButton4!!, cardButton5!!, cardButton6!!)
        for (card in cards) {
            val obj = card.tag as EKObject
            if (!obj.isMatched()) {
                AppUtils.loadImage(this, card, ResourceIds.cardBack, 150, 150)
            }
        }
        for (card in cards) {
            val obj = card.tag as EKObject
            obj.setFlipped(false)
        }
    }

    /**
     * Runs from onCreate after starImage is looked up, because the final Glide call writes into it
     * with a non-null assertion.
     */
    private fun initViews() {
        findViewById<TextView>(ViewIds.titleText).apply {
            typeface = FontLoader.load("fonts/Dosis-Bold.ttf", this@MatchGameForm)
        }
        
        findViewById<TextView>(ViewIds.bonusText).apply {
            typeface = FontLoader.load("fonts/Dosis-Bold.ttf", this@MatchGameForm)
        }
        
        findViewById<View>(ViewIds.extraImage).visibility = View.GONE
        
        loadImageInto(findViewById<ImageView>(ViewIds.decorImage), ResourceIds.decorPicture, 80, 80)
        loadImageInto(findViewById<ImageView>(ViewIds.extraImage), ResourceIds.extraPicture, 120, 120)
        
        Glide.with(this)
            .load(Uri.parse("file:///android_asset/images/star1.png"))
            .apply(RequestOptions()
                .placeholder(ResourceIds.placeholderImage)
                .error(ResourceIds.placeholderImage)
                .override(150, 150))
            .into(starImage!!)
    }

    /**
     * The star animates only if it is visible. The completed overlay is raised above its siblings
     * either way.
     */
    private fun animateStar() {
        if (starImage!!.visibility == View.VISIBLE) {
            val anim = AnimationUtils.loadAnimation(this, AnimResources.starAnim)
            starImage!!.startAnimation(anim)
        }
        findViewById<View>(ViewIds.completedOverlay).bringToFront()
    }

    /**
     * Passing width and height both as 0 loads the image at its natural size. Any other pair, such
     * as 80 and 80, is passed to override so Glide decodes at that size. Any failure, including a
     * null view, is caught and ignored.
     */
    private fun loadImageInto(view: ImageView?, resourceId: Int, width: Int, height: Int) {
        try {
            val request = if (width == 0 && height == 0) {
                Glide.with(this)
                    .load(resourceId)
                    .apply(RequestOptions()
                        .placeholder(ResourceIds.placeholderImage)
                        .error(ResourceIds.placeholderImage))
            } else {
                Glide.with(this)
                    .load(resourceId)
                    .apply(RequestOptions()
                        .placeholder(ResourceIds.placeholderImage)
                        .error(ResourceIds.placeholderImage)
                        .override(width, height))
            }
            // The view is asserted non-null inside the try, so a null view ends in the empty catch
            // rather than crashing.
            request.into(view!!)
        } catch (e: Exception) {
        }
    }

    /**
     * Called 3000 ms after the third match, from a Handler callback that swallows any exception
     * thrown here.
     */
    private fun showCompleted() {
        findViewById<View>(ViewIds.cardsGroup).visibility = View.INVISIBLE
        
        mediaPlayer = MediaPlayer.create(this, RawResources.soundReward)
        AppUtils.setupPlayer(mediaPlayer!!)
        
        findViewById<TextView>(ViewIds.bonusText).text = "+3"
        // The three points go both to ScoreStore and to the in-memory AppUtils score. updateScore
        // then reads ScoreStore for the label.
        ScoreStore.addPoints(this, 3)
        AppUtils.setScore(AppUtils.getScore() + 3)
        AppUtils.saveScore(this)
        updateScore()
        
        statusText!!.text = "COMPLETED"
        cardButton1!!.visibility = View.VISIBLE
        cardButton2!!.visibility = View.VISIBLE
        cardButton3!!.visibility = View.VISIBLE
        cardButton4!!.visibility = View.VISIBLE
        cardButton5!!.visibility = View.VISIBLE
        cardButton6!!.visibility = View.VISIBLE
        
        try {
            // The overlay is hidden first and shown again only when the delayed bounce starts,
            // through ResultAnimationListener. This way it appears with the bounce instead of
            // sitting still for the first 500 ms.
            findViewById<View>(ViewIds.completedOverlay).visibility = View.INVISIBLE
            YoYo.with(AppUtils.pulseTechnique())
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator())
                .delay(0L)
                .duration(700L)
                .repeat(0)
                .playOn(findViewById<View>(ViewIds.titleText))
            
            // Waits 500 ms, a little less than the 700 ms title pulse, before bouncing the
            // overlay.
            Handler().postDelayed({
                YoYo.with(AppUtils.bounceTechnique())
                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(AccelerateDecelerateInterpolator())
                    .delay(0L)
                    .duration(500L)
                    .repeat(0)
                    .withListener(ResultAnimationListener(this))
                    .playOn(findViewById<View>(ViewIds.completedOverlay))
            }, 500L)
        } catch (e: Exception) {
        }
        
        animateStar()
        completedLayout!!.visibility = View.VISIBLE
        AdManager.showInterstitial(this)
    }

    /**
     * A nested class, not an inner one, so it holds the activity only through the form reference
     * passed in.
     */
    class ResultAnimationListener(private val form: MatchGameForm) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            // Posts the visibility change to the Handler of the thread where the animation starts,
            // instead of changing the view inside the callback.
            Handler().post(ShowViewRunnable(form))
        }

        override fun onAnimationEnd(animation: Animator) {
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        class ShowViewRunnable(private val form: MatchGameForm) : Runnable {
            override fun run() {
                form.findViewById<View>(ViewIds.completedOverlay).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Shows the stored point total from ScoreStore, not the AppUtils score.
     */
    private fun updateScore() {
        scoreText!!.text = ScoreStore.getPoints(this).toString()
    }

    /**
     * Resets the counters and views, then deals a fresh board. The topic list must hold at least
     * six cards, or the index writes below fail.
     */
    private fun startNewGame(context: Context) {
        findViewById<View>(ViewIds.cardsGroup).visibility = View.VISIBLE
        completedLayout!!.visibility = View.INVISIBLE
        flippedCount = 0
        matchedCount = 0
        attemptCount = 0
        restartButton!!.visibility = View.INVISIBLE
        
        // The list returned for the topic is shuffled, and its first three entries become the
        // three pictures for this round.
        questionList = AppUtils.loadCards(context, topic!!)
        
        Collections.shuffle(questionList!!)
        // Slots 3 to 5 are replaced with copies of slots 0 to 2, so the first six entries hold
        // three pairs. For a list of 10, dropLast(4) then keeps exactly those six.
        questionList!![3] = questionList!![0].copy()
        questionList!![4] = questionList!![1].copy()
        questionList!![5] = questionList!![2].copy()
        
        // Keep only the first six cards: three pictures and their pairs
        questionList = questionList!!.dropLast(questionList!!.size - 6) as? ArrayList<EKObject>
        
        // A second shuffle spreads the pairs out, since before it each card sat exactly three
        // slots from its twin.
        Collections.shuffle(questionList!!)
        statusText!!.text = "Tap to hear"
        
        // The tag binds each button to its card, and both refreshCards and imgPic_Click read the
        // card back from it.
        cardButton1!!.tag = questionList!![0]
        cardButton2!!.tag = questionList!![1]
        cardButton3!!.tag = questionList!![2]
        cardButton4!!.tag = questionList!![3]
        cardButton5!!.tag = questionList!![4]
        cardButton6!!.tag = questionList!![5]
        
        // Draws all six cards face down and clears any flipped flags left from the previous game.
        refreshCards()
    }

    /**
     * Shakes the tapped card and plays its sound before checking anything else, so matched or
     * flipped cards still react to a tap.
     */
    fun imgPic_Click(view: View) {
        YoYo.with(Techniques.Shake)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0L)
            .duration(800L)
            .repeat(0)
            .playOn(view)
        
        val card = view.tag as EKObject
        mediaPlayer = MediaPlayer()
        AppUtils.playCardSound(this, card, null, mediaPlayer!!)
        
        // Ignores cards that are already matched, the first card tapped twice, and all taps once
        // three pairs are found, including during the 3000 ms wait before the completion screen.
        if (card.isMatched() || card.isFlipped() || matchedCount >= 3) {
            return
        }
        
        statusText!!.text = ""
        
        if (flippedCount >= 2) {
            flippedCount = 0
            firstPick = null
            secondPick = null
            refreshCards()
            return
        }
        
        // Example: on the first tap flippedCount goes from 0 to 1 and the card is stored as
        // firstPick. On the second tap it goes to 2, the card is stored as secondPick, and the
        // pair is judged.
        flippedCount++
        val button = view as ImageButton
        AppUtils.loadImage(this, button, ResourceIds.cardSelected, 150, 150)
        
        // Marking the card flipped lets the guard above reject a second tap on the same card as
        // the second pick.
        if (flippedCount == 1) {
            firstPick = card
            firstButton = button
            card.setFlipped(true)
        } else {
            secondPick = card
            card.setFlipped(true)
            attemptCount++
        }
        
        // Two cards are a pair when their words match ignoring case. Copies made in startNewGame
        // share the word of their original.
        if (flippedCount == 2) {
            if (firstPick!!.word().lowercase(Locale.getDefault()).equals(secondPick!!.word().lowercase(Locale.getDefault()), ignoreCase = true)) {
                // refreshCards runs before the two cards are marked matched, so they are first
                // reset with the others. The loadCardImage calls below then show their pictures at
                // 200 px.
                matchedCount++
                refreshCards()
                flippedCount = 0
                firstPick = null
                secondPick = null
                statusText!!.text = "COMPLETED"
                
                card.setMatched(true)
                (firstButton!!.tag as EKObject).setMatched(true)
                
                AppUtils.loadCardImage(this, button, card.imageRes(), 200, 200)
                AppUtils.loadCardImage(this, firstButton!!, (firstButton!!.tag as EKObject).imageRes(), 200, 200)
                
                AppUtils.launchConfetti(
                    this,
                    findViewById<KonfettiView>(ViewIds.konfettiView),
                    view,
                    3.0f,
                    4.0f,
                    500L,
                    8,
                    50)
                
                AppUtils.launchConfetti(
                    this,
                    findViewById<KonfettiView>(ViewIds.konfettiView),
                    firstButton!!,
                    3.0f,
                    4.0f,
                    500L,
                    8,
                    50)
                
                // After the third pair, the completion screen waits 3000 ms, which leaves time for
                // the 500 ms confetti.
                if (matchedCount >= 3) {
                    Handler().postDelayed({
                        try {
                            showCompleted()
                        } catch (ex: Exception) {
                        }
                    }, 3000L)
                }
            } else {
                // On a mismatch both cards are turned face down and the turn ends, so the next tap
                // starts a new pair.
                refreshCards()
                flippedCount = 0
                firstPick = null
                secondPick = null
                statusText!!.text = "WRONG!"
            }
        }
    }

    /**
     * The back key closes the game directly, just like the back and home views.
     */
    override fun onBackPressed() {
        exitGame()
    }

    /**
     * Handles only the views registered with this listener in onCreate. The card buttons and the
     * restart button use their own lambdas.
     */
    override fun onClick(view: View) {
        when (view.id) {
            ViewIds.backButton, ViewIds.homeLayout -> {
                exitGame()
            }
            ViewIds.againButton -> {
                startNewGame(this)
            }
        }
    }

    /**
     * The views are looked up before initViews and startNewGame run, because both use the stored
     * fields with non-null assertions.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutResources.matchGameLayout)
        
        // The activity requires a "Topic" extra and fails to start without one.
        topic = intent.extras!!.getString("Topic")!!
        
        scoreText = findViewById(ViewIds.scoreLabel)
        scoreText!!.typeface = FontLoader.load("fonts/Dosis-Bold.ttf", this)
        
        statusText = findViewById(ViewIds.statusLabel)
        statusText!!.typeface = FontLoader.load("fonts/Dosis-Bold.ttf", this)
        
        restartButton = findViewById(ViewIds.restartButton)
        cardButton1 = findViewById(ViewIds.card1)
        cardButton2 = findViewById(ViewIds.card2)
        cardButton3 = findViewById(ViewIds.card3)
        cardButton4 = findViewById(ViewIds.card4)
        cardButton5 = findViewById(ViewIds.card5)
        cardButton6 = findViewById(ViewIds.card6)
        completedLayout = findViewById(ViewIds.completedLayout)
        completedLayout!!.visibility = View.INVISIBLE
        starImage = findViewById(ViewIds.starImage)
        
        initViews()
        
        findViewById<View>(ViewIds.backButton).setOnClickListener(this)
        findViewById<View>(ViewIds.homeLayout).setOnClickListener(this)
        findViewById<View>(ViewIds.againButton).setOnClickListener(this)
        
        val topicText = findViewById<TextView>(ViewIds.topicLabel)
        topicText.typeface = FontLoader.load("fonts/Dosis-Bold.ttf", this)
        // "-" selects the generic title. Any other value must be the name of a Topic constant,
        // otherwise valueOf throws IllegalArgumentException.
        topicText.text = if (topic!!.equals("-", ignoreCase = true)) {
            "Matching game"
        } else {
            Topic.valueOf(topic!!).displayName()
        }
        
        // The restart button does the same as the again button, though startNewGame hides it each
        // time.
        restartButton!!.setOnClickListener { startNewGame(this) }
        cardButton1!!.setOnClickListener { imgPic_Click(it) }
        cardButton2!!.setOnClickListener { imgPic_Click(it) }
        cardButton3!!.setOnClickListener { imgPic_Click(it) }
        cardButton4!!.setOnClickListener { imgPic_Click(it) }
        cardButton5!!.setOnClickListener { imgPic_Click(it) }
        cardButton6!!.setOnClickListener { imgPic_Click(it) }
        
        // Deals the first board and then shows the stored score.
        startNewGame(this)
        updateScore()
        
        AppUtils.loadIcon(
            this,
            findViewById<ImageView>(ViewIds.shakingImage),
            ResourceIds.shakingPicture,
            160, 160)
        
        AppUtils.loadIcon(
            this,
            findViewById<ImageView>(ViewIds.wobblingImage),
            ResourceIds.wobblingPicture,
            160, 160)
        
        // The shake starts after 3000 ms and the wobble at once. Both repeat indefinitely while
        // the activity is shown.
        YoYo.with(Techniques.Shake)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(3000L)
            .duration(3000L)
            .repeat(Animation.INFINITE)
            .playOn(findViewById<View>(ViewIds.shakingImage))
        
        YoYo.with(Techniques.Wobble)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0L)
            .duration(15000L)
            .repeat(Animation.INFINITE)
            .playOn(findViewById<View>(ViewIds.wobblingImage))
        
        // The banner is created only when the stored visit count is 0. Otherwise adView stays
        // null, and the lifecycle calls below skip it.
        if (ScoreStore.getVisitCount(this) == 0) {
            setupAdBanner()
        }
    }

    /**
     * Releases the banner when the activity is destroyed, and ignores any error from that.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            adView?.destroy()
        } catch (e: Exception) {
        }
    }

    /**
     * Pauses the banner with the activity, and onResume restarts it.
     */
    override fun onPause() {
        super.onPause()
        adView?.pause()
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
    }
}
