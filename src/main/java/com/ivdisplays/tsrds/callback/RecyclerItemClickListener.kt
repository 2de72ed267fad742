/*
 * A callback for a tapped row, giving its position, view and item.
 */
package com.ivdisplays.tsrds.callback

import android.view.View

interface RecyclerItemClickListener {
    fun onClick(position: Int, view: View, item: Any)
}
