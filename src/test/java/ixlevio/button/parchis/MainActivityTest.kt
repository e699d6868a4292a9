package ixlevio.button.parchis

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.chartboost.sdk.CBImpressionActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer.State
import java.time.Duration
import java.util.Random

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /** MainActivity as the app opens it: from the launcher, through the splash. */
    private val controller = launch().let { open(nextStarted()) }
    private val main = controller.get() as MainActivity
    /**
     * A getter rather than a stored value, so each read sees the current player; MainActivity
     * replaces it on stop, as the interstitial test asserts.
     */
    private val player get() = main.field<MediaPlayer>("mediaPlayer")
    /**
     * Each read pops the next started intent off the shadow application's queue, so reading twice
     * can give two different answers, and it gives null when nothing was started.
     */
    private val started get() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Taps the view [id], once the main looper has run what was posted to it. */
    private fun tap(id: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(id).performClick()
    }

    /** Taps the main button until the draw opens Chartboost's ad screen, and opens that screen. */
    private fun tapUntilTheAdOpens(): Activity {
        // The draw is random, so this bounds the search: if no ad opens within 2000 taps, the test
        // fails instead of looping forever.
        repeat(2000) {
            tap(R.id.play)
            started?.let {
                // Any activity started while tapping must be the ad screen; anything else fails
                // here.
                assertEquals(CBImpressionActivity::class.java.name, it.component!!.className)
                // setup() runs the ad screen's lifecycle up to resumed, so its content view exists
                // to be clicked. The return leaves tapUntilTheAdOpens from inside the inline
                // repeat.
                return Robolectric.buildActivity(CBImpressionActivity::class.java, it).setup().get()
            }
        }
        throw AssertionError("the draw never showed the interstitial")
    }

    @Test
    fun opensPortraitFullscreenWithPlayerAndBanner() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.requestedOrientation)
        assertTrue(main.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        // PREPARED holds because open() registered the song's media info before MainActivity
        // prepared its player.
        assertEquals(State.PREPARED, shadowOf(player).state)
        assertTrue(main.findViewById<View>(R.id.ad_view).background is ColorDrawable)
    }

    @Test
    fun mainButtonPlaysTheSongAndRewindsItWhilePlaying() {
        tap(R.id.play)
        assertTrue(player.isPlaying)
        // Advancing the looper clock by 300 ms puts the shadow player halfway into the 600 ms
        // song, so its position must be past 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(player.currentPosition > 0)
        var rewound = false
        // The listener is set after the first tap, so only the second tap's seek can set rewound,
        // and only if that seek landed at 0.
        player.setOnSeekCompleteListener { rewound = it.currentPosition == 0 }
        tap(R.id.play)
        // The shadow player completes the seek, and calls the listener, only when the looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(rewound && player.isPlaying)
    }

    @Test
    fun noDrawBeforeTheFourthTap() {
        // Swaps MainActivity's private random for one whose nextInt returns 4 for any bound, which
        // fixes the draw's outcome for this test.
        main.javaClass.getDeclaredField("random").apply { isAccessible = true }.set(main, object : Random() {
            override fun nextInt(bound: Int) = 4
        })
        repeat(3) { tap(R.id.play) }
        // Three taps must start nothing; the fourth must open the ad screen.
        assertNull(started)
        tap(R.id.play)
        assertEquals(CBImpressionActivity::class.java.name, started!!.component!!.className)
    }

    @Test
    fun interstitialStopsTheSongAndClosingItKeepsTheMainScreen() {
        val ad = tapUntilTheAdOpens()
        val before = player
        // The ad screen now covers the main screen, so the main screen is paused and stopped, as
        // the phone would do.
        controller.pause().stop()
        // Stopping replaces the player with a new one that is prepared again.
        assertNotSame(before, player)
        assertEquals(State.PREPARED, shadowOf(player).state)
        ad.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).performClick()
        assertTrue(ad.isFinishing)
        controller.restart().resume()
        // Coming back from an ad starts nothing and keeps the main screen; compare
        // comingBackLaterStopsTheSongAndReturnsToTheSplash, where a plain restart goes to the
        // splash.
        assertNull(started)
        assertFalse(main.isFinishing)
        // The shown ad was used up, so this passes only if another one was cached after the close.
        tapUntilTheAdOpens()
    }

    @Test
    fun bannerRetriesAFailedLoadOnlyWhileANetworkIsUp() {
        val listener = main.findViewById<AdView>(R.id.ad_view).field<AdListener>("listener")
        // Kept so that the network can be restored after the offline half of the test.
        val network = main.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR)
        // An idle looper means the failure posted nothing, so no retry was scheduled while
        // offline.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle)
        connectivity.setActiveNetworkInfo(network)
        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR)
        // With the network back, the same failure leaves work pending on the looper: the retry.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle)
        controller.pause().stop().destroy()
        assertNull(main.findViewById<AdView>(R.id.ad_view).field<AdListener?>("listener"))
    }

    @Test
    fun shareOffersTheAppsNameAndStoreLink() {
        tap(R.id.share)
        val chooser = started!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.contains(main.getString(R.string.app_name)))
        assertTrue(text.contains("https://play.google.com/store/apps/details?id=ixlevio.button.parchis"))
    }

    @Test
    fun comingBackLaterStopsTheSongAndReturnsToTheSplash() {
        tap(R.id.play)
        controller.pause().stop()
        // Stopping the screen while the song plays leaves the shadow player STOPPED.
        assertEquals(State.STOPPED, shadowOf(player).state)
        controller.restart()
        assertEquals(SplashScreen::class.java.name, started!!.component!!.className)
        // A plain restart sends the user back to the splash and finishes the main screen.
        assertTrue(main.isFinishing)
    }
}
