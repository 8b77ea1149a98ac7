/*
 * Displays a message, a progress bar, a looping animated drawable and a flingable image for a
 * processing step. The message travels through the arguments bundle from newInstance to onCreate.
 * The view binding exists only between onCreateView and onDestroyView. onViewCreated wires the tap
 * fling and starts the drawable, which restarts itself half a second after each run ends.
 */
package com.zalvovo.apps.android.screens.processing

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.FlingAnimation
import androidx.fragment.app.Fragment
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.databinding.FragmentProcessingBinding
import com.zalvovo.apps.android.tools.Logging

private const val ARG_MESSAGE = "message"

class ProcessingFragment : Fragment() {

    private var _binding: FragmentProcessingBinding? = null
    /**
     * Throws when read outside the view's lifetime, so updateProgress and the animation callback
     * only work while the view exists.
     */
    val binding get() = _binding!!

    private var message: String? = null

    var animated: AnimatedVectorDrawableCompat? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            message = it.getString(ARG_MESSAGE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentProcessingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the callback stops the restart loop, whose end handler reads binding and would
        // throw once it is nulled below.
        animated?.let {
            it.clearAnimationCallbacks()
        }
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.imageView.setOnClickListener { mi ->
            Logging.e(TAG, "Animating...")
            // Each tap starts a fresh fling of the tapped view's scrollY at 1000 px/s from its
            // current offset.
            val flingAnimation = FlingAnimation(mi, DynamicAnimation.SCROLL_Y)
            flingAnimation.setStartVelocity(1000f)
            flingAnimation.setMinValue(0f)
            flingAnimation.setMaxValue(100000f)
            flingAnimation.setFriction(0.001f)
            flingAnimation.start()
        }

        // A missing argument leaves message null, which shows as empty text.
        binding.textView.text = message
        context?.let {
            animated = AnimatedVectorDrawableCompat.create(
                it, R.drawable.linguacircles_animatedvectordrawable
            )
            animated?.let {
                it.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable?) {
                        // Restarting 500 ms after every end makes the drawable loop for as long as
                        // the callback stays registered.
                        binding.animatedView.postDelayed(
                            {
                                animated?.start()
                            },
                            500
                        )
                    }
                })
            }
            binding.animatedView.background = animated
            animated?.start()
        }
    }

    fun updateProgress(progress: Int) {
        binding.progressBar.progress = progress
    }

    companion object {
        private const val TAG = "ProcessingActivity"

        @JvmStatic
        fun newInstance(message: String): ProcessingFragment =
            ProcessingFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_MESSAGE, message)
                }
            }
    }
}
