/*
 * Provides a RelativeLayout whose setVisibility plays an enter or exit animation instead of
 * switching visibility at once. The requested value is kept in savedVisibility. The real change is
 * applied from animation listeners through setVisibilityInternal: at the start of the enter
 * animation and at the end of the exit animation.
 */
package com.syvitia.android.hub.ga.base.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import app.storage.HubLogger
import com.syvitia.android.hub.R

open class DialogView : RelativeLayout {

    constructor(context: Context): super(context){
        initAnimations()
    }

    /**
     * Delegates with a defStyle of 0.
     */
    constructor(context: Context?,attrs: AttributeSet) : this(context,attrs,0)

    constructor(context: Context?, attrs: AttributeSet, defStyle: Int) : super(context,attrs,defStyle){
        initAnimations()
    }

    /**
     * Secondary constructor bodies run after this initializer, so initAnimations replaces GONE
     * with the view's current visibility.
     */
    private var savedVisibility: Int = View.GONE
    private lateinit var inAnimation: Animation
    private lateinit var outAnimation: Animation

    fun initAnimations(){
        savedVisibility = visibility

        inAnimation = AnimationUtils.loadAnimation(context, R.anim.screen_user_enter)
        // Keeps the enter animation's final frame applied once it ends.
        inAnimation.fillAfter = true
        inAnimation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
            }

            override fun onAnimationStart(animation: Animation?) {
                // Shows the view as the animation begins, so the enter motion is visible.
                setVisibilityInternal(savedVisibility)
            }
        })

        outAnimation = AnimationUtils.loadAnimation(context, R.anim.screen_user_exit)
        outAnimation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // Hides the view only after the exit motion has played. It uses the stored value,
                // so INVISIBLE and GONE are both honored.
                setVisibilityInternal(savedVisibility)
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
    }

    override fun setVisibility(visibility: Int) {
        HubLogger.logVerbose("DialogView setVisibility")
        savedVisibility = visibility
        // Any value other than VISIBLE plays the exit animation, even when the view is already
        // hidden.
        if(visibility == View.VISIBLE){
            startAnimation(inAnimation)
        }else{
            startAnimation(outAnimation)
        }
    }

    private fun setVisibilityInternal(visibility: Int) {
        // Calls the RelativeLayout implementation and skips the override, so no animation is
        // restarted.
        super.setVisibility(visibility)
    }
}
