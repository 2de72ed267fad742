package com.bralazo.newyear.wishes

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bralazo.newyear.wishes.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The README's start command: Robolectric plays the Android host. It launches MainActivity on the
 * stand-in database (the file that -Dstub.database names, else stubs/database.json), lets the data
 * load and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun launch() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val tabs = activity.findViewById<ViewPager>(R.id.viewPager)
        println("Tabs: " + (0 until tabs.adapter!!.count).joinToString { tabs.adapter!!.getPageTitle(it)!! })
        println("Latest:")
        activity.findViewById<RecyclerView>(R.id.shayriList).texts().forEach { println("  $it") }
        println("Categories (drawer):")
        activity.findViewById<RecyclerView>(R.id.categoryList).texts().forEach { println("  $it") }
    }
}

/** The text of each row that a list shows, top to bottom. */
fun RecyclerView.texts(): List<String> = (0 until childCount).map {
    val row = getChildAt(it)
    (row as? TextView ?: row.findViewById(R.id.title)).text.toString()
}
