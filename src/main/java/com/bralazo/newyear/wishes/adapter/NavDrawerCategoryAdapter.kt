/*
 * Lists drawer categories in the order they are added, each row showing a title and a Glide-loaded
 * icon. setCategory appends one category and announces it at the end of the list. onBindViewHolder
 * reads categories by position directly, with no reversal, and a tap hands the category's title,
 * not the whole object, to the supplied listener.
 */
package com.bralazo.newyear.wishes.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bralazo.newyear.wishes.R
import com.bralazo.newyear.wishes.databinding.AdapterCategoryShayariBinding
import com.bralazo.newyear.wishes.model.Category
import com.ivdisplays.tsrds.callback.RecyclerItemClickListener
import java.util.ArrayList

class NavDrawerCategoryAdapter(
    val activity: Activity,
    val recyclerItemClickListener: RecyclerItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var categoryList = ArrayList<Category>()

    fun setCategory(category: Category){
        categoryList.add(category)
        // The new item sits at the last index, so with two categories already present it is
        // inserted at position 2.
        notifyItemInserted(categoryList.size - 1)
    }

    override fun getItemCount(): Int {
        return categoryList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context),
            R.layout.adapter_category_shayari,
            parent,
            false
        )
        return RecyclerViewHolder(binding!!)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val recyclerViewHolder = holder as RecyclerViewHolder<*>
        val binding = recyclerViewHolder.binding as AdapterCategoryShayariBinding
        binding.title.text = categoryList[position].title
        Glide.with(activity).load(categoryList[position].icon)
            .placeholder(R.drawable.placeholder)
            .centerCrop()
            .into(binding.icon)
        recyclerViewHolder.binding.root.setOnClickListener {
            // The position is read when the tap happens, not when the row was bound, so it
            // reflects any shift in the list since binding.
            recyclerItemClickListener.onClick(recyclerViewHolder.adapterPosition,recyclerViewHolder.binding.root,categoryList[recyclerViewHolder.adapterPosition].title)
        }
        recyclerViewHolder.binding.executePendingBindings()
    }
}
