/*
 * Feeds a list with the words of a pronunciation result that have an error on one of the tested
 * phonemes, which arrive as a '|'-separated string. The constructor splits that string and filters
 * the words once into mErroneousWords, which getCount, getItem and getView all read. Each row
 * shows the word followed by its phonemes, each coloured by whether it is wrong and tested. A play
 * link calls the activity's showVideo when the video map has the word's first matching wrong
 * phoneme. An empty phoneme string splits to one empty element, which the helpers treat as testing
 * every phoneme.
 */
package com.zalvovo.apps.android.screens.pronunciation_trainer;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.PronunciationTrainerResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// List adapter for the words with pronunciation errors
public class PronunciationResultListAdapter extends BaseAdapter {

  PronunciationTrainerActivity mParentActivity = null;
  LayoutInflater mInflater = null;
  PronunciationTrainerResult mPtResult = null;
  Map<String, String> mPhonemeVideoMap = null;
  int mColorCorrect = Color.GREEN;
  int mColorWrongUntested = Color.YELLOW;
  int mColorWrongTested = Color.RED;
  List<PronunciationTrainerResult.Word> mErroneousWords = new ArrayList<>();
  String mRecordingPath;
  String[] mTestPhonemes;

  PronunciationResultListAdapter(PronunciationTrainerActivity parentActivity, PronunciationTrainerResult ptResult,
                                 String phoneme, String recordingPath,
                                 Map<String, String> phonemeVideoMap) {
    super();
    mParentActivity = parentActivity;
    mPtResult = ptResult;
    // Split takes a regex, so the pipe is escaped: "a|b" gives [a, b], and "" gives one empty
    // element that later checks at index 0 read as "test all".
    mTestPhonemes = phoneme.split("\\|");

    mRecordingPath = recordingPath;
    mPhonemeVideoMap = phonemeVideoMap;
    mInflater = (LayoutInflater) mParentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The word list is filtered only here, so a later change to the result is not reflected.
    updateWordList();
  }

  /**
   * Colours are read in getView, so rows already drawn keep their old colours until the list
   * redraws them.
   */
  public void setColors(int correct, int wrongUntested, int wrongTested) {
    mColorCorrect = correct;
    mColorWrongUntested = wrongUntested;
    mColorWrongTested = wrongTested;
  }

  private void updateWordList() {
    // The inner loop breaks on the first matching phoneme, so each word is added at most once.
    // Result order is preserved.
    mErroneousWords = new ArrayList<>();
    for (PronunciationTrainerResult.Word word : mPtResult.getWords()) {
      for (String phoneme : mTestPhonemes) {
        if (word.hasError(phoneme)) {
          mErroneousWords.add(word);
          break;
        }
      }
    }
  }

  @Override
  public int getCount() {
    return mErroneousWords.size();
  }

  @Override
  public Object getItem(int position) {
    return mErroneousWords.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so ids stay stable only while the filtered list is
    // unchanged.
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup viewGroup) {
    Holder holder;
    // A new row caches its child views in its tag; recycled rows reuse that holder instead of
    // looking them up again.
    if (view == null) {
      view = mInflater.inflate(R.layout.listitem_pronunciationtrainer_result, viewGroup, false);
      holder = new Holder(view);
      view.setTag(holder);
    } else {
      holder = (Holder) view.getTag();
    }
    holder.tvText.setText(getErrorText(mErroneousWords.get(position)));
    String phoneme = getFirstWrongPhoneme(mErroneousWords.get(position));
    // Both branches set visibility, so a recycled row never keeps the link state of its previous
    // word. A null map hides every link.
    if (mPhonemeVideoMap != null && mPhonemeVideoMap.containsKey(phoneme)) {
      holder.vPlayLink.setOnClickListener((v) -> mParentActivity.showVideo(phoneme));
      holder.vPlayLink.setVisibility(View.VISIBLE);
    } else {
      holder.vPlayLink.setVisibility(View.INVISIBLE);
    }

    return view;
  }

  /**
   * Walks syllables, then phonemes, in order. Returns the first erroneous phoneme in the tested
   * set, or the first erroneous one at all when the set is empty. Returns null if the word has no
   * error or no phoneme matches.
   */
  private String getFirstWrongPhoneme(PronunciationTrainerResult.Word word) {
    if (word.hasError()) {
      String phoneme = null;
      for (PronunciationTrainerResult.Syllable syllable : word.getSyllables()) {
        for (PronunciationTrainerResult.Phoneme ph : syllable.getPhonemes()) {
          if (ph.hasError()) {
            if (mTestPhonemes[0].length() == 0) {
              return ph.getPhoneme();
            } else {
              for (String pho : mTestPhonemes) {
                if (ph.getPhoneme().equals(pho)) {
                  return ph.getPhoneme();
                }
              }
            }
          }
        }
      }
      return phoneme;
    }
    return null;
  }

  private int getStartTime(PronunciationTrainerResult.Word word) {
    // Scales by 1000 and truncates toward zero, so 1.2345 gives 1234.
    return (int) (word.getStartTime() * 1000);
  }

  private int getEndTime(PronunciationTrainerResult.Word word) {
    return (int) (word.getEndTime() * 1000);
  }

  private CharSequence getErrorText(PronunciationTrainerResult.Word word) {
    // Builds "text = " in the wrong-tested colour, then adds a space and each phoneme with its own
    // span. For "cat" with a wrong æ and tests "æ|t", æ gets the wrong-tested colour while k and t
    // keep the correct colour.
    SpannableStringBuilder errorText = new SpannableStringBuilder("");
    errorText.append(word.getText());
    errorText.append(" = ");
    errorText.setSpan(new ForegroundColorSpan(mColorWrongTested), 0, errorText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    for (PronunciationTrainerResult.Syllable syllable : word.getSyllables()) {
      for (PronunciationTrainerResult.Phoneme phoneme : syllable.getPhonemes()) {
        errorText.append(" ");
        int start = errorText.length();
        errorText.append(phoneme.getPhoneme());
        int color = mColorCorrect;
        if (phoneme.hasError()) {
          if (mTestPhonemes[0].length() > 0) {
            for (String ph : mTestPhonemes) {
              if (phoneme.getPhoneme().equals(ph)) {
                color = mColorWrongTested;
                break;
              }
            } // for ph
          } else {
            color = mColorWrongTested;
          }
        } // end if
        // The span starts after the separator space and has an exclusive end, so the spaces keep
        // the TextView's own colour.
        errorText.setSpan(new ForegroundColorSpan(color), start, errorText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      }
    }
    return errorText;
  }

  /**
   * Caches the row's text view and play link, so they are looked up once per inflated row.
   */
  public class Holder {
    TextView tvText;
    View vPlayLink;

    public Holder(View view) {
      tvText = view.findViewById(R.id.tv_result);
      vPlayLink = view.findViewById(R.id.iv_link);
    }
  }
}
