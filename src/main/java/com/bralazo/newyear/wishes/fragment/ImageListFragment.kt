/*
 * The Images tab is a list filled from the database's images node, where a tap opens
 * SwipeImageActivity. onActivityCreated builds the adapter, and then fetchImageList subscribes.
 * Each arriving child becomes an Image that is appended to imageList and handed to the adapter. A
 * tap sends the whole imageList and the tapped position to the viewer.
 */
package com.bralazo.newyear.wishes.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.GenericTypeIndicator
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.bralazo.newyear.wishes.activity.SwipeImageActivity
import com.bralazo.newyear.wishes.adapter.ImageListAdapter
import com.bralazo.newyear.wishes.databinding.FragmentImageListBinding
import com.bralazo.newyear.wishes.model.Image
import com.ivdisplays.tsrds.callback.RecyclerItemClickListener

class ImageListFragment : Fragment() {
    private lateinit var binding: FragmentImageListBinding
    private lateinit var adapter: ImageListAdapter
    /**
     * Holds images in arrival order. A tap sends this list as a Serializable extra.
     */
    private var imageList = ArrayList<Image>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached here; the fragment manager adds the returned root itself.
        binding = FragmentImageListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so binding is already set. activity!! throws if the fragment
        // has no activity.
        adapter = ImageListAdapter(activity!!, object : RecyclerItemClickListener {
            override fun onClick(position: Int, view: View, image: Any) {
                val intent = Intent(activity!!, SwipeImageActivity::class.java)
                intent.putExtra("images", imageList)
                intent.putExtra("position", position)
                startActivity(intent)
            }
        })
        binding.imageList.adapter = adapter
        // adapter is assigned first because the callbacks below use it.
        fetchImageList()
    }

    private fun fetchImageList() {
        // Starts from an empty list before the listener refills it.
        imageList.clear()
        Firebase.database.getReference().child("images").addChildEventListener(object : ChildEventListener {
            override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
                // Each child of "images" holds the image's path or URL, read like "latest".
                val image = Image(dataSnapshot.getValue(object : GenericTypeIndicator<String>() {})!!)
                // The list and the adapter receive each image in the order it arrives.
                imageList.add(image)
                adapter.setImage(image)
            }

            // Errors, changes, moves and removals are ignored, so the list only grows.
            override fun onCancelled(error: DatabaseError) {
            }

            override fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?) {
            }

            override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {
            }

            override fun onChildRemoved(snapshot: DataSnapshot) {
            }
        })
    }

    companion object {
        @JvmStatic
        fun newInstance(): Fragment {
            return ImageListFragment()
        }
    }
}
