/*
 * Supplies one untitled page holding a VocabularyHomeDetailContainerFragment created from the
 * adapter's courseId, pllId and langCode.
 */
package com.zalvovo.apps.android.vocabulary.vocabulary_home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class VocabularyHomePagerAdapter(
        fm: FragmentManager,
        var courseId: String?,
        var pllId: String?,
        var langCode: String?) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {


    /**
     * Ignores position since there is only one page.
     */
    override fun getItem(position: Int): Fragment {
        return VocabularyHomeDetailContainerFragment.newInstance(courseId, pllId, langCode)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return ""
    }

    override fun getCount() = 1
}
