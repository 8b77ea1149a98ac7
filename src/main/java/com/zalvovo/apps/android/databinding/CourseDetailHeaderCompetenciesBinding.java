/*
 * Holds direct references to the views of the course_detail_header_competencies layout so callers
 * can update them without repeated ID lookups. Either inflate method inflates the layout and
 * passes the result to bind. bind finds every required child, checks that none is null and builds
 * the instance through the private constructor; it can also wrap a view inflated elsewhere. Views
 * come in six groups (grammar, listening, reading, speaking, vocabulary, writing), each with a
 * FrameLayout, a CustomProgressBar and a label and percent TextView. Instances only expose those
 * views through final fields.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.ui.CustomProgressBar;

public final class CourseDetailHeaderCompetenciesBinding implements ViewBinding {
  /**
   * The inflated root itself; bind casts it to LinearLayout, so the layout's top-level element
   * must be a LinearLayout or bind throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each fl* field is found by its matching fl_* ID under the root; none can be null once the
   * constructor runs, because bind throws first.
   */
  @NonNull
  public final FrameLayout flGrammar;

  @NonNull
  public final FrameLayout flListening;

  @NonNull
  public final FrameLayout flReading;

  @NonNull
  public final FrameLayout flSpeaking;

  @NonNull
  public final FrameLayout flVocabulary;

  @NonNull
  public final FrameLayout flWriting;

  /**
   * The pb* fields are looked up the same way, and the generic lookup result is cast on
   * assignment, so a view of another class under one of these IDs fails with ClassCastException.
   */
  @NonNull
  public final CustomProgressBar pbGrammar;

  @NonNull
  public final CustomProgressBar pbListening;

  @NonNull
  public final CustomProgressBar pbReading;

  @NonNull
  public final CustomProgressBar pbSpeaking;

  @NonNull
  public final CustomProgressBar pbVocabulary;

  @NonNull
  public final CustomProgressBar pbWriting;

  /**
   * Not a separate child: bind sets it to the root view itself, so it and rootView refer to the
   * same LinearLayout.
   */
  @NonNull
  public final LinearLayout rlCompetencies;

  /**
   * The label and percent TextViews come in pairs, one pair per group, each found by its
   * tv_*_label or tv_*_percent ID.
   */
  @NonNull
  public final TextView tvGrammarLabel;

  @NonNull
  public final TextView tvGrammarPercent;

  @NonNull
  public final TextView tvListeningLabel;

  @NonNull
  public final TextView tvListeningPercent;

  @NonNull
  public final TextView tvReadingLabel;

  @NonNull
  public final TextView tvReadingPercent;

  @NonNull
  public final TextView tvSpeakingLabel;

  @NonNull
  public final TextView tvSpeakingPercent;

  @NonNull
  public final TextView tvVocabularyLabel;

  @NonNull
  public final TextView tvVocabularyPercent;

  @NonNull
  public final TextView tvWritingLabel;

  @NonNull
  public final TextView tvWritingPercent;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private CourseDetailHeaderCompetenciesBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flGrammar, @NonNull FrameLayout flListening,
      @NonNull FrameLayout flReading, @NonNull FrameLayout flSpeaking,
      @NonNull FrameLayout flVocabulary, @NonNull FrameLayout flWriting,
      @NonNull CustomProgressBar pbGrammar, @NonNull CustomProgressBar pbListening,
      @NonNull CustomProgressBar pbReading, @NonNull CustomProgressBar pbSpeaking,
      @NonNull CustomProgressBar pbVocabulary, @NonNull CustomProgressBar pbWriting,
      @NonNull LinearLayout rlCompetencies, @NonNull TextView tvGrammarLabel,
      @NonNull TextView tvGrammarPercent, @NonNull TextView tvListeningLabel,
      @NonNull TextView tvListeningPercent, @NonNull TextView tvReadingLabel,
      @NonNull TextView tvReadingPercent, @NonNull TextView tvSpeakingLabel,
      @NonNull TextView tvSpeakingPercent, @NonNull TextView tvVocabularyLabel,
      @NonNull TextView tvVocabularyPercent, @NonNull TextView tvWritingLabel,
      @NonNull TextView tvWritingPercent) {
    this.rootView = rootView;
    this.flGrammar = flGrammar;
    this.flListening = flListening;
    this.flReading = flReading;
    this.flSpeaking = flSpeaking;
    this.flVocabulary = flVocabulary;
    this.flWriting = flWriting;
    this.pbGrammar = pbGrammar;
    this.pbListening = pbListening;
    this.pbReading = pbReading;
    this.pbSpeaking = pbSpeaking;
    this.pbVocabulary = pbVocabulary;
    this.pbWriting = pbWriting;
    this.rlCompetencies = rlCompetencies;
    this.tvGrammarLabel = tvGrammarLabel;
    this.tvGrammarPercent = tvGrammarPercent;
    this.tvListeningLabel = tvListeningLabel;
    this.tvListeningPercent = tvListeningPercent;
    this.tvReadingLabel = tvReadingLabel;
    this.tvReadingPercent = tvReadingPercent;
    this.tvSpeakingLabel = tvSpeakingLabel;
    this.tvSpeakingPercent = tvSpeakingPercent;
    this.tvVocabularyLabel = tvVocabularyLabel;
    this.tvVocabularyPercent = tvVocabularyPercent;
    this.tvWritingLabel = tvWritingLabel;
    this.tvWritingPercent = tvWritingPercent;
  }

  /**
   * Fulfils ViewBinding, with the return type narrowed to LinearLayout so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CourseDetailHeaderCompetenciesBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root gets no layout params from a container, and the
    // caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CourseDetailHeaderCompetenciesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true: parent is still used to build the
    // root's LayoutParams, and attaching is done separately so that root, not parent, is handed to
    // bind.
    View root = inflater.inflate(R.layout.course_detail_header_competencies, parent, false);
    // When attachToParent is true, parent must not be null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // A lookup failure surfaces here as the exception from bind, and by then the root may already
    // have been added to parent.
    return bind(root);
  }

  @NonNull
  public static CourseDetailHeaderCompetenciesBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // The labelled block lets any failed lookup jump straight past the return to the throw below;
    // id is set before each lookup so that, after a jump, it still holds the ID that was not
    // found.
    missingId: {
      // Lookups run in field order, so when several views are absent only the first in this order
      // is reported; e.g. with fl_reading and tv_writing_label both missing, the message names
      // fl_reading.
      id = R.id.fl_grammar;
      FrameLayout flGrammar = ViewBindings.findChildViewById(rootView, id);
      if (flGrammar == null) {
        break missingId;
      }

      id = R.id.fl_listening;
      FrameLayout flListening = ViewBindings.findChildViewById(rootView, id);
      if (flListening == null) {
        break missingId;
      }

      id = R.id.fl_reading;
      FrameLayout flReading = ViewBindings.findChildViewById(rootView, id);
      if (flReading == null) {
        break missingId;
      }

      id = R.id.fl_speaking;
      FrameLayout flSpeaking = ViewBindings.findChildViewById(rootView, id);
      if (flSpeaking == null) {
        break missingId;
      }

      id = R.id.fl_vocabulary;
      FrameLayout flVocabulary = ViewBindings.findChildViewById(rootView, id);
      if (flVocabulary == null) {
        break missingId;
      }

      id = R.id.fl_writing;
      FrameLayout flWriting = ViewBindings.findChildViewById(rootView, id);
      if (flWriting == null) {
        break missingId;
      }

      id = R.id.pb_grammar;
      CustomProgressBar pbGrammar = ViewBindings.findChildViewById(rootView, id);
      if (pbGrammar == null) {
        break missingId;
      }

      id = R.id.pb_listening;
      CustomProgressBar pbListening = ViewBindings.findChildViewById(rootView, id);
      if (pbListening == null) {
        break missingId;
      }

      id = R.id.pb_reading;
      CustomProgressBar pbReading = ViewBindings.findChildViewById(rootView, id);
      if (pbReading == null) {
        break missingId;
      }

      id = R.id.pb_speaking;
      CustomProgressBar pbSpeaking = ViewBindings.findChildViewById(rootView, id);
      if (pbSpeaking == null) {
        break missingId;
      }

      id = R.id.pb_vocabulary;
      CustomProgressBar pbVocabulary = ViewBindings.findChildViewById(rootView, id);
      if (pbVocabulary == null) {
        break missingId;
      }

      id = R.id.pb_writing;
      CustomProgressBar pbWriting = ViewBindings.findChildViewById(rootView, id);
      if (pbWriting == null) {
        break missingId;
      }

      // The root is cast directly, with no lookup or null check; id keeps R.id.pb_writing but is
      // read only if a later lookup fails, and that lookup replaces it first.
      LinearLayout rlCompetencies = (LinearLayout) rootView;

      id = R.id.tv_grammar_label;
      TextView tvGrammarLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvGrammarLabel == null) {
        break missingId;
      }

      id = R.id.tv_grammar_percent;
      TextView tvGrammarPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvGrammarPercent == null) {
        break missingId;
      }

      id = R.id.tv_listening_label;
      TextView tvListeningLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvListeningLabel == null) {
        break missingId;
      }

      id = R.id.tv_listening_percent;
      TextView tvListeningPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvListeningPercent == null) {
        break missingId;
      }

      id = R.id.tv_reading_label;
      TextView tvReadingLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvReadingLabel == null) {
        break missingId;
      }

      id = R.id.tv_reading_percent;
      TextView tvReadingPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvReadingPercent == null) {
        break missingId;
      }

      id = R.id.tv_speaking_label;
      TextView tvSpeakingLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeakingLabel == null) {
        break missingId;
      }

      id = R.id.tv_speaking_percent;
      TextView tvSpeakingPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeakingPercent == null) {
        break missingId;
      }

      id = R.id.tv_vocabulary_label;
      TextView tvVocabularyLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvVocabularyLabel == null) {
        break missingId;
      }

      id = R.id.tv_vocabulary_percent;
      TextView tvVocabularyPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvVocabularyPercent == null) {
        break missingId;
      }

      id = R.id.tv_writing_label;
      TextView tvWritingLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvWritingLabel == null) {
        break missingId;
      }

      id = R.id.tv_writing_percent;
      TextView tvWritingPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvWritingPercent == null) {
        break missingId;
      }

      // Reached only when all 24 lookups succeeded; rootView is cast again for the root field, so
      // rootView and rlCompetencies end up as the same object.
      return new CourseDetailHeaderCompetenciesBinding((LinearLayout) rootView, flGrammar,
          flListening, flReading, flSpeaking, flVocabulary, flWriting, pbGrammar, pbListening,
          pbReading, pbSpeaking, pbVocabulary, pbWriting, rlCompetencies, tvGrammarLabel,
          tvGrammarPercent, tvListeningLabel, tvListeningPercent, tvReadingLabel, tvReadingPercent,
          tvSpeakingLabel, tvSpeakingPercent, tvVocabularyLabel, tvVocabularyPercent,
          tvWritingLabel, tvWritingPercent);
    }
    // Gives the name in the form package:type/entry, e.g.
    // "com.zalvovo.apps.android:id/tv_writing_percent". It throws Resources.NotFoundException if
    // id does not resolve.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull return of bind; the inflate methods
    // pass the exception on to their callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
