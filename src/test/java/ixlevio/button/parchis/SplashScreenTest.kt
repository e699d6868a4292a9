/*
 * Checks SplashScreen's three ways into MainActivity: online through the interstitial, offline
 * after a wait, and after an interstitial whose loads keep failing. It also holds two helpers that
 * MainActivityTest uses: field, for reading private fields, and connectivity, for switching the
 * network.
 */
package ixlevio.button.parchis

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@Suppress("UNCHECKED_CAST")
fun <T> Any.field(name: String): T = javaClass.getDeclaredField(name).let { it.isAccessible = true; it.get(this) as T }

/**
 * Fetched again on every read, because each test runs with a fresh application.
 */
val connectivity get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java))

@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {
    private fun assertOpensMain(splash: Activity, extra: String?) {
        val next = nextStarted()
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The extra is null on the online path and set on the offline and give-up paths, as the
        // tests below show.
        assertEquals(extra, next.getStringExtra("soyYo"))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun onlineShowsTheInterstitialThenOpensMain() {
        val splash = launch()
        assertEquals(Color.BLACK, (splash.findViewById<View>(R.id.splash).background as ColorDrawable).color)
        assertOpensMain(splash, null)
    }

    @Test
    fun offlineWaitsTwoSecondsThenOpensMain() {
        connectivity.setActiveNetworkInfo(null)
        val started = System.nanoTime()
        val splash = launch()
        assertOpensMain(splash, "creampie")
        // 2_000_000_000 ns is 2 s of wall time. nextStarted waits up to 100 × 50 ms = 5 s, so a
        // real two-second wait on another thread fits.
        assertTrue(System.nanoTime() - started >= 2_000_000_000)
    }

    @Test
    fun interstitialThatKeepsFailingGivesUpIntoMainAfter16Retries() {
        // The network goes away right after the splash's own check, so every load fails.
        Handler(Looper.getMainLooper()).post { connectivity.setActiveNetworkInfo(null) }
        val splash = launch()
        // The splash counts each failed load and gives up after its retryCount reaches 16.
        assertEquals(16, splash.field<Int>("retryCount"))
        assertOpensMain(splash, "creampie")
    }
}
