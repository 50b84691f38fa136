/*
 * Shows a splash screen sized from the screen width, then after a short pause opens MainActivity
 * and closes itself. The layout is inflated in createContentView and kept in binding, which
 * initView and initData then read. initView fits the logo image and the icon block to the screen,
 * and initData starts the timed hand-off.
 */
package com.syvitia.android.hub.main.ui

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import app.utils.dpToPx
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.syvitia.android.hub.R
import com.syvitia.android.hub.databinding.ActivitySplashBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class SplashActivity : Hilt_SplashActivity() {

    lateinit var binding: ActivitySplashBinding

    override fun createContentView(): View {
        binding = ActivitySplashBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initView() {
        val screenHeight = ScreenUtils.getScreenHeight()
        // The logo image is made 1.6 times the screen width tall, so a 1080 px wide screen gives
        // 1728 px.
        val bgBitmapHeight = (ScreenUtils.getScreenWidth() * 1.6).toInt()
        binding.logoImage.layoutParams = binding.logoImage.layoutParams.apply {
            height = bgBitmapHeight
        }

        val basicHeight = bgBitmapHeight + 120.dpToPx
        binding.appIconLayout.layoutParams =
            (binding.appIconLayout.layoutParams as RelativeLayout.LayoutParams).apply {
                // The icon block sits just over the logo's bottom edge when 120 dp of room is left
                // below it, else it is pinned above the screen bottom; at 1080x1920 and 3 px per
                // dp, 1728 + 360 = 2088 is not below 1920, so topMargin = 1920 - 450 = 1470.
                topMargin =
                    if (basicHeight < screenHeight) bgBitmapHeight - 30.dpToPx else screenHeight - 150.dpToPx
            }

        Glide.with(this).load(R.drawable.hub_bg_splash).into(binding.backgroundImage)
        Glide.with(this).load(R.drawable.hub_bg_splash_logo).into(binding.logoImage)
    }

    private fun navigateToMain() {
        val intent = Intent(context, MainActivity::class.java)
        startActivity(intent)
        // Finishing takes the splash off the back stack, so Back from MainActivity does not return
        // to it.
        finish()
    }

    override fun initData() {
        // The wait runs in lifecycleScope, so it is cancelled if the activity is destroyed first;
        // the switch to Main is needed because startActivity and finish must run on the UI thread.
        lifecycleScope.launch(Dispatchers.IO) {
            delay(800L)
            withContext(Dispatchers.Main) {
                navigateToMain()
            }
        }
    }
}
