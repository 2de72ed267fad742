/*
 * Shows a swipeable pager of images, loading each path with Glide into a centre-cropped ImageView.
 * The images passed in are copied into the adapter's own list at construction, so adding to or
 * removing from the caller's list later does not change the pages. The order is reversed, so page
 * 0 shows the last image in that list.
 */
package com.bralazo.newyear.wishes.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bralazo.newyear.wishes.R
import com.bralazo.newyear.wishes.model.Image

class SwipeImageAdapter(private val context: Context, images : ArrayList<Image>?) : PagerAdapter() {
    private val mLayoutInflater: LayoutInflater
    private val images : MutableList<Image> = ArrayList()


    override fun getCount(): Int {
        return images.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object` as FrameLayout
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false)
        val imageView = itemView.findViewById<ImageView>(R.id.imageView)
        Glide.with(context).load(images[images.size-(position + 1)].imagePath)
            .placeholder(R.drawable.placeholder)
            .centerCrop()
            .into(imageView)
        container.addView(itemView)
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as FrameLayout)
    }

    init {
        mLayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The passed list must be non-null; its items are added once here, and the adapter's list
        // is not modified anywhere else.
        this.images.addAll(images!!)
    }
}
