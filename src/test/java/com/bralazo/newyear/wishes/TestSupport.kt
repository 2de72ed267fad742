package com.bralazo.newyear.wishes

import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bralazo.newyear.wishes.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs what the main thread has queued: the database's answers, Glide's results, layout. */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

/** The page that a pager shows now. */
fun ViewPager.shownPage() = (0 until childCount).map { getChildAt(it) }.first { it.left == scrollX }

/** The path or URL that Glide was asked to load into this view. */
fun ImageView.glideModel(): String =
    getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag).toString().substringAfter("[model=").substringBefore(",")

/** The text of each row that a list shows, top to bottom. */
fun RecyclerView.texts(): List<String> = (0 until childCount).map {
    val row = getChildAt(it)
    (row as? TextView ?: row.findViewById(R.id.title)).text.toString()
}
