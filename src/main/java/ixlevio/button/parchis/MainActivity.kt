/*
 * Plays one bundled sound each time the button is tapped, with Chartboost interstitials and a
 * Mobile Ads banner around it. onCreate starts Chartboost with chartboostDelegate and caches an
 * interstitial, sets up the banner only when a network is up, and builds the MediaPlayer. Each tap
 * runs playUapo, which counts taps and, once past the third, rolls a random number to decide
 * whether to show the cached interstitial before playing. The delegate rebuilds the player and
 * caches a new interstitial after each display. It sets restartSkipped when one closes, so
 * onRestart keeps this screen instead of going back to SplashScreen.
 */
package ixlevio.button.parchis

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN
import com.chartboost.sdk.Chartboost
import com.chartboost.sdk.ChartboostDelegate
import com.chartboost.sdk.Model.CBError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import java.util.Random

class MainActivity : AppCompatActivity() {

    private var mediaPlayer: MediaPlayer? = null
    private var adView: AdView? = null

    /**
     * Resource id of the raw "song", looked up by name in initMediaPlayer each time the player is
     * rebuilt.
     */
    private var songResId = 0
    /**
     * Taps since the last interstitial; playUapo sets it back to 0 when one is shown.
     */
    private var clickCount = 0
    /**
     * Set by didCloseInterstitial and cleared by the next onRestart, so it covers a single
     * restart.
     */
    private var restartSkipped = false
    /**
     * Last roll in playUapo; initMediaPlayer sets it to 0 and it becomes null after an
     * interstitial is shown.
     */
    private var lastRandomNumber: Int? = null
    /**
     * Banner reload attempts after load failures; reset to 0 whenever a banner ad opens.
     */
    private var adRetryCount = 0
    /**
     * Becomes true once Chartboost reports a cached interstitial.
     */
    private var interstitialLoaded = false
    /**
     * Created in initMediaPlayer, so playUapo relies on that having run first, as onCreate does.
     */
    private var random: Random? = null
    /**
     * The same location name is used for caching and showing, so the shown ad is the one cached
     * here.
     */
    private var interstitialLocation = "Default"
    private val chartboostDelegate = object : ChartboostDelegate() {
        override fun didCacheInterstitial(location: String) {
            println("Cargado el full")
            interstitialLoaded = true
        }

        override fun didClickInterstitial(location: String) {}

        override fun didCloseInterstitial(location: String) {
            restartSkipped = true
        }

        override fun didDismissInterstitial(location: String) {}

        // A displayed interstitial silences the sound and rewinds it, then replaces the player
        // with a fresh one. The shown ad has been used, so a new one is cached for the next roll.
        override fun didDisplayInterstitial(location: String) {
            mediaPlayer!!.pause()
            mediaPlayer!!.seekTo(0)
            initMediaPlayer()
            Chartboost.cacheInterstitial(location)
        }

        override fun didFailToLoadInterstitial(location: String, error: CBError.CBImpressionError) {
            println("Fallo al cargar $location ${error.name}")
        }

        override fun didFailToRecordClick(uri: String, error: CBError.CBClickError) {}

        // Returning true here and in shouldRequestInterstitial lets every display and cache
        // request go ahead.
        override fun shouldDisplayInterstitial(location: String): Boolean {
            return true
        }

        override fun shouldRequestInterstitial(location: String): Boolean {
            return true
        }

        override fun willDisplayInterstitial(location: String) {}

        override fun willDisplayVideo(location: String) {}

    }


    /**
     * Finishing after starting the splash means Back does not return to this instance.
     */
    fun returnToSplash() {
        startActivity(Intent(baseContext, SplashScreen::class.java))
        finish()
    }

