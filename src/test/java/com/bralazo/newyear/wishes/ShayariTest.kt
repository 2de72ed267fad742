/*
 * Checks the Latest tab and the reader it opens. The helpers tap a row and build the started
 * reader, unwrap the text a chooser would send, count interstitial requests in the Ads log, and
 * read ad counters from the app's preferences. The tests cover list order and refresh; copy, share
 * and close; the choice of messaging app; and when interstitials are requested.
 */
package com.bralazo.newyear.wishes

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.bralazo.newyear.wishes.activity.MainActivity
import com.bralazo.newyear.wishes.activity.ShayariActivity
import com.bralazo.newyear.wishes.adapter.TrendingShayariAdapter
import com.bralazo.newyear.wishes.model.Shayri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShayariTest {
    /**
     * The three wishes of the default database file, in the order the list shows them.
     */
    private val newest = "Cheers to twelve new months of laughter and success!"
    private val middle = "New year, new hopes, new dreams. Wishing you a wonderful year."
    private val oldest = "Happy New Year! May the year ahead bring you joy and good health."

    private fun latestList(activity: MainActivity) = activity.findViewById<RecyclerView>(R.id.shayriList)!!

    /** Taps a row of the Latest tab and opens the reader that it starts. */
    private fun openReader(activity: MainActivity, row: Int): ShayariActivity {
        latestList(activity).getChildAt(row).performClick()
        // The started intent is only recorded, so the reader is built from it and taken through
        // setup.
        val reader = Robolectric.buildActivity(ShayariActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        idle()
        return reader
    }

    /** The text that the reader's button sends through the chooser it starts. */
    private fun sent(reader: ShayariActivity, button: Int): Intent {
        reader.findViewById<View>(button)!!.performClick()
        val chooser = shadowOf(reader).nextStartedActivity
        // The send intent is wrapped in a chooser titled Share Via, and the wrapped intent is
        // returned.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Share Via", chooser.getStringExtra(Intent.EXTRA_TITLE))
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    /**
     * Counts only the request messages, not the shown ones.
     */
    private fun interstitials() = ShadowLog.getLogsForTag("Ads").count { it.msg.startsWith("interstitial requested") }

    /**
     * Reads a counter from the preferences file named after the app package, where
     * SharedPreferenceHelper keeps them. A missing key reads 0.
     */
    private fun count(key: String) =
        RuntimeEnvironment.getApplication().getSharedPreferences("com.bralazo.newyear.wishes", Context.MODE_PRIVATE).getInt(key, 0)

    @Test
    fun latestListsTheWishesNewestFirstAndRefreshLoadsThemAgain() {
        val activity = startMain()
        assertEquals(listOf(newest, middle, oldest), latestList(activity).texts())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressbar)!!.visibility)
        // A wish that arrives while the list is shown goes on top.
        (latestList(activity).adapter as TrendingShayariAdapter).setShayari(Shayri(shayari = "One more"))
        idle()
        assertEquals(listOf("One more", newest, middle, oldest), latestList(activity).texts())

        // The database file is read again for each new listener, so pointing the property here
        // makes the refresh load this file. Keys a then b arrive, and the list shows b first.
        val data = File.createTempFile("database", ".json")
        data.writeText("""{ "latest": { "a": "One wish", "b": "Two wishes" } }""")
        System.setProperty("stub.database", data.path)
        try {
            val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!
            // No swipe gesture is played. The private mListener is read by reflection and called
            // as a swipe would call it.
            val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            idle()
            assertEquals(listOf("Two wishes", "One wish"), latestList(activity).texts())
            assertFalse(refresh.isRefreshing)
        } finally {
            // Cleared so later tests read the default file again.
            System.clearProperty("stub.database")
        }
    }

    @Test
    fun readerShowsTheTappedWishCopiesAndSharesTheShownOneAndCloses() {
        // Row 1 holds the middle wish.
        val reader = openReader(startMain(), 1)
        val pager = reader.findViewById<ViewPager>(R.id.viewPager)!!
        assertEquals(middle, pager.shownPage().findViewById<TextView>(R.id.shayari).text.toString())

        reader.findViewById<View>(R.id.copy)!!.performClick()
        val clipboard = reader.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(middle, clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("Copied", ShadowToast.getTextOfLatestToast())
        assertEquals(middle, sent(reader, R.id.share).getStringExtra(Intent.EXTRA_TEXT))

        // A swipe moves what the buttons take to the newly shown wish.
        pager.setCurrentItem(2, false)
        assertEquals(oldest, pager.shownPage().findViewById<TextView>(R.id.shayari).text.toString())
        reader.findViewById<View>(R.id.copy)!!.performClick()
        assertEquals(oldest, clipboard.primaryClip!!.getItemAt(0).text)

        reader.findViewById<View>(R.id.back)!!.performClick()
        assertTrue(reader.isFinishing)
    }

    @Test
    fun whatsappPrefersTheRegularAppThenTheBusinessOneThenAnyApp() {
        val reader = openReader(startMain(), 0)
        val packages = shadowOf(reader.packageManager)
        var intent = sent(reader, R.id.whatsapp)
        // With neither package installed, no package is set, so any app may take the intent.
        assertNull(intent.`package`)
        assertEquals(newest, intent.getStringExtra(Intent.EXTRA_TEXT))

        // With only the business package installed, it gets the intent. Once the regular one is
        // installed too, the regular one wins.
        packages.installPackage(PackageInfo().apply { packageName = "com.whatsapp.w4b" })
        assertEquals("com.whatsapp.w4b", sent(reader, R.id.whatsapp).`package`)
        packages.installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        assertEquals("com.whatsapp", sent(reader, R.id.whatsapp).`package`)
    }

    @Test
    fun everyFifthOpeningAndEveryFifthPageChangeRequestAnInterstitial() {
        val activity = startMain()
        var reader = openReader(activity, 0)
        assertTrue(ShadowLog.getLogsForTag("Ads").any { it.msg == "banner requested" })
        // Four openings in all leave click_count at 4, one short of an interstitial.
        repeat(3) { reader = openReader(activity, 0) }
        assertEquals(0, interstitials())

        // Page changes count under their own key: four of them leave the openings' count at 4.
        val pager = reader.findViewById<ViewPager>(R.id.viewPager)!!
        // The reader opened on row 0, so the pages go 1, 2, 0, 1: four changes and still no
        // interstitial.
        repeat(4) { pager.currentItem = (pager.currentItem + 1) % 3 }
        assertEquals(0, interstitials())
        assertEquals(4, count("click_count"))
        // The fifth page change requests an interstitial and resets swipe_count to 0, as the
        // asserts below check.
        pager.currentItem = 0
        idle()
        assertEquals(1, interstitials())
        assertEquals(0, count("swipe_count"))
        assertTrue(ShadowLog.getLogsForTag("Ads").any { it.msg.startsWith("interstitial shown") })

        // The fifth opening requests the second interstitial and resets click_count to 0.
        openReader(activity, 0)
        assertEquals(2, interstitials())
        assertEquals(0, count("click_count"))
    }
}
