/*
 * Builds a tabbed vocabulary home screen: it reads course, pll and language values from the
 * launching intent, passes them to a VocabularyHomePagerAdapter, and binds that adapter to the
 * layout's ViewPager and TabLayout.
 */
package com.zalvovo.apps.android.vocabulary.vocabulary_home

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.Utils
import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar

class VocabularyHomeActivity : LtvBaseActivityWithToolbar() {
    private var mCourseId: String? = null
    private var mLangCode: String? = null
    private var mPllId: String? = null
    private lateinit var mPagerAdapter: VocabularyHomePagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.updateLocale(this)

        setContentView(R.layout.activity_vocabulary_home)
        initToolbarAndActionbar()

        // A missing extra leaves its field null, and the adapter receives that null as is.
        mCourseId = intent.getStringExtra("courseId")
        mPllId = intent.getStringExtra("pllId")
        mLangCode = intent.getStringExtra("activeLanguage")

        val fragmentManager = supportFragmentManager
        mPagerAdapter = VocabularyHomePagerAdapter(fragmentManager, mCourseId, mPllId, mLangCode)

        val vocabHomeViewPager: ViewPager? = findViewById(R.id.viewPager)
        val vocabHomeTabLayout: TabLayout? = findViewById(R.id.tabLayout)

        // Without a viewPager in the layout, no adapter or tabs are attached; tabs are linked only
        // when both views exist.
        if (vocabHomeViewPager != null) {
            vocabHomeViewPager.adapter = mPagerAdapter
            vocabHomeTabLayout?.setupWithViewPager(vocabHomeViewPager)
        }
    }
}
