package com.zalvovo.apps.android.vocabulary.vocabulary_home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zalvovo.apps.android.R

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
    private var langCode: String? = null
    private var pllId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are null unless created through newInstance; then all three ids stay null.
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs each time the view is created; replace swaps out any earlier child instead of
        // stacking another. Allowing state loss avoids an exception after state is saved, but the
        // swap may then be dropped.
        childFragmentManager.beginTransaction().replace(
            R.id.detailContainer,
            VocabularyHomeHomeFragment.newInstance(courseId, pllId, langCode)
        ).commitAllowingStateLoss()
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param courseId Course id.
         * @param pllId Pll id.
         * @param langCode Language code.
         * @return A new instance of fragment VocabularyHomeDetailContainerFragment.
         */
        @JvmStatic
        fun newInstance(courseId: String?, pllId: String?, langCode: String?) =
            VocabularyHomeDetailContainerFragment().apply {
                // Arguments survive fragment re-creation by the system; null ids are stored and
                // read back as null.
                arguments = Bundle().apply {
                    putString(ARG_COURSEID, courseId)
                    putString(ARG_PLLID, pllId)
                    putString(ARG_LANGCODE, langCode)
                }
            }
    }
}
