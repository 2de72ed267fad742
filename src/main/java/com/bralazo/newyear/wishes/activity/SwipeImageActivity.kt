package com.bralazo.newyear.wishes.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.bralazo.newyear.wishes.R
import com.bralazo.newyear.wishes.adapter.SwipeImageAdapter
import com.bralazo.newyear.wishes.databinding.ActivitySwipeImageBinding
import com.bralazo.newyear.wishes.model.Image

class SwipeImageActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySwipeImageBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_swipe_image)
        binding.viewPager.adapter = SwipeImageAdapter(this, intent.getSerializableExtra("images") as? ArrayList<Image>)
        // Both this pager and the image list show the newest image first, so the tapped row's
        // position is the same image here.
        binding.viewPager.currentItem = intent.getIntExtra("position", 0)
    }
}
