/*
 * Splash screen that cycles a welcome-and-choose-language prompt through every supported locale
 * and lets the user pick an app language. onCreateView builds the prompt list, and onViewCreated
 * starts a four-second loop that shows the next prompt; that loop lives in the view lifecycle
 * scope. A ValueAnimator created in onResume sways the balloon image and is cancelled in onPause
 * and onStop. Tapping the button opens a single-choice dialog. The user's pick is saved through
 * Utils, applied to the activity and reported to the listener.
 */
package com.zalvovo.apps.android.screens

import android.animation.ValueAnimator
import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.landetor.composecms.api.model.IDLanguage
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.Utils
import com.zalvovo.apps.android.databinding.FragmentIntroScreenLanguageSelectionBinding
import com.zalvovo.apps.android.getLanguageNameInLanguageStringIdForLanguageCode
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.PI
import kotlin.math.cos

class SplashScreenLanguageSelectionFragment : Fragment() {


    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws if read outside that
     * window, so the animator's update listener must be gone before the view is destroyed.
     */
    private var _binding: FragmentIntroScreenLanguageSelectionBinding? = null

    private val binding get() = _binding!!

    var hasAppConfig: Boolean = false
    var isWantingToStart: Boolean = false
    var isGettingAppConfig: Boolean = false
    /**
     * Told the chosen code once a language is picked; if null, the choice is still saved but
     * nobody is notified.
     */
    var listener: SplashScreenLanguageSelectionFragmentListener? = null

    /**
     * One entry per supported locale, in Utils.supportedLocales order, with each text fetched in
     * that locale's own language.
     */
    private val _prompts = mutableListOf<LanguagePrompt>()
    /**
     * Only ever grows; updatePrompts wraps it with modulo, so with three locales a value of 4
     * shows prompt 1.
     */
    var currentPromptIndex = 0
    var animator: ValueAnimator? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        _binding = FragmentIntroScreenLanguageSelectionBinding.inflate(inflater, container, false)

        // Create all prompts for each language
        for (langCode in Utils.supportedLocales) {
            // Welcome line and selection prompt, joined by a blank line.
            val prompt = "${Utils.getStringInLanguage(R.string._general_welcome, langCode)}\n\n${Utils.getStringInLanguage(R.string.app_splash_languageSelectPrompt, langCode)}"
            val buttonText = Utils.getStringInLanguage(R.string.app_splash_chooseLanguage, langCode)
            _prompts.add(LanguagePrompt(prompt, buttonText))
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Assign click listeners
        binding.languageButton.setOnClickListener {
            onClickLanguage(it)
        }

        // Start timed updates
        startTimedUpdates()
    }


    /**
     * Shows one prompt, waits 4 s, then relaunches itself. It runs until the view's
     * lifecycleScope is cancelled.
     */
    fun startTimedUpdates() {
        viewLifecycleOwner.lifecycleScope.launch {
            updatePrompts()
            delay(4000) // Delay for 4 seconds
            startTimedUpdates() // Restart the updates
        }
    }

    private fun updatePrompts() {
        // Get the next prompt and button label
        val promptIndex = currentPromptIndex % _prompts.size
        val currentPrompt = _prompts[promptIndex]

        // Update UI
        binding.promptText.text = currentPrompt.prompt
        binding.languageButton.text = currentPrompt.buttonText

        // Increment the index
        currentPromptIndex++
    }

    override fun onPause() {
        super.onPause()
        // Cancels the animator so its update listener stops touching the balloon; when onStop
        // repeats this, the animator is already cancelled and has no listeners left.
        clearAnimations()
    }

    override fun onStop() {
        super.onStop()
        clearAnimations()
    }

    override fun onResume() {
        super.onResume()
        // Builds a fresh animator on every resume, replacing the one that onPause cancelled.
        initAnimations()
    }

    //////////////////////////////////////////
    ///////////// HANDLE ANIMS ///////////////
    //////////////////////////////////////////
    private fun clearAnimations() {
        animator?.run {
            cancel()
            removeAllUpdateListeners()
        }
        binding.ivWelcomeBalloon.clearAnimation()
    }

    private fun initAnimations() {
        // The value runs from 0 to 1 over ten seconds, then back again, forever, so the balloon
        // sways to and fro.
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 10000L
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Float

                binding.ivWelcomeBalloon.run {

                    // Pixel offsets and degrees from the animated value: at 0, x is -15, y is 5
                    // and rotation is -5; at 0.5, x and rotation are 0; at 1, x is 15, rotation is
                    // 5 and y is 5·cos(π²) ≈ -4.5.
                    translationX = (30 * value - 15)
                    translationY = (5f * cos(value * PI * PI)).toFloat()
                    rotation = (10 * value - 5)
                }
            }
        }
        animator?.start()
    }

    //////////////////////////////////////////
    //////////// HANDLE LANGUAGE ////////////
    //////////////////////////////////////////
    private fun onClickLanguage(v: View) {
        val alertDialogBuilder = AlertDialog.Builder(context, R.style.DialogTheme)

        val languages = Utils.supportedLocales.toList()
        Utils.getUserLanguageCode()
        // Each label is resolved through this fragment's resources from the string id that the
        // helper gives for that code.
        val langNames = Array<String>(languages.size) { i ->
            val stringId = IDLanguage.getLanguageNameInLanguageStringIdForLanguageCode(languages[i])
            resources.getString(stringId)
        }

        // -1 leaves no item checked; which indexes both langNames and languages because both are
        // built from the same list in the same order.
        alertDialogBuilder.setSingleChoiceItems(langNames, -1) { dialog, which ->
            Utils.setUserLanguageCode(languages[which])

            // Applies the stored code to the hosting activity before the listener hears about it,
            // then reads the code back from Utils to report it.
            Utils.updateLocale(activity, true)
            listener?.onLanguageSelected(Utils.getUserLanguageCode())

            dialog.dismiss()
        }
        // A null listener means Cancel only closes the dialog and leaves the language unchanged.
        alertDialogBuilder.setNegativeButton(R.string.app_general_cancel, null)
        alertDialogBuilder.setTitle(R.string.app_settings_language)

        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
    }
}
