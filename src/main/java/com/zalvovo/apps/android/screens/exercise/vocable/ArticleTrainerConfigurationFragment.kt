package com.zalvovo.apps.android.screens.exercise.vocable

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import com.zalvovo.apps.android.Navigation
import com.zalvovo.apps.android.databinding.FragmentArticleTrainerConfigurationBinding

private const val ARG_COURSEIDS = "courseIds"
/**
 * Each entry reads "MSS": one minute digit, then two second digits, e.g. "130" is 1:30. Keep
 * entries three digits long and sorted shortest to longest, since the buttons step through them by
 * index.
 */
private val TIMED_GAME_STEPS = arrayOf("030", "100", "130", "200")

/***
 * Fragment that offers configuration options for multiplayer game modes etc.
 */
class ArticleTrainerConfigurationFragment : Fragment() {

  // mapping of radio button tags to the checked button, in order to set behaviour of radio buttons
  private val radioMap = HashMap<Any, CompoundButton>()

  private var _binding: FragmentArticleTrainerConfigurationBinding? = null
  // processRadioButton runs first so the other button with the same tag is unchecked. That uncheck
  // fires this listener again for that button, and its branch runs too. This is harmless for timed
  // and open mode, since both branches just re-read timedModeView.
  private val checkChangedListener =
    CompoundButton.OnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->
      processRadioButton(button)
      if (button == binding.singlePlayerView) {
        onChooseSinglePlayer()
      } else if (button == binding.multiplayerView) {
        onChooseMultiplayer()
      } else if (button == binding.timedModeView) {
        onChooseTimedMode()
      } else if (button == binding.openModeView) {
        onChooseOpenMode()
      }
    }
  private val startClickListener: View.OnClickListener =
    View.OnClickListener { view: View? ->
      val s: String = TIMED_GAME_STEPS[mTimedGameIndex]
      val minutes: Int = s.substring(0, 1).toInt() * 60
      val seconds: Int = s.substring(1, 3).toInt()
      // Open-ended mode passes no time limit (0 seconds).
      val totalSeconds = if (binding.timedModeView.isChecked) minutes + seconds else 0

      // Dismiss the fragment
      activity?.supportFragmentManager?.popBackStack()

      Navigation.startVocabularyArticleTrainerActivity(activity, binding.multiplayerView.isChecked, totalSeconds, mCourseIds)
    }
  private var mCourseIds: Collection<String> = ArrayList()

  // the timed game index corresponds to an array of available time settings (TIMED_GAME_STEPS)
  private var mTimedGameIndex = 0

  // Throws before onCreateView and after onDestroyView; use it only while the view exists.
  val binding get() = _binding!!

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let {
      // A missing argument leaves an empty list.
      mCourseIds = it.getStringArrayList(ARG_COURSEIDS)?: ArrayList()
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    _binding = FragmentArticleTrainerConfigurationBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Drops the view reference so the destroyed view hierarchy is not held.
    _binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    initRadioButtons()
    updateTimedGameControls()

    // handle value spinner switches
    binding.btnIncreaseValue.setOnClickListener { nextLongerGameStep() }
    binding.btnDecreaseValue.setOnClickListener { nextShorterGameStep() }
    binding.btnStart.setOnClickListener(startClickListener)
  }

  private fun initRadioButtons() {
    // Registers buttons already checked in the layout, so the first user choice unchecks them.
    // Listeners are attached afterwards so this setup triggers no mode handlers.
    processRadioButton(binding.singlePlayerView)
    processRadioButton(binding.multiplayerView)
    binding.singlePlayerView.setOnCheckedChangeListener(checkChangedListener)
    binding.multiplayerView.setOnCheckedChangeListener(checkChangedListener)
    processRadioButton(binding.timedModeView)
    processRadioButton(binding.openModeView)
    binding.timedModeView.setOnCheckedChangeListener(checkChangedListener)
    binding.openModeView.setOnCheckedChangeListener(checkChangedListener)
  }

  /** Perform action when single player mode is selected */
  private fun onChooseSinglePlayer() {
  }

  /** Perform action when multiplayer mode is selected */
  private fun onChooseMultiplayer() {
  }

  /** Switch to the next longer time setting */
  private fun nextLongerGameStep() {
    // The index is kept within 0..size-1. updateTimedGameControls also disables the button at
    // either end.
    if (mTimedGameIndex < TIMED_GAME_STEPS.size - 1) mTimedGameIndex++
    updateTimedGameControls()
  }

  /** Switch to the next shorter time setting */
  private fun nextShorterGameStep() {
    if (mTimedGameIndex > 0) mTimedGameIndex--
    updateTimedGameControls()
  }

  /** Set text fields for setting exercise duration  */
  private fun updateTimedGameControls() {
    val timed = binding.timedModeView.isChecked

    // set values only if timed mode is checked
    if (timed) {
      // enable button elements for timed duration
      binding.valueFirstView.isEnabled = true
      binding.valueColonView.isEnabled = true
      binding.valueSecondView.isEnabled = true
      binding.valueThirdView.isEnabled = true

      // set time values according to current setting
      val value = TIMED_GAME_STEPS[mTimedGameIndex]
      // Each digit goes in its own view; "130" shows as 1 : 3 0.
      binding.valueFirstView.text = value.substring(0, 1)
      binding.valueSecondView.text = value.substring(1, 2)
      binding.valueThirdView.text = value.substring(2, 3)
      binding.btnDecreaseValue.isEnabled = mTimedGameIndex != 0
      binding.btnIncreaseValue.isEnabled = mTimedGameIndex < TIMED_GAME_STEPS.size - 1
    } else {
      // disable button elements for timed duration
      binding.valueFirstView.isEnabled = false
      binding.valueColonView.isEnabled = false
      binding.valueSecondView.isEnabled = false
      binding.valueThirdView.isEnabled = false
      binding.btnIncreaseValue.isEnabled = false
      binding.btnDecreaseValue.isEnabled = false
    }
  }

  /** Perform action when timed game mode is selected */
  private fun onChooseTimedMode() {
    updateTimedGameControls()
  }

  /** Perform action when open ended exercise mode is selected */
  private fun onChooseOpenMode() {
    updateTimedGameControls()
  }

  /**
   * Registers a checked button for its tag and unchecks the button previously checked for that tag.
   *
   * @param rb the radio button control
   */
  private fun processRadioButton(rb: CompoundButton) {
    // Unchecked buttons are ignored, so an uncheck event leaves radioMap unchanged.
    if (!rb.isChecked) return
    // Every button needs a tag, because a null tag throws here. Buttons sharing a tag form one
    // exclusive group.
    val tag = rb.tag as Any
    val oldRb: CompoundButton? = radioMap[tag]
    // if new and old button are identical, don't uncheck!
    if (oldRb != null && oldRb != rb) {
      oldRb.isChecked = false
    }
    radioMap[tag] = rb
  }

  companion object {
    /**
     * Use this factory method to create a new instance of this fragment using the
     * provided parameters.
     *
     *
     * @param courseIds list of string ids for courses to include, may be empty
     * @return A new instance of fragment ArticleTrainerConfigurationFragment.
     */
    @JvmStatic
    fun newInstance(courseIds: Collection<String>): ArticleTrainerConfigurationFragment {
      val fragment = ArticleTrainerConfigurationFragment()
      val args = Bundle()
      // Bundle needs an ArrayList, so the collection is copied; an empty one is allowed.
      args.putStringArrayList(ARG_COURSEIDS, ArrayList(courseIds))
      fragment.arguments = args
      return fragment
    }
  }
}
