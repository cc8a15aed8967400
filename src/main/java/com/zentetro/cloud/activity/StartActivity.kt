/*
 * Plays a fade-in animation on the start screen, then leaves it once the animation ends. Logged-in
 * users go to an index screen picked by their role type, and everyone else goes to the login
 * screen.
 */
package com.zentetro.cloud.activity

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.zentetro.cloud.F
import com.zentetro.cloud.R

class StartActivity : DataLoadActivity() {

    private var mContent: View? = null
    private var mFadeIn: Animation? = null

    override fun getLayoutResID(): Int =
        R.layout.activity_start

    override fun init() {
        // initView must run before setListener, because setListener dereferences mFadeIn with !!,
        // and mFadeIn stays null until initView loads it.
        initView()
        setListener()
    }

    private fun initView() {
        mContent = findViewById(R.id.start_page)
        mFadeIn = AnimationUtils.loadAnimation(this, R.anim.welcome_fade_in)
        mContent!!.startAnimation(mFadeIn)
    }

    private fun setListener() {
        mFadeIn!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                // Navigation is driven by the end of the fade-in, so the screen's duration follows
                // the animation resource.
                switch2Next()
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
    }

    private fun switch2Next() {
        if (F.isLogin()) {
            switch2IndexByRoleType(F.mUser.type)
        } else {
            switchActivityAndFinish(LoginActivity::class.java, null)
        }
    }


    private fun switch2IndexByRoleType(roleType: Int) {
        var cls: Class<*>? = null
        when (roleType) {
            1, 2, 5 -> cls = ManagerIndexActivity::class.java
            6 -> cls = AdminIndexActivity::class.java
            7 -> cls = BuilderIndexActivity::class.java
            9 -> cls = ProprietorIndexActivity::class.java
        }
        // Role types other than 1, 2, 5, 6, 7 and 9 (for example 3) leave cls null, so nothing
        // starts and the start screen stays open.
        if (cls != null) {
            switchActivityAndFinish(cls, null)
        }
    }

    // Back is ignored on the start screen
    override fun onBackPressed() {

    }
}
