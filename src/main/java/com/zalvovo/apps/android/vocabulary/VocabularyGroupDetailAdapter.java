/*
 * Builds the list for a vocabulary group's detail screen: position 0 is the tests row, position 1
 * a header, then one row per vocable, then a footer. The tests row works out which exercise comes
 * next from the ProgressInfo array, labels a start or continue button, and hosts a nested
 * horizontal VocabularyGroupDetailExercisesAdapter built on that same array. Clicks from vocable
 * rows, the continue button and the nested list all become calls on the one listener passed in.
 * updateProgress swaps the array, forwards it to the nested adapter if one exists, and rebinds
 * every row.
 */
package com.zalvovo.apps.android.vocabulary;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.ProgressInfo;
import com.zalvovo.apps.android.models.Vocable;
import com.zalvovo.apps.android.models.VocabularyTestType;

import java.util.ArrayList;
import java.util.List;

public class VocabularyGroupDetailAdapter extends RecyclerView.Adapter<VocabularyGroupDetailAdapter.ViewHolder> implements VocabularyGroupDetailExercisesAdapter.OnVocabularyExerciseClickListener {

  /**
   * Vocable i sits at adapter position i + 2; getItemViewType, bindVocableItem and getItemCount
   * all depend on this offset.
   */
  private static final int NUM_SECTIONS_BEFORE_VOCABLES = 2; // one with exercises, another with the header
  /**
   * These values are the viewType keys that onCreateViewHolder switches on; any unknown value
   * inflates the footer layout.
   */
  private static final int TYPE_FLASHCARDS = 0;
  private static final int TYPE_TESTS = 1;
  private static final int TYPE_HEADER = 2;
  private static final int TYPE_VOCABLE = 3;
  private static final int TYPE_FOOTER = 4;

  /**
   * Looks up every view id that any row layout might contain; ids missing from the inflated layout
   * leave their field null, so each bind method must touch only the fields its own layout
   * provides.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {

    View root;
    ImageView image;
    TextView text;
    TextView translatedText;
    RecyclerView testsRecyclerView;
    Button continueButton;
    View completeText;

    public ViewHolder(View itemView) {
      super(itemView);
      this.root = itemView;
      image = (ImageView) itemView.findViewById(R.id.iv_image);
      text = (TextView) itemView.findViewById(R.id.tv_text1);
      translatedText = (TextView) itemView.findViewById(R.id.tv_text2);
      testsRecyclerView = (RecyclerView)itemView.findViewById(R.id.vocabTestsRecyclerView);
      continueButton = (Button)itemView.findViewById(R.id.btn_continue);
      completeText = itemView.findViewById(R.id.tv_complete);
    }
  }

  /**
   * Callbacks for selections made in this adapter's list.
   */
  public interface VocabularyOverviewAdapterListener {
    void onFlashcardsSelected();
    void onTestSelected(VocabularyTestType type);
    void onItemSelected(int pos);
  }

  /**
   * Each fire method drops the event silently when no listener was given.
   */
  protected void fireFlashcardsSelected() {
    if (mListener != null) {
      mListener.onFlashcardsSelected();
    }
  }
  protected void fireTestSelected(VocabularyTestType type) {
    if (mListener != null) {
      mListener.onTestSelected(type);
    }
  }
  protected void fireItemSelected(int pos) {
    if (mListener != null) {
      mListener.onItemSelected(pos);
    }
  }

  VocabularyGroupDetailExercisesAdapter mVocabularyTestsAdapter;
  String mLanguage;
  VocabularyOverviewAdapterListener mListener;
  List<Vocable> mVocables = new ArrayList<>();
  /**
   * Must hold at least four entries, indexed 0 to 3 as vocabulary, quiz, matching and audio quiz;
   * bindTests reads all four without a length check.
   */
  ProgressInfo[] mTestProgress;
  /**
   * Set by bindTests to the index the continue button opens, or -1 when nothing remains.
   */
  int mNextTestIndex = 0;

  public void setLanguage(String langCode) {
    // Rebinds only when the code changes; a null stored code always counts as a change, even when
    // langCode is also null.
    if (mLanguage == null || !mLanguage.equals(langCode)) {
      mLanguage = langCode;
      notifyDataSetChanged();
    }
  }

  public VocabularyGroupDetailAdapter(List<Vocable> vocables, String langCode, ProgressInfo[] progressInfos, VocabularyOverviewAdapterListener listener) {
    // A null list leaves the empty ArrayList in place so size() calls stay valid; a non-null list
    // is kept by reference, not copied.
    if (vocables != null) {
      mVocables = vocables;
    }
    mLanguage = langCode;
    mTestProgress = progressInfos;
    mListener = listener;
  }

