/*
 * Checks the Images tab against the database file's images: the rows and their heights, the viewer
 * opening on the tapped image, and a later image going to the top.
 */
package com.bralazo.newyear.wishes

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bralazo.newyear.wishes.activity.SwipeImageActivity
import com.bralazo.newyear.wishes.adapter.ImageListAdapter
import com.bralazo.newyear.wishes.model.Image
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class ImagesTest {
    @Test
    @Config(qualifiers = "h2000dp")
    fun imagesTabListsTheImagesNewestFirstAndOpensTheViewerOnTheTappedOne() {
        val activity = startMain()
        val list = activity.findViewById<RecyclerView>(R.id.imageList)!!
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("https://images.example/new-year.png", "stubs/images/midnight.png", "stubs/images/fireworks.png"),
            rows.map { it.findViewById<ImageView>(R.id.image).glideModel() })
        assertEquals(listOf(500, 700, 500), rows.map { it.layoutParams.height })

        rows[1].performClick()
        // Robolectric records the started intent without launching it, so the test builds the
        // viewer from that intent.
        val viewer = Robolectric.buildActivity(SwipeImageActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        idle()
        val pager = viewer.findViewById<ViewPager>(R.id.viewPager)!!
        assertEquals("stubs/images/midnight.png", pager.shownPage().findViewById<ImageView>(R.id.imageView).glideModel())

        // An image that arrives while the list is shown goes first.
        (list.adapter as ImageListAdapter).setImage(Image("stubs/images/friends.png"))
        // Runs queued work so the adapter's change is laid out.
        idle()
        assertEquals("stubs/images/friends.png",
            list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.image).glideModel())
    }
}
