package com.zalvovo.apps.android.screens.vocabulary.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.screens.home.VocabularyHomeHomeFragment

/**
 * These keys are shared by newInstance and onCreate; renaming one side leaves the values null.
 */
private const val ARG_COURSEID = "courseId"
private const val ARG_PLLID = "pllId"
private const val ARG_LANGCODE = "langCode"

/**
 * A simple [Fragment] subclass.
 * Use the [VocabularyHomeDetailContainerFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class VocabularyHomeDetailContainerFragment : Fragment() {

    private var courseId: String? = null
    private var pllId: String? = null
    private var langCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments all three ids stay null and are still handed to the child fragment.
        arguments?.let {
            courseId = it.getString(ARG_COURSEID)
            pllId = it.getString(ARG_PLLID)
            langCode = it.getString(ARG_LANGCODE)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_vocabulary_home_detail_container, container, false)
    }

    /**
     * Runs on every view creation, replacing any child left over from an earlier view.
     * commitAllowingStateLoss avoids an exception when state is already saved, but the transaction
     * may then be lost.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        childFragmentManager.beginTransaction()
            .replace(R.id.detailContainer, VocabularyHomeHomeFragment.newInstance(courseId, pllId, langCode))
            .commitAllowingStateLoss()
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment VocabularyHomeDetailContainerFragment.
         */
        @JvmStatic
        fun newInstance(courseId: String?, pllId: String?, langCode: String?) =
            VocabularyHomeDetailContainerFragment().apply {
                // The values go in arguments so they survive the system recreating the fragment.
                arguments = Bundle().apply {
                    putString(ARG_COURSEID, courseId)
                    putString(ARG_PLLID, pllId)
                    putString(ARG_LANGCODE, langCode)
                }
            }
    }
}
