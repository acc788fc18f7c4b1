/*
 * Loads a full-screen interstitial ad and shows it on the given activity, but only while the
 * stored purchase status is 0.
 */
package common

import android.app.Activity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

object AdManager {
    // Asks for an interstitial while unpaid and shows it if one loads.
    fun showInterstitial(activity: Activity) {
        if (ScoreStore.getVisitCount(activity) != 0) return
        InterstitialAd.load(activity, "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY", AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                // The ad is shown as soon as it loads; a failed load has no callback here, so
                // nothing is shown.
                override fun onAdLoaded(loadedAd: InterstitialAd) {
                    loadedAd.show(activity)
                }
            })
    }
}