  public void updateProgress(ProgressInfo[] progressInfos) {
    mTestProgress = progressInfos;
    // The nested adapter exists only after the tests row has been bound once; before that, only
    // the array is swapped.
    if (mVocabularyTestsAdapter != null) {
      mVocabularyTestsAdapter.updateProgress(progressInfos);
    }
    // A full rebind reruns bindTests, which recomputes the continue target and creates a fresh
    // nested adapter from the new array.
    notifyDataSetChanged();
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = null;
    switch (viewType) {
      case TYPE_FLASHCARDS:
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_vocabulary_overview_header_flashcards, parent, false);
        break;
      case TYPE_TESTS:
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_vocabulary_overview_header_tests, parent, false);
        break;
      case TYPE_HEADER:
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_vocabulary_overview_header, parent, false);
        break;
      case TYPE_VOCABLE:
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_vocabulary_overview_element, parent, false);
        break;
      case TYPE_FOOTER:
      default:
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_vocabulary_overview_footer, parent, false);
        break;
    }
    return new ViewHolder(v);
  }

  @Override
  public int getItemViewType(int position) {
    // Example with three vocables: position 0 is tests, 1 is header, 2 to 4 are vocables, and 5 is
    // the footer because 5 == 3 + 2.
    if (position == 0) {
      return TYPE_TESTS;
    } else if (position == 1) {
      return TYPE_HEADER;
    } else if (position == mVocables.size() + NUM_SECTIONS_BEFORE_VOCABLES) {
      return TYPE_FOOTER;
    } else {
      return TYPE_VOCABLE;
    }
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    // Header and footer rows reach bindVocableItem through the default branch, where its index
    // range check leaves them untouched.
    switch (getItemViewType(position)) {
      case TYPE_FLASHCARDS:
        bindFlashcards(holder, position);
        break;
      case TYPE_TESTS:
        bindTests(holder, position);
      default:
        bindVocableItem(holder, position);
        break;
    }
  }

  /**
   * Sets click behaviour for the flashcard image.
   */
  private void bindFlashcards(ViewHolder holder, int position) {
    holder.image.setOnClickListener((view) -> {
      fireFlashcardsSelected();
    });
    // Returning true for ACTION_DOWN claims the gesture, so the view keeps receiving its later
    // events, including ACTION_UP.
    holder.image.setOnTouchListener((view, motionEvent) -> {
      switch (motionEvent.getAction()) {
        case MotionEvent.ACTION_DOWN:
          return true;
        case MotionEvent.ACTION_UP:
          fireFlashcardsSelected();
        default:
          return false;
      }
    });
  }

  /**
   * Populates the tests bar with the correct exercises, in a horizontal RecyclerView.
   * Initializes and shows the button that allows the user to continue with incomplete exercises.
   */
  private void bindTests(ViewHolder holder, int position) {
    // Determine next incomplete test or complete exercise, if any
    mNextTestIndex = -1;
    // Stays true only while entries 1 to 3 (quiz, matching, audio quiz) all have zero progress.
    boolean startExercises = true;
    for (int i = 1; i < 4; i++) {
      if (startExercises && mTestProgress[i].getProgress() > 0) {
        // any progress will mean we show "continue" instead of start
        startExercises = false;
      }
      // Takes the first incomplete entry among 1 to 3, so quiz comes before matching, and matching
      // before audio quiz.
      if (!mTestProgress[i].isComplete() && mNextTestIndex == -1) {
        mNextTestIndex = i;
      }
    }
    // Example: if quiz has progress 3 of 10 and is incomplete, startExercises becomes false and
    // mNextTestIndex is 1, so entry 0 is set to its max and the button reads continue and opens
    // the quiz.
    if (!startExercises) {
      // Writes into the shared array, so the change is also seen by anyone else holding it,
      // including the nested adapter built below.
      mTestProgress[0].setProgress(mTestProgress[0].getMax());
    } else if (!mTestProgress[0].isComplete()){
      // Only when no later exercise has started and entry 0 is incomplete does the button point at
      // entry 0; this overrides any index 1 to 3 picked in the loop.
      mNextTestIndex = 0;
    }

    // Configure the next exercise button
    if (mNextTestIndex == -1) {
      // everything done
      holder.continueButton.setVisibility(View.INVISIBLE);
      holder.completeText.setVisibility(View.VISIBLE);
    } else {
      // The label depends only on whether any of entries 1 to 3 has progress, not on which entry
      // comes next.
      if (startExercises) {
        holder.continueButton.setText(R.string.app_courseDetail_start);
      } else {
        holder.continueButton.setText(R.string.app_courseDetail_continue);
      }
      holder.continueButton.setVisibility(View.VISIBLE);
      holder.completeText.setVisibility(View.INVISIBLE);
      // A new listener on each bind captures the index computed in this bind.
      holder.continueButton.setOnClickListener(new TestTypeOnClickListener(mNextTestIndex));
    }

    // setup list of exercises
    holder.testsRecyclerView.setLayoutManager(new LinearLayoutManager(ZalvoVoApplication.getInstance().getApplicationContext(), RecyclerView.HORIZONTAL, false));
    // Replaces the nested adapter on every bind of the tests row; this field is what
    // updateProgress forwards new arrays to. The nested adapter keeps the array only if it has
    // exactly four entries, and otherwise shows no items.
    mVocabularyTestsAdapter = new VocabularyGroupDetailExercisesAdapter(mTestProgress, this);
    holder.testsRecyclerView.setAdapter(mVocabularyTestsAdapter);
  }

  @Override
  public void onVocabularyExerciseClick(int tag, View view) {
    // tag is the nested list's position, which equals the progress index. 0 raises
    // onItemSelected(0), the same call a tap on the first vocable row makes, and any value outside
    // 0 to 3 is ignored.
    switch (tag) {
      case 0:
        fireItemSelected(0);
        break;
      case 1:
        fireTestSelected(VocabularyTestType.QUIZ);
        break;
      case 2:
        fireTestSelected(VocabularyTestType.MATCHING);
        break;
      case 3:
        fireTestSelected(VocabularyTestType.AUDIO_QUIZ);
        break;
      default:
        break;
    }
  }

  /**
   * Holds the index fixed at bind time; -1 never reaches here because the button is hidden in that
   * case, and any index outside 0 to 3 fires nothing.
   */
  private class TestTypeOnClickListener implements View.OnClickListener {
    int mIndex;
    public TestTypeOnClickListener(int index) {
      mIndex = index;
    }
    @Override
    public void onClick(View view) {
      // clicking the continue-lesson button works like clicking the tapped element in the horizontal list
      switch (mIndex) {
        case 0:
          fireItemSelected(0);
          break;
        case 1:
          fireTestSelected(VocabularyTestType.QUIZ);
          break;
        case 2:
          fireTestSelected(VocabularyTestType.MATCHING);
          break;
        case 3:
          fireTestSelected(VocabularyTestType.AUDIO_QUIZ);
          break;
        default:
          break;
      }
    }
  }

  /**
   * Fills a vocable item at this position with the corresponding vocable data.
   */
  private void bindVocableItem(ViewHolder holder, final int position) {
    // Subtracting the two leading rows maps position 2 to vocable 0; the header gives -1 and the
    // footer gives the list size, and the range check rejects both.
    int index = position - NUM_SECTIONS_BEFORE_VOCABLES;
    final int vocableIndex = index;
    if (index >= 0 && index < mVocables.size()) {
      Vocable vocable = mVocables.get(index);
      String word = vocable.getBasicForm();
      String article = vocable.getArticle();
      // Assumes getArticle returns a non-null string; an empty article leaves the word as is,
      // otherwise article a and word w become "a w".
      if (article.length() > 0) {
        word = article + " " + word;
      }
      holder.text.setText(word);
      holder.translatedText.setText(vocable.getBasicFormIn(mLanguage));
      // Untested vocables get resource 0, which clears any checkmark left from an earlier binding
      // of this holder.
      if (vocable.isTested()) {
        if (vocable.isKnown()) {
          holder.image.setImageResource(R.drawable.checkmark_correct);
        } else {
          holder.image.setImageResource(R.drawable.checkmark_incorrect);
        }
      } else {
        holder.image.setImageResource(0);
      }
      // With three vocables, indices 0, 1 and 2 get the flat-bottom shape, plain white, and the
      // flat-top shape; a lone vocable gets plain white.
      if (mVocables.size() == 1) {
        // only one child
        holder.root.setBackgroundColor(holder.root.getResources().getColor(R.color.white));
      } else if (index == 0) {
        // This is the first, so this one gets top corners rounded
        holder.root.setBackgroundResource(R.drawable.roundedrect_white_2dp_flat_bottom);
      } else if (index == mVocables.size() - 1) {
        holder.root.setBackgroundResource(R.drawable.roundedrect_white_2dp_flat_top);
      } else {
        holder.root.setBackgroundColor(holder.root.getResources().getColor(R.color.white));
      }
      // Reports the vocable's index in mVocables, not the adapter position.
      holder.root.setOnClickListener(view -> fireItemSelected(vocableIndex));
    }
  }

  @Override
  public int getItemCount() {
    // Three vocables give 6 rows; an empty list still gives 3 (tests, header, footer).
    return mVocables.size() + NUM_SECTIONS_BEFORE_VOCABLES + 1; // the last one is footer
  }
}
