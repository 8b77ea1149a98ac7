/*
 * Shows a language-specific background color and landmark image for an onboarding screen. The
 * language comes from the fragment's arguments when set, and otherwise from the host activity's
 * "language" extra. It is read in onCreate, before the view exists. onViewCreated then maps it to
 * resources, falling back to the EN ones for null or unknown codes.
 */
package com.zalvovo.apps.android.screens.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.databinding.FragmentOnboardingBackgroundBinding
import com.zalvovo.apps.android.tools.Logging

// Parameter for background asset
private const val ARG_LANGUAGE = "language"

/**
 * A fragment displaying the background image of an onboarding screen.
 * Use the [OnboardingBackgroundFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class OnboardingBackgroundFragment : Fragment() {

    /**
     * Only valid between onCreateView and onDestroyView; the binding getter throws a
     * NullPointerException outside that window.
     */
    private var _binding: FragmentOnboardingBackgroundBinding? = null
    val binding get() = _binding!!
    private var language: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            language = it.getString(ARG_LANGUAGE)
            Logging.d("OnboardingFragment", "Loading background from argument: $language")
        }

        activity?.intent?.extras?.let {
            // The elvis operator keeps an argument value, so the activity extra only fills in when
            // the argument is missing; the log line below prints either way.
            language = language ?: it.getString("language")
            Logging.d("OnboardingFragment", "Loading background from activity: $language")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentOnboardingBackgroundBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be released while the fragment itself stays
        // alive.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any failure, such as requireContext throwing when the fragment is detached, is recorded
        // instead of crashing.
        try {
            // Example: "fr" picks languageColorFR and the fr landmarks, while "pt" or null picks
            // the EN pair.
            val colorRes = when (language) {
                "de" -> R.color.languageColorDE
                "fr" -> R.color.languageColorFR
                "es" -> R.color.languageColorES
                "it" -> R.color.languageColorIT
                else -> R.color.languageColorEN
            }
            val imageRes = when (language) {
                "de" -> R.drawable.onboarding_background_landmarks_de
                "fr" -> R.drawable.onboarding_background_landmarks_fr
                "es" -> R.drawable.onboarding_background_landmarks_es
                "it" -> R.drawable.onboarding_background_landmarks_it
                else -> R.drawable.onboarding_background_landmarks_en
            }
            binding.background.setBackgroundColor(ContextCompat.getColor(requireContext(), colorRes))
            binding.background.setImageResource(imageRes)
        } catch (e: Exception) {
            // Binding may be null
            Logging.getInstance().recordException(e)
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * an OnboardingBackgroundFragment with the language parameter.
         *
         * @param language Language for background.
         * @return A new instance of fragment OnboardingBackgroundFragment.
         */
        @JvmStatic
        fun newInstance(language: String): OnboardingBackgroundFragment {
            // Storing the language in arguments lets the framework restore it when it recreates
            // the fragment.
            return OnboardingBackgroundFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_LANGUAGE, language)
                }
            }
        }
    }
}
