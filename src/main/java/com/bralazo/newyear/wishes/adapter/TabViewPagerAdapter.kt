/*
 * Backs a two-tab pager: tab 0 holds an image list fragment and tab 1 a text list fragment, titled
 * "Images" and "Latest".
 */
package com.bralazo.newyear.wishes.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.bralazo.newyear.wishes.fragment.ImageListFragment
import com.bralazo.newyear.wishes.fragment.TextListFragment

class TabViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        when (position){
            0 -> { return ImageListFragment.newInstance()
            }
            else->{
                return TextListFragment.newInstance("")
            }
        }

    }

    override fun getPageTitle(position: Int): CharSequence? {
        when (position) {
            0 -> {
                return "Images"
            }
            1 -> {
                return "Latest"
            }
            else->{
                // With getCount fixed at 2, the pager asks only for positions 0 and 1; this branch
                // returns the first tab's title for any other position.
                return "Images"
            }
        }
    }

    override fun getCount(): Int {
        return 2
    }
}
