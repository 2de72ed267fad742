/*
 * Shows a list of shayari loaded from Firebase Realtime Database, either from the "latest" node or
 * filtered by category from the "shayari" node. onActivityCreated builds the adapter, then picks a
 * fetch by the "category_name" argument, and swipe-refresh repeats that same fetch. Each fetch
 * clears the adapter and shayariList, detaches the previous listener through removeListener,
 * attaches a new one and stores how to remove it. shayariList mirrors the adapter's items so a tap
 * can pass the list and the position to ShayariActivity.
 */
package com.bralazo.newyear.wishes.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.GenericTypeIndicator
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.bralazo.newyear.wishes.activity.ShayariActivity
import com.bralazo.newyear.wishes.adapter.TrendingShayariAdapter
import com.bralazo.newyear.wishes.databinding.FragmentTextListBinding
import com.bralazo.newyear.wishes.model.Shayri
import com.ivdisplays.tsrds.callback.RecyclerItemClickListener

import java.util.ArrayList

class TextListFragment: Fragment() {
    private lateinit var  binding: FragmentTextListBinding
    private lateinit var  database: DatabaseReference
    private lateinit var adapter: TrendingShayariAdapter
    /**
     * Filled in the same order as items given to adapter.setShayari, so a click position indexes
     * both.
     */
    private var shayariList = ArrayList<Shayri>()
    // Removes the listener of the last fetch, before a refresh adds another and when the view goes.
    private var removeListener: () -> Unit = {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentTextListBinding.inflate(inflater, container, false);
        return binding.root
    }

    /**
     * Detaching first stops database callbacks from writing to this view's widgets after it is
     * torn down.
     */
    override fun onDestroyView() {
        removeListener()
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setUpRecyclerView()
        // Only newInstance sets this argument; a fragment created without arguments throws here.
        val categoryName = arguments!!.getString("category_name")

        // A null or empty name, for example newInstance(""), shows the latest list instead of a
        // category.
        if(categoryName == null || TextUtils.isEmpty(categoryName))
            fetchLatestShayriList()
        else
            fetchLatestShayriListByCategoryName(categoryName)

        // Setup Swipe-refresh
        binding.swipeRefresh.setOnRefreshListener {
            binding.swipeRefresh.isRefreshing = true

            if(categoryName == null || TextUtils.isEmpty(categoryName))
                fetchLatestShayriList()
            else
                fetchLatestShayriListByCategoryName(categoryName)
        }
    }

    /**
     * Must run before any fetch, because both fetches call adapter.clear().
     */
    private fun setUpRecyclerView() {
        adapter = TrendingShayariAdapter(activity!!, object: RecyclerItemClickListener {
            override fun onClick(position: Int, view: View, shayari: Any) {
                val intent = Intent(activity!!, ShayariActivity::class.java)
                Log.d("DebugTag", "Size 1 : ${shayariList.size}")
                // The whole list goes along with the tapped position, so the next screen can move
                // through every loaded item.
                intent.putExtra("shayaris", shayariList)
                intent.putExtra("position", position)
                startActivity(intent)
            }

        })
        binding.shayriList.adapter = adapter
    }

    /**
     * A child listener fires once for each existing child and again for each later addition, so
     * items are appended one at a time.
     */
    private fun fetchLatestShayriList() {
        adapter.clear()
        shayariList.clear()
        removeListener()
        database = Firebase.database.getReference().child("latest")
        val listener = database.addChildEventListener(object: ChildEventListener {
            override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
                // Runs per child; if "latest" has no children, the progress bar and refresh
                // indicator are never turned off here.
                binding.progressbar.visibility = View.GONE
                binding.swipeRefresh.isRefreshing = false

                // Each child of "latest" is read as a plain string, with its key used as the id.
                val shayari = dataSnapshot.getValue(object : GenericTypeIndicator<String>() {})

                val tempShayari = Shayri()
                tempShayari.id = dataSnapshot.key!!
                tempShayari.shayari = shayari!!
                shayariList.add(tempShayari)
                adapter.setShayari(tempShayari)
            }

            override fun onCancelled(error: DatabaseError) {
            }

            override fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?) {
            }

            override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {
            }

            override fun onChildRemoved(snapshot: DataSnapshot) {
            }
        })
        // Stored so the next fetch or onDestroyView can detach this listener.
        removeListener = { database.removeEventListener(listener) }
    }

    private fun fetchLatestShayriListByCategoryName(categoryName: String) {
        database = Firebase.database.getReference().child("shayari")
        adapter.clear()
        shayariList.clear()
        removeListener()
        // Matches children of "shayari" whose "category" field equals categoryName.
        val shayaris = database.orderByChild("category").equalTo(categoryName)
        // A value listener delivers the full matching set on attach and again on every change.
        val listener = shayaris.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                binding.progressbar.visibility = View.GONE
                binding.swipeRefresh.isRefreshing = false
                // Every delivery carries all matching children, so both lists are refilled from it.
                adapter.clear()
                shayariList.clear()
                for (singleSnapshot in dataSnapshot.children) {
                    // Each child is read as a Shayri, then copied with its key as id; a child that
                    // yields null throws at the !! below.
                    val model = singleSnapshot.getValue(object : GenericTypeIndicator<Shayri?>() {})
                    val tempShayri = Shayri()
                    tempShayri.id = singleSnapshot.key!!
                    tempShayri.shayari = model!!.shayari
                    tempShayri.category = model.category
                    shayariList.add(tempShayri)
                    adapter.setShayari(tempShayri)
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
            }
        })
        removeListener = { shayaris.removeEventListener(listener) }
    }

    companion object {
        @JvmStatic
        fun newInstance(categoryName: String): Fragment {
            val fragment = TextListFragment()
            val arguments = Bundle()
            arguments.putString("category_name", categoryName)
            fragment.setArguments(arguments)
            return fragment
        }
    }
}