    /**
     * Returns false when there is no active network (activeNetworkInfo is null), and true only
     * when the active one is both available and connected.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = manager.activeNetworkInfo
        return networkInfo != null && networkInfo.isAvailable && networkInfo.isConnected
    }

    /**
     * Opens the system chooser with a text built from the app name and this package's store page.
     */
    fun compartir(v: View) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Download " + getString(R.string.app_name) + " from Google play. https://play.google.com/store/apps/details?id=" + packageName + "\n Follow us on twitter https://twitter.com/SampleAppsDev")
        startActivity(Intent.createChooser(sharingIntent, "Share with:"))
    }

    /**
     * The first time, mediaPlayer is null, so release() throws a NullPointerException that is
     * swallowed, and the finally block still builds the player. It also resets random and
     * lastRandomNumber. MediaPlayer.create returns null when creation fails, which playSong then
     * reports and skips.
     */
    fun initMediaPlayer() {
        random = Random()
        lastRandomNumber = 0
        try {
            mediaPlayer!!.release()
        } catch (npe: NullPointerException) {
        } finally {
            mediaPlayer = null
            songResId = resources.getIdentifier("raw/song", null, packageName)
            mediaPlayer = MediaPlayer.create(this@MainActivity, songResId)
        }
    }


    fun playSong() {
        if (mediaPlayer != null) {
            // While playing, seeking to 0 and starting restarts the sound from the beginning on
            // each tap, so it never overlaps itself.
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.seekTo(0)
                mediaPlayer!!.start()
            } else {
                println("Me reproduzco")
                mediaPlayer!!.start()
            }
        } else {
            println("NO me reproduzco")
        }

    }

    fun showInterstitial() {
        Chartboost.showInterstitial(interstitialLocation)
    }

    fun configureAdListener() {
        adView!!.setAdListener(object : AdListener() {
            override fun onAdOpened() {
                adRetryCount = 0
            }

            // Retries only while online and adRetryCount is at most 30. Counts 0 to 30 allow 31
            // reloads; after that failures are ignored until an ad opens and resets the count.
            override fun onAdFailedToLoad(errorCode: Int) {
                if (isNetworkAvailable(baseContext) && (adRetryCount <= 30)) {
                    adRetryCount++
                    loadAdRequest()
                    println("Vuelvo a cargar")
                }
            }

            override fun onAdLoaded() {

            }

            override fun onAdClosed() {
            }

            override fun onAdLeftApplication() {}
        })
    }


    /**
     * Must run after setContentView because it looks up ad_view. The listed test devices receive
     * test ads from this request. Each retry from the listener runs this whole method again,
     * including MobileAds.initialize.
     */
    fun loadAdRequest() {
        MobileAds.initialize(this, getString(R.string.app))
        adView = findViewById<AdView>(R.id.ad_view)
        val adRequest = AdRequest.Builder()
                .addTestDevice("EB7ED54751B2B196817476CA46D6A735")
                .addTestDevice("0BAAFAF8318DDEE3FE66FC1E3D879C8D")
                .addTestDevice("2C168CFCD42B6E7745D9F0BA2AE21ECA")
                .addTestDevice("0C10C00130EB671F285E0110B3F92793")
                .addTestDevice("439C71BFFA4A0487F62D0EEABED78144")
                .addTestDevice("439C71BFFA4A0487F62D0EEABED78144")
                .addTestDevice("0C839C020D47F59B7007DE53B76E1CBB")
                .addTestDevice("3BE584F352556DFD3B93C04EE716E9B9")
                .addTestDevice("3927AB3323A8FB04294CB5896A09CE4B")
                .addTestDevice("1F50B4A95146B675BD54A9AD89D4A938")
                .addTestDevice("094F39325946E5E9CC42C859AA924466")
                .addTestDevice("AE6D8B83F81F263AF03FDBDD22C9B7B0")
                .addTestDevice("0C839C020D47F59B7007DE53B76E1CBB")
                .addTestDevice("439C71BFFA4A0487F62D0EEABED78144")
                .addTestDevice("3BE584F352556DFD3B93C04EE716E9B9")
                .build()
        adView!!.loadAd(adRequest)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // With activity callbacks off, Chartboost is driven by the
        // onCreate/onStart/onResume/onPause/onStop/onDestroy forwards in this class. The delegate
        // is set before startWithAppId so it receives the first cache result.
        Chartboost.setActivityCallbacks(false)
        Chartboost.setDelegate(chartboostDelegate)
        Chartboost.startWithAppId(this@MainActivity, resources.getString(R.string.appIDCharboost), resources.getString(R.string.appSignatureCharboost))
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        window.setFlags(FLAG_FULLSCREEN, FLAG_FULLSCREEN)
        // setupAds needs the layout inflated above, because loadAdRequest looks up ad_view.
        if (isNetworkAvailable(this)) setupAds()

        Chartboost.cacheInterstitial(interstitialLocation)

        Chartboost.onCreate(this@MainActivity)
        initMediaPlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer!!.stop()
        mediaPlayer!!.release()
        // The banner is only set up when a network was available at start
        adView?.destroy()
        Chartboost.onDestroy(this)
    }

    public override fun onPause() {
        super.onPause()
        Chartboost.onPause(this)

    }

    public override fun onRestart() {
        super.onRestart()
        // Coming back from a closed interstitial keeps this screen; otherwise restart from the splash
        if (restartSkipped) {
            // Cleared so a later restart that does not follow an interstitial goes back to the
            // splash.
            restartSkipped = false

        } else {
            returnToSplash()
        }

    }

    public override fun onResume() {
        super.onResume()
        Chartboost.onResume(this)
    }

    public override fun onStart() {
        super.onStart()
        Chartboost.onStart(this)
    }

    override fun onStop() {
        super.onStop()
        // Stops the sound whenever the screen leaves view.
        mediaPlayer!!.stop()
        Chartboost.onStop(this)
    }

    fun setupAds() {
        // The listener is attached after the first load is issued; later retries reuse the same
        // view and its listener.
        loadAdRequest()
        configureAdListener()
    }


    fun playUapo(v: View) {
        // print shows the count before incrementing. On the fourth tap it becomes 4, so rolling
        // starts there. nextInt(32) yields 0..31 and only 4 shows the ad, which resets the count,
        // so three more tap-free taps follow before rolling resumes. The song plays on every tap,
        // including one that shows an ad.
        print(clickCount++)
        // After the third tap, each tap has a 1 in 32 chance of showing an interstitial
        if (clickCount > 3) {
            lastRandomNumber = random!!.nextInt(32)
            println("El num es:$lastRandomNumber ")
            if (lastRandomNumber == 4) {
                showInterstitial()
                println("Vuelvo a num = null ")
                lastRandomNumber = null
                clickCount = 0

            }
        }
        playSong()
        println(clickCount)
    }

}
