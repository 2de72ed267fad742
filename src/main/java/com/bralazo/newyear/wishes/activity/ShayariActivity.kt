/*
 * Shows a swipeable pager of shayari passed in the launching intent, starting at the requested
 * position, with a banner ad loaded on creation. Two counters kept in shared preferences, one for
 * openings and one for page selections, each load and show an interstitial ad on every fifth
 * event. The copy, share and WhatsApp buttons take the text for the current page from the list at
 * index size minus (current item plus one), reading from the string list when isFromTrending is
 * set and from the Shayri objects otherwise.
 */
package com.bralazo.newyear.wishes.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.bralazo.newyear.wishes.R
import com.bralazo.newyear.wishes.adapter.ShayariViewPagerAdapter
import com.bralazo.newyear.wishes.databinding.ActivityShayariBinding
import com.bralazo.newyear.wishes.model.Shayri
import com.bralazo.newyear.wishes.utils.isAppInstalled
import com.kptech80.agharia.utils.SharedPreferenceHelper

class ShayariActivity : AppCompatActivity() {
    private var shayris: List<Shayri>? = null
    private var viewPagerAdapter: ShayariViewPagerAdapter?=null
    private lateinit var binding: ActivityShayariBinding
    private lateinit var sharedPreferenceHelper: SharedPreferenceHelper

    private var clickCount: Int = 0
    private var title: AppCompatTextView? = null
    private var content: LinearLayout? = null
    private var selectedItemPosition: Int = 0
    private var favIcon: AppCompatImageView? = null
    private var fav: LinearLayout? = null
    private var share: LinearLayout? = null
    private var copy: LinearLayout? = null
    private var edit: LinearLayout? = null
    private var back: AppCompatImageView? = null
    private var noContent: AppCompatTextView? = null
    private var isFav: Boolean = false
    private var viewPager: ViewPager? = null
    private var shayariInString: List<String>? = null
    /**
     * Chooses which list the button handlers read from; it starts false, so the Shayri list is
     * used unless it is changed.
     */
    private var isFromTrending:Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this,R.layout.activity_shayari)
        showAd()
        sharedPreferenceHelper = SharedPreferenceHelper(this)
        // The counter persists across launches: a stored 4 becomes 5 here, is reset to 0, an
        // interstitial is requested, and 0 is saved, so every fifth opening shows an ad.
        clickCount = sharedPreferenceHelper.getInt("click_count")
        clickCount++
        if (clickCount==5){
            clickCount = 0
            showIntersitalAd()
        }
        sharedPreferenceHelper.saveInt("click_count",clickCount)

        showShayariList()
        setListener()
    }

    private fun showShayariList() {
        // The cast is unchecked; if the extra is missing or not a list, shayris stays null, no
        // adapter is built and the pager is given a null adapter.
        shayris = intent?.getSerializableExtra("shayaris") as? List<Shayri>
        if(shayris!=null){
            viewPagerAdapter = ShayariViewPagerAdapter(this,shayris!!)
        }

        binding.viewPager.adapter = viewPagerAdapter
        // Without a "position" extra the pager opens at the first page.
        val position = intent?.getIntExtra("position",0)
        binding.viewPager.currentItem = position!!

        binding.viewPager.addOnPageChangeListener(object:ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Kept under its own key, separate from the opening counter, so every fifth page
                // selection across sessions triggers an interstitial.
                var nthSwipeCount = sharedPreferenceHelper.getInt("swipe_count")
                nthSwipeCount++
                if (nthSwipeCount ==5){
                    nthSwipeCount = 0
                    showIntersitalAd()
                }
                sharedPreferenceHelper.saveInt("swipe_count",nthSwipeCount)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })



    }

    private fun showAd() {
        // Initializes the ads SDK before the banner request in the layout's adView is made.
        MobileAds.initialize(this)
        val adRequest = AdRequest.Builder().build()
        binding.adView.loadAd(adRequest)
    }

    private fun setListener() {
        binding.copy.setOnClickListener {
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            if (isFromTrending){
                // Pager items map to the list in reverse: with 10 items, page 0 copies index 9 and
                // page 9 copies index 0.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("Shayari",shayariInString!![shayariInString!!.size-(binding.viewPager.currentItem+1)]))

            }else{
                clipboardManager.setPrimaryClip(
                    ClipData.newPlainText(
                        "Shayari",
                        shayris!![shayris!!.size - (binding.viewPager.currentItem + 1)].shayari
                    )
                )
            }

            Toast.makeText(this,"Copied",Toast.LENGTH_SHORT).show()
        }

        binding.share.setOnClickListener {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.type = "text/plain"
            if (isFromTrending){
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    shayariInString!![shayariInString!!.size - (binding.viewPager.currentItem + 1)]
                )

            }else{
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    shayris!![shayris!!.size - (binding.viewPager.currentItem + 1)].shayari
                )
            }
            // The chooser lets the user pick any app that handles plain-text ACTION_SEND.
            startActivity(Intent.createChooser(shareIntent, "Share Via"))
        }

        binding.whatsapp.setOnClickListener {
            Log.d("Kestrel", "Selected Item " + binding.viewPager.currentItem)
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.type = "text/plain"
            // The consumer app is preferred, then the business app; if neither is installed no
            // package is set and the chooser offers every matching app.
            if (isAppInstalled(this, "com.whatsapp")) {
                shareIntent.setPackage("com.whatsapp")
            } else if (isAppInstalled(this, "com.whatsapp.w4b")) {
                shareIntent.setPackage("com.whatsapp.w4b")
            }
            // The text is picked with the same reversed index as the copy and share buttons.
            if (isFromTrending){
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    shayariInString!![shayariInString!!.size - (binding.viewPager.currentItem + 1)]
                )

            }else{
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    shayris!![shayris!!.size - (binding.viewPager.currentItem + 1)].shayari
                )
            }
            // Any exception from launching the chooser is caught and shown as a short toast
            // instead of crashing.
            try {
                startActivity(Intent.createChooser(shareIntent, "Share Via"))
            }catch (e:Exception){
                Toast.makeText(this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show()
            }
        }

        binding.back.setOnClickListener {
           onBackPressed()
        }
    }

    private fun showIntersitalAd() {
        val adRequest = AdRequest.Builder().build()

        // A new interstitial is requested on every call; it is shown as soon as it loads, and a
        // load failure is silently ignored, so that trigger shows no ad.
        InterstitialAd.load(this,getString(R.string.intersitial_ad_id), adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
            }
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                interstitialAd.show(this@ShayariActivity)
            }
        })
    }


}
