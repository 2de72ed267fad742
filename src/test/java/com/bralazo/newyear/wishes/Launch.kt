package com.bralazo.newyear.wishes

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command: Robolectric plays the Android host. It launches MainActivity on the
 * stand-in database (the file that -Dstub.database names, else stubs/database.json), lets the data
 * load and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun launch() {
        val activity = startMain()
        val tabs = activity.findViewById<ViewPager>(R.id.viewPager)
        println("Tabs: " + (0 until tabs.adapter!!.count).joinToString { tabs.adapter!!.getPageTitle(it)!! })
        println("Latest:")
        activity.findViewById<RecyclerView>(R.id.shayriList).texts().forEach { println("  $it") }
        println("Categories (drawer):")
        activity.findViewById<RecyclerView>(R.id.categoryList).texts().forEach { println("  $it") }
    }
}
