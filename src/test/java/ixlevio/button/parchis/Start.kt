/*
 * Provides the helpers that every test uses to reach the app's screens, plus a Start test that
 * walks from the launcher through the splash once and prints each screen reached. launch resolves
 * the launcher intent from the package manager and opens it. nextStarted polls for the intent that
 * the current screen starts. open builds the activity an intent names, but first registers the
 * song with ShadowMediaPlayer, because that must happen before any screen sets up its player.
 */
package ixlevio.button.parchis

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The app's start. Robolectric is the app's host here, so this does the phone's part and no more: it
 * opens the launcher activity named in the manifest, lets the splash take its path, then opens the
 * screen that the splash started, with res/raw/song known to the media player. It is kept out of the
 * test run: `mvn test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val splash = launch()
        println("Reached ${splash.javaClass.simpleName}")
        val next = open(nextStarted()).get()
        println("Reached ${next.javaClass.simpleName}")
    }
}

/** Builds and resumes the launcher activity, as the phone's launcher does. */
fun launch(): Activity {
    val app = RuntimeEnvironment.getApplication()
    // The !! throws when the manifest names no launcher activity.
    return open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!).get()
}

/** Waits for the next activity that the app starts: on the main looper, or on a thread of its own. */
fun nextStarted(): Intent {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    // Up to 100 tries with a 50 ms sleep, about 5 s in all. Each try idles the main looper so
    // posted work runs, and the sleep gives work on other threads time to start an activity.
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idle()
        app.nextStartedActivity?.let { return it }
        Thread.sleep(50)
    }
    throw AssertionError("no activity was started")
}

/** Builds and resumes the activity that [intent] names, with res/raw/song known to the media player. */
@Suppress("UNCHECKED_CAST")
fun open(intent: Intent): ActivityController<Activity> {
    val app = RuntimeEnvironment.getApplication()
    // The shadow player keys media info by data source, so this URI must equal the one the app
    // sets; otherwise the player has no info for it.
    val song = DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.song}")
    // MediaInfo(600, 0) gives a 600 ms song with no preparation delay, so preparing completes at
    // once.
    ShadowMediaPlayer.addMediaInfo(song, ShadowMediaPlayer.MediaInfo(600, 0))
    val type = Class.forName(intent.component!!.className) as Class<Activity>
    // setup() runs create, start, post-create, resume and visible, leaving the screen resumed.
    return Robolectric.buildActivity(type, intent).setup()
}
