/*
 * Pages through shayari text in a ViewPager, newest entry first, from either a list of Shayri
 * objects or a plain list of strings. The constructor used decides the source: only the
 * string-list one sets inStringList. instantiateItem and getCount both branch on that flag, so the
 * list that matches it must be non-null.
 */
package com.bralazo.newyear.wishes.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.PagerAdapter
import com.bralazo.newyear.wishes.R
import com.bralazo.newyear.wishes.model.Shayri

class ShayariViewPagerAdapter : PagerAdapter{
    private var mContext : Context
    private var shayris : List<Shayri>? = null
    private var shayrisInString : List<String>? = null
    private var inStringList = false

    constructor(context: Context,shayris : List<Shayri>){
        mContext = context
        this.shayris = shayris
    }

    constructor(context: Context,shayrisInString : List<String>?, inStringList : Boolean){
        mContext = context
        this.shayrisInString = shayrisInString
        this.inStringList = inStringList
    }
    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val modelObject = LayoutInflater.from(mContext).inflate(R.layout.layout_shayari, collection, false)
        collection.addView(modelObject)
        val shayari = modelObject.findViewById<AppCompatTextView>(R.id.shayari)
        // Index size-(position+1) reverses the order: with four entries, page 0 shows index 3 and
        // page 3 shows index 0.
        if(inStringList){
            shayari.text = shayrisInString!![shayrisInString!!.size-(position+1)]
        }
        else shayari.text = shayris!![shayris!!.size-(position+1)].shayari




        return modelObject
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }


    override fun getCount(): Int {
        if(inStringList) return shayrisInString!!.size
        else return shayris!!.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Each page's key object is the inflated view itself, so an identity comparison is enough.
        return view === `object`
    }
}
