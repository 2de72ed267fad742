/*
 * The main screen shows a tab pager, a drawer with a category list, and category wish lists shown
 * over the tabs. onCreate wires the drawer toggle, the back stack listener and the category
 * adapter. Then fetchCategoryList subscribes to the database's category node, and each arriving
 * child goes to the adapter. A tapped category replaces the content area with its text list on the
 * back stack.
 */
package com.bralazo.newyear.wishes.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.GenericTypeIndicator
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.bralazo.newyear.wishes.R
import com.bralazo.newyear.wishes.adapter.NavDrawerCategoryAdapter
import com.bralazo.newyear.wishes.adapter.TabViewPagerAdapter
import com.bralazo.newyear.wishes.databinding.ActivityMainBinding
import com.bralazo.newyear.wishes.fragment.TextListFragment
import com.bralazo.newyear.wishes.model.Category
import com.ivdisplays.tsrds.callback.RecyclerItemClickListener

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    private lateinit var drawerToggle: ActionBarDrawerToggle
    private lateinit var categoryAdapter: NavDrawerCategoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        binding.viewPager.adapter = TabViewPagerAdapter(supportFragmentManager)

        // syncState runs after the listener is added, so the toggle icon matches the drawer's
        // current open or closed state.
        drawerToggle = ActionBarDrawerToggle(this, binding.drawer, R.string.open_drawer, R.string.close_drawer)
        binding.drawer.addDrawerListener(drawerToggle)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        drawerToggle.syncState()

        // A category's list is shown over the tabs; the tabs come back when it is popped off the
        // back stack.
        supportFragmentManager.addOnBackStackChangedListener {
            // For example, one category list on the stack gives GONE, and popping it gives
            // VISIBLE.
            binding.viewPager.visibility =
                if (supportFragmentManager.backStackEntryCount == 0) View.VISIBLE else View.GONE
        }
        // The adapter must pass a String item. The cast throws for anything else, and that String
        // is what newInstance receives.
        categoryAdapter = NavDrawerCategoryAdapter(this, object : RecyclerItemClickListener {
            override fun onClick(position: Int, view: View, item: Any) {
                binding.drawer.closeDrawer(GravityCompat.START)
                // addToBackStack lets Back pop the list, which fires the listener that shows the
                // pager again.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.content, TextListFragment.newInstance(item as String))
                    .addToBackStack(null)
                    .commit()
            }
        })
        binding.categoryList.adapter = categoryAdapter
        // categoryAdapter is assigned first because the database callbacks below call it.
        fetchCategoryList()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle takes the home button tap to open or close the drawer; other items fall
        // through.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item)
    }

    private fun fetchCategoryList() {
        Firebase.database.getReference().child("category").addChildEventListener(object : ChildEventListener {
            override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
                // Each child is mapped to Category by property name. A null value throws at the !!
                // below.
                val category = dataSnapshot.getValue(object : GenericTypeIndicator<Category>() {})
                categoryAdapter.setCategory(category!!)
            }

            // Errors, changes, moves and removals are ignored, so the drawer's list only ever
            // grows.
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
}
