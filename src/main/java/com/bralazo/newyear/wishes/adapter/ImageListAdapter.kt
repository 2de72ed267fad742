/*
 * Feeds a RecyclerView of Image rows in the reverse of the order they were added, so the latest
 * image appears first. Callers push images one at a time through setImage or empty the list with
 * clear. onBindViewHolder maps each adapter position back to the backing list, loads the image
 * path with Glide and forwards taps, with the Image, to the supplied listener.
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
import com.bralazo.newyear.wishes.databinding.AdapterImageBinding
import com.bralazo.newyear.wishes.model.Image
import com.ivdisplays.tsrds.callback.RecyclerItemClickListener

class ImageListAdapter(
    val activity: Activity,
    val recyclerItemClickListener: RecyclerItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var imageList = ArrayList<Image>()

    fun setImage(image: Image){
        imageList.add(image)
        // Rows run newest first, so the new image shows at position 0.
        notifyItemInserted(0)
    }

    fun clear(){
        imageList.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return imageList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context),
            R.layout.adapter_image,
            parent,
            false
        )
        return RecyclerViewHolder(binding!!)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val recyclerViewHolder = holder as RecyclerViewHolder<*>
        val binding = recyclerViewHolder.binding as AdapterImageBinding
        // Even positions get a 500-pixel container and odd ones 700, giving a staggered look; the
        // height is set on every bind because a recycled view keeps whatever height it was given
        // last.
        if(position%2 == 0) binding.container.layoutParams.height = 500
        else binding.container.layoutParams.height = 700
        // Position p reads index size-(p+1): with three images, position 0 shows the third one
        // added and position 2 the first.
        Glide.with(activity).load(imageList[imageList.size-(position+1)].imagePath)
            .placeholder(R.drawable.placeholder)
            .into(binding.image)
        recyclerViewHolder.binding.root.setOnClickListener {
            recyclerItemClickListener.onClick(recyclerViewHolder.adapterPosition,recyclerViewHolder.binding.root,imageList[imageList.size-(recyclerViewHolder.adapterPosition+1)])
        }
        recyclerViewHolder.binding.executePendingBindings()
    }
}
