/*
 * Holds a row's data binding and uses its root view as the row.
 */
package com.bralazo.newyear.wishes.adapter

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewHolder<T : ViewDataBinding>(val binding: T) : RecyclerView.ViewHolder(binding.root)
