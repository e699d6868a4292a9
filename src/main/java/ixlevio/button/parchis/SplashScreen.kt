/*
 * Splash screen that shows a full-screen ad before opening MainActivity. onCreate calls
 * startNextScreen, which initializes Mobile Ads and checks the network. When online, it creates
 * mInterstitialAd, loads a request, and attaches a listener that shows the ad once loaded and
 * opens MainActivity when it closes or loading keeps failing. When offline, a background thread
 * waits two seconds and then opens MainActivity. mInterstitialAd is lateinit, so
 * createInterstitial must run before loadInterstitialRequest.
 */
package ixlevio.button.parchis

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN
import com.chartboost.sdk.Chartboost
import com.google.ads.mediation.chartboost.ChartboostAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

class SplashScreen : AppCompatActivity() {
    /**
     * Assigned only in createInterstitial; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mInterstitialAd: InterstitialAd
    /**
     * Counts interstitial reloads after failures; not reset within this activity.
     */
    private var retryCount = 0

    private fun loadInterstitialRequest() {
        // Chartboost mediation extras are added to the request so the mediated Chartboost adapter
        // gets a framework setting.
        val mediationExtrasBundle = ChartboostAdapter.ChartboostExtrasBundleBuilder()
                .setFramework(Chartboost.CBFramework.CBFrameworkOther, "1.2.3").build()
        val interstitialRequest = AdRequest.Builder()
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
                .addNetworkExtrasBundle(ChartboostAdapter::class.java,
                        mediationExtrasBundle).build()
        // Loads into the existing mInterstitialAd, so each retry reuses the same ad object and
        // listener.
        mInterstitialAd.loadAd(interstitialRequest)
    }



    /**
     * Returns false when there is no active network, and true only when it is both available and
     * connected.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = manager.activeNetworkInfo
        return networkInfo != null && networkInfo.isAvailable && networkInfo.isConnected
    }

    fun startNextScreen() {
        initMobileAds()
        if (isNetworkAvailable(this)) {
            loadAndShowInterstitial()
        } else {
            // Sleeping on a separate thread keeps the UI thread free during the two-second pause
            // before MainActivity starts.
            object : Thread() {
                override fun run() {
                    try {
                        Thread.sleep(2000)
                        val i = Intent(baseContext, MainActivity::class.java)
                        i.putExtra("soyYo", "creampie")
                        startActivity(i)
                        finish()

                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }

                }
            }.start()
        }
    }

    fun createInterstitial() {
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.fullUapo)
    }

    fun initMobileAds() {
        MobileAds.initialize(this, getString(R.string.app))
    }

    fun loadAndShowInterstitial() {
        createInterstitial()
        loadInterstitialRequest()
        println("Aquí estoy")
        // The listener is assigned on the same ad object that just began loading, so it handles
        // this load and every retry.
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdOpened() {
                // Blacks out the splash behind the opened ad.
                findViewById<ConstraintLayout>(R.id.splash).setBackgroundColor(Color.BLACK)

            }

            // retryCount 0 through 15 each trigger a reload, so 16 retries happen. The 17th
            // failure, with retryCount at 16, opens MainActivity instead.
            override fun onAdFailedToLoad(errorCode: Int) {
                if (retryCount <= 15) {
                    retryCount++
                    loadInterstitialRequest()
                    println("Vuelvo a cargar")
                } else {
                    val i = Intent(baseContext, MainActivity::class.java)
                    i.putExtra("soyYo", "creampie")
                    startActivity(i)
                    finish()
                }
            }

            override fun onAdLoaded() {
                println("Me he cargado")
                // The ad is shown as soon as it loads, with no user action.
                mInterstitialAd.show()
                findViewById<ConstraintLayout>(R.id.splash).setBackgroundColor(Color.BLACK)


            }

            override fun onAdClosed() {
                // Closing the ad is the usual path to MainActivity. On Lollipop and later,
                // finishAfterTransition lets the exit transition run before the splash closes.
                val i = Intent(baseContext, MainActivity::class.java)
                startActivity(i)
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition()
                } else {
                    finish()
                }
            }

            // Leaving the app through the ad only finishes the splash; MainActivity is not started
            // on this path.
            override fun onAdLeftApplication() {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition()
                } else {
                    finish()
                }

            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before startNextScreen, because the ad listener looks up
        // R.id.splash.
        setContentView(R.layout.splash)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        window.setFlags(FLAG_FULLSCREEN, FLAG_FULLSCREEN)
        startNextScreen()
    }


}
