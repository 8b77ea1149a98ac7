/*
 * Sets up a vocabulary screen whose pager is tied to a tab strip. It reads the course, pll and
 * language extras from the launching intent and hands them to the pager adapter, which builds the
 * pages. Utils.updateLocale runs before setContentView, so it comes before the layout is inflated.
 */
package com.zalvovo.apps.android.screens.vocabulary.home

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.Utils
import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar

class VocabularyHomeActivity : LtvBaseActivityWithToolbar() {

    private lateinit var mPagerAdapter: VocabularyHomePagerAdapter
    private var mCourseId: String? = null
    private var mPllId: String? = null
    private var mLangCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Utils.updateLocale(this)

        setContentView(R.layout.activity_vocabulary_home)
        initToolbarAndActionbar()

        mCourseId = intent.getStringExtra("courseId")
        mPllId = intent.getStringExtra("pllId")
        mLangCode = intent.getStringExtra("activeLanguage")

        mPagerAdapter = VocabularyHomePagerAdapter(supportFragmentManager, mCourseId, mPllId, mLangCode)

        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)

        // If the layout has no pager, neither the adapter nor the tabs are set up. A missing tab
        // layout alone still leaves the pager working.
        viewPager?.let {
            it.adapter = mPagerAdapter
            tabLayout?.setupWithViewPager(it)
        }

    }

}
