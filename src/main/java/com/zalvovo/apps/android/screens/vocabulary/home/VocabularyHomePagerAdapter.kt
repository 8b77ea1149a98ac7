/*
 * Gives the vocabulary pager exactly one untitled page, a container fragment built from the
 * course, pll and language values; only the current page is resumed.
 */
package com.zalvovo.apps.android.screens.vocabulary.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class VocabularyHomePagerAdapter(
    fm: FragmentManager,
    var courseId: String?,
    var pllId: String?,
    var langCode: String?
): FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {


    override fun getItem(position: Int): Fragment {
        return VocabularyHomeDetailContainerFragment.newInstance(courseId, pllId, langCode)
    }

    override fun getPageTitle(position: Int): CharSequence {
        return ""
    }

    override fun getCount(): Int {
        return 1
    }

}
