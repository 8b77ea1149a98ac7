/*
 * Shows the speakers of one conversation so one can be picked, and forwards the pick to a
 * host-supplied listener along with the portrait views needed for a shared element transition.
 * newInstance serializes an ExerciseConversationTrainer into the arguments, and onCreate reads it
 * back and keeps only the conversation at its conversationIndex. onViewCreated chooses a layout
 * and builds the adapter, handing it this fragment as the SpeakerSelectionListener. Selections
 * come back through onSpeakerSelected, which gathers portrait views from the visible rows and
 * calls listener. The host must set the listener before a selection arrives, otherwise the choice
 * is dropped.
 */
package com.zalvovo.apps.android.screens.conversation_trainer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.databinding.FragmentConversationTrainerSpeakerSelectionBinding
import com.zalvovo.apps.android.models.Conversation
import com.zalvovo.apps.android.models.exercises.conversation.ExerciseConversationTrainer

/**
 * Bundle key shared by newInstance and onCreate; both must use the same key or the exercise is not
 * found.
 */
private const val ARG_EXERCISEOBJECT = "conversation"
private const val ARG_CONVERSATION_INDEX = "conversationIndex"
private const val TAG = "ConvTrainFrag"

/**
 * A simple [Fragment] subclass.
 * Use the [ConversationTrainerSpeakerSelectionFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ConversationTrainerSpeakerSelectionFragment : Fragment(),
    SpeakerSelectionListener {
    private var _binding: FragmentConversationTrainerSpeakerSelectionBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    val binding get() = _binding!!
    private var conversation: Conversation? = null

    var adapter: ConversationSpeakerSelectionAdapter? = null

    var listener: OnSpeakerSelectedListener? = null
    fun setOnSpeakerSelectedListener(listener: OnSpeakerSelectedListener) {
        this.listener = listener
    }

    interface OnSpeakerSelectedListener {
        fun onSpeakerSelected(
            speaker: String,
            sharedViews: List<View>
        )
    }

    override fun onSpeakerSelected(speaker: String) {
        // collect the portrait views of all visible items for the shared element transition

        val sharedViews = arrayListOf<View>()

        // Only children currently attached are walked, so portraits of rows scrolled out of view
        // are not part of the transition.
        for(i in 0 until binding.speakerSelectionRecyclerView.childCount) {
            val holder = binding.speakerSelectionRecyclerView.getChildViewHolder(binding.speakerSelectionRecyclerView.getChildAt(i))
            // A row whose layout has no speakerPortraitView is skipped instead of failing.
            holder.itemView.findViewById<View>(R.id.speakerPortraitView)?.let{sharedViews.add(it)}
        }

        // With no listener set, the selection is ignored.
        listener?.onSpeakerSelected(speaker, sharedViews)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param conversationTrainerExercise The exercise holding the conversation.
         * @return A new instance of fragment ConversationTrainerSpeakerSelectionFragment.
         */
        @JvmStatic
        fun newInstance(conversationTrainerExercise: ExerciseConversationTrainer) =
            ConversationTrainerSpeakerSelectionFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(
                        ARG_EXERCISEOBJECT,
                        conversationTrainerExercise
                    )
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // Without arguments conversation stays null, and onViewCreated then leaves the list empty.
        arguments?.let {
            val exercise =
                it.getSerializable(ARG_EXERCISEOBJECT) as ExerciseConversationTrainer;
            // Only the selected conversation is kept; the exercise object itself is not stored.
            conversation =
                exercise.conversations.get(exercise.conversationIndex);
        }


    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding =
            FragmentConversationTrainerSpeakerSelectionBinding.inflate(
                inflater,
                container,
                false
            );
        val root: View = binding.root;

        return root;
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the destroyed view hierarchy; reading binding after this throws.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shadows the nullable property so the rest of the method works on a non-null value.
        val conversation = conversation ?: return
        if (context == null) return
        // Only selectable speakers count toward the layout choice, while the adapter still
        // receives the whole conversation.
        val speakers = conversation.speakers.filter { it.selectable }

        // Example: two or more selectable speakers give a two-column vertical staggered grid, and
        // one or none give a single vertical list.
        binding
            .speakerSelectionRecyclerView
            .layoutManager = if (speakers.size > 1) StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) else LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
        // This fragment implements SpeakerSelectionListener, and passing it here is how selections
        // reach onSpeakerSelected above.
        adapter =
            ConversationSpeakerSelectionAdapter(conversation, requireContext(), this)
        binding.speakerSelectionRecyclerView.adapter =
            adapter;
    }
}
