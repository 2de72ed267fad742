/*
 * Checks the main screen: its two tab titles and drawer categories. It also checks that a tapped
 * category shows only its wishes, with the pager hidden until Back.
 */
package com.bralazo.newyear.wishes

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startShowsBothTabsAndTheCategories() {
        val activity = startMain()
        val tabs = activity.findViewById<ViewPager>(R.id.viewPager)!!.adapter!!
        assertEquals(listOf("Images", "Latest"), (0 until tabs.count).map { tabs.getPageTitle(it) })
        assertEquals(listOf("Family", "Friends"), activity.findViewById<RecyclerView>(R.id.categoryList)!!.texts())
    }

    @Test
    fun tappingACategoryShowsOnlyItsWishesUntilBack() {
        val activity = startMain()
        // Row 0 is Family, per the assert above, so only Family's wishes are expected next.
        activity.findViewById<RecyclerView>(R.id.categoryList)!!.getChildAt(0).performClick()
        idle()
        val list = activity.supportFragmentManager.findFragmentById(R.id.content)!!.requireView()
            .findViewById<RecyclerView>(R.id.shayriList)
        assertEquals(listOf("May our family grow closer with every year.",
            "Home is where the New Year begins. Happy New Year to my family!"), list.texts())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.viewPager)!!.visibility)

        // Back pops the category list. idle runs the pop, and the back stack listener then makes
        // the pager visible again.
        activity.onBackPressed()
        idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.viewPager)!!.visibility)
    }
}
