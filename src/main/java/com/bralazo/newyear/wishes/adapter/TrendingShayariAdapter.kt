/*
 * Shows trending Shayri entries in a RecyclerView, most recently added first. setShayari appends
 * to the backing list and clear empties it. onBindViewHolder converts each adapter position to a
 * reversed list index, hands that entry to the layout's data-binding variable and wires a tap to
 * pass the same entry to the supplied listener.
 */
package com.bralazo.newyear.wishes.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.bralazo.newyear.wishes.R
import com.bralazo.newyear.wishes.databinding.AdapterTrendingShayariBinding
import com.bralazo.newyear.wishes.model.Shayri
import com.ivdisplays.tsrds.callback.RecyclerItemClickListener
import java.util.ArrayList

class TrendingShayariAdapter(
    val activity: Activity,
    val recyclerItemClickListener: RecyclerItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var shayariList = ArrayList<Shayri>()

    fun setShayari(shayri: Shayri){
        shayariList.add(shayri)
        // The item is appended, and as rows run newest first it is announced at position 0.
        notifyItemInserted(0)
    }

    fun clear(){
        shayariList.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return shayariList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context),
            R.layout.adapter_trending_shayari,
            parent,
            false
        )
        return RecyclerViewHolder(binding!!)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val recyclerViewHolder = holder as RecyclerViewHolder<*>
        val binding = recyclerViewHolder.binding as AdapterTrendingShayariBinding
        // With five entries, position 0 binds index 4 and position 4 binds index 0;
        // executePendingBindings below pushes the value into the views right away instead of on
        // the next frame.
        binding.shayari = shayariList[shayariList.size-(position+1)]
        recyclerViewHolder.binding.root.setOnClickListener {
            // The index is recomputed from the position at tap time, using the same reversal as
            // the bind.
            recyclerItemClickListener.onClick(recyclerViewHolder.adapterPosition,recyclerViewHolder.binding.root,shayariList[shayariList.size-(recyclerViewHolder.adapterPosition+1)])
        }
        recyclerViewHolder.binding.executePendingBindings()
    }
}
