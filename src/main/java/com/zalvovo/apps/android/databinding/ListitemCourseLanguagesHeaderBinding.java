/*
 * Wraps the views of the course-languages header layout in a binding. Apart from the
 * llCourseLanguages LinearLayout, the fields form five parallel groups, one per language, each
 * made of an image, a FrameLayout container, a name text view and a count text view. inflate
 * builds the tree from the layout resource and passes its root to bind. bind looks up all
 * twenty-one ids and either returns a binding holding every view or throws, naming the first id
 * that was not found. The root is a FrameLayout reachable only through getRoot.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

/**
 * The private constructor means a binding exists only once bind has found all twenty-one views, so
 * none of its public fields is ever null.
 */
public final class ListitemCourseLanguagesHeaderBinding implements ViewBinding {
  /**
   * bind fills this with a cast of the view it was given. No public field aliases the root, unlike
   * the single child lookups behind every other field.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivEnglish;

  @NonNull
  public final ImageView ivFrench;

  @NonNull
  public final ImageView ivGerman;

  @NonNull
  public final ImageView ivItalian;

  @NonNull
  public final ImageView ivSpanish;

  /**
   * The one LinearLayout in the binding. The five per-language containers below are FrameLayouts,
   * and each field's declared type must match the view in the layout for bind's lookups to
   * succeed.
   */
  @NonNull
  public final LinearLayout llCourseLanguages;

  @NonNull
  public final FrameLayout llEnglish;

  @NonNull
  public final FrameLayout llFrench;

  @NonNull
  public final FrameLayout llGerman;

  @NonNull
  public final FrameLayout llItalian;

  @NonNull
  public final FrameLayout llSpanish;

  @NonNull
  public final TextView tvEnglish;

  @NonNull
  public final TextView tvEnglishCount;

  @NonNull
  public final TextView tvFrench;

  @NonNull
  public final TextView tvFrenchCount;

  @NonNull
  public final TextView tvGerman;

  @NonNull
  public final TextView tvGermanCount;

  @NonNull
  public final TextView tvItalian;

  @NonNull
  public final TextView tvItalianCount;

  @NonNull
  public final TextView tvSpanish;

  @NonNull
  public final TextView tvSpanishCount;

  /**
   * Takes the views in the same order bind finds them and stores each unchanged, without checking
   * any of them.
   */
  private ListitemCourseLanguagesHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivEnglish, @NonNull ImageView ivFrench, @NonNull ImageView ivGerman,
      @NonNull ImageView ivItalian, @NonNull ImageView ivSpanish,
      @NonNull LinearLayout llCourseLanguages, @NonNull FrameLayout llEnglish,
      @NonNull FrameLayout llFrench, @NonNull FrameLayout llGerman, @NonNull FrameLayout llItalian,
      @NonNull FrameLayout llSpanish, @NonNull TextView tvEnglish,
      @NonNull TextView tvEnglishCount, @NonNull TextView tvFrench, @NonNull TextView tvFrenchCount,
      @NonNull TextView tvGerman, @NonNull TextView tvGermanCount, @NonNull TextView tvItalian,
      @NonNull TextView tvItalianCount, @NonNull TextView tvSpanish,
      @NonNull TextView tvSpanishCount) {
    this.rootView = rootView;
    this.ivEnglish = ivEnglish;
    this.ivFrench = ivFrench;
    this.ivGerman = ivGerman;
    this.ivItalian = ivItalian;
    this.ivSpanish = ivSpanish;
    this.llCourseLanguages = llCourseLanguages;
    this.llEnglish = llEnglish;
    this.llFrench = llFrench;
    this.llGerman = llGerman;
    this.llItalian = llItalian;
    this.llSpanish = llSpanish;
    this.tvEnglish = tvEnglish;
    this.tvEnglishCount = tvEnglishCount;
    this.tvFrench = tvFrench;
    this.tvFrenchCount = tvFrenchCount;
    this.tvGerman = tvGerman;
    this.tvGermanCount = tvGermanCount;
    this.tvItalian = tvItalian;
    this.tvItalianCount = tvItalianCount;
    this.tvSpanish = tvSpanish;
    this.tvSpanishCount = tvSpanishCount;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemCourseLanguagesHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the inflater creates no layout params for the root from
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemCourseLanguagesHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that attaching happens only through the addView call below. The
    // parent, when given, still supplies layout params for the root.
    View root = inflater.inflate(R.layout.listitem_course_languages_header, parent, false);
    // Calls addView on parent, so parent must not be null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    // The lookups happen after any attach, so a missing view throws even though the root has
    // already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ListitemCourseLanguagesHeaderBinding bind(@NonNull View rootView) {
    // On leaving the block, id holds the resource id of the first missing view.
    int id;
    // Each id is assigned just before its lookup, so a break leaves id on the failing view. The
    // order is by kind, not by language: all images, then the containers, then the text views.
    missingId: {
      id = R.id.iv_english;
      // findChildViewById searches only the descendants of rootView and yields null when no view
      // has this id.
      ImageView ivEnglish = ViewBindings.findChildViewById(rootView, id);
      if (ivEnglish == null) {
        break missingId;
      }

      // For example, if both iv_french and tv_english are missing, iv_french is reported, because
      // the images are searched before any text view.
      id = R.id.iv_french;
      ImageView ivFrench = ViewBindings.findChildViewById(rootView, id);
      if (ivFrench == null) {
        break missingId;
      }

      id = R.id.iv_german;
      ImageView ivGerman = ViewBindings.findChildViewById(rootView, id);
      if (ivGerman == null) {
        break missingId;
      }

      id = R.id.iv_italian;
      ImageView ivItalian = ViewBindings.findChildViewById(rootView, id);
      if (ivItalian == null) {
        break missingId;
      }

      id = R.id.iv_spanish;
      ImageView ivSpanish = ViewBindings.findChildViewById(rootView, id);
      if (ivSpanish == null) {
        break missingId;
      }

      id = R.id.ll_course_languages;
      LinearLayout llCourseLanguages = ViewBindings.findChildViewById(rootView, id);
      if (llCourseLanguages == null) {
        break missingId;
      }

      id = R.id.ll_english;
      FrameLayout llEnglish = ViewBindings.findChildViewById(rootView, id);
      if (llEnglish == null) {
        break missingId;
      }

      id = R.id.ll_french;
      FrameLayout llFrench = ViewBindings.findChildViewById(rootView, id);
      if (llFrench == null) {
        break missingId;
      }

      id = R.id.ll_german;
      FrameLayout llGerman = ViewBindings.findChildViewById(rootView, id);
      if (llGerman == null) {
        break missingId;
      }

      id = R.id.ll_italian;
      FrameLayout llItalian = ViewBindings.findChildViewById(rootView, id);
      if (llItalian == null) {
        break missingId;
      }

      id = R.id.ll_spanish;
      FrameLayout llSpanish = ViewBindings.findChildViewById(rootView, id);
      if (llSpanish == null) {
        break missingId;
      }

      id = R.id.tv_english;
      TextView tvEnglish = ViewBindings.findChildViewById(rootView, id);
      if (tvEnglish == null) {
        break missingId;
      }

      id = R.id.tv_english_count;
      TextView tvEnglishCount = ViewBindings.findChildViewById(rootView, id);
      if (tvEnglishCount == null) {
        break missingId;
      }

      id = R.id.tv_french;
      TextView tvFrench = ViewBindings.findChildViewById(rootView, id);
      if (tvFrench == null) {
        break missingId;
      }

      id = R.id.tv_french_count;
      TextView tvFrenchCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFrenchCount == null) {
        break missingId;
      }

      id = R.id.tv_german;
      TextView tvGerman = ViewBindings.findChildViewById(rootView, id);
      if (tvGerman == null) {
        break missingId;
      }

      id = R.id.tv_german_count;
      TextView tvGermanCount = ViewBindings.findChildViewById(rootView, id);
      if (tvGermanCount == null) {
        break missingId;
      }

      id = R.id.tv_italian;
      TextView tvItalian = ViewBindings.findChildViewById(rootView, id);
      if (tvItalian == null) {
        break missingId;
      }

      id = R.id.tv_italian_count;
      TextView tvItalianCount = ViewBindings.findChildViewById(rootView, id);
      if (tvItalianCount == null) {
        break missingId;
      }

      id = R.id.tv_spanish;
      TextView tvSpanish = ViewBindings.findChildViewById(rootView, id);
      if (tvSpanish == null) {
        break missingId;
      }

      id = R.id.tv_spanish_count;
      TextView tvSpanishCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSpanishCount == null) {
        break missingId;
      }

      // The FrameLayout cast comes only after every lookup has succeeded, so with a wrong root
      // type and a missing view, the missing view is reported first.
      return new ListitemCourseLanguagesHeaderBinding((FrameLayout) rootView, ivEnglish, ivFrench,
          ivGerman, ivItalian, ivSpanish, llCourseLanguages, llEnglish, llFrench, llGerman,
          llItalian, llSpanish, tvEnglish, tvEnglishCount, tvFrench, tvFrenchCount, tvGerman,
          tvGermanCount, tvItalian, tvItalianCount, tvSpanish, tvSpanishCount);
    }
    // getResourceName turns the int id into a name of the form package:id/entry, such as
    // package:id/tv_spanish_count when only the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface as an unchecked NullPointerException, which also propagates out of
    // both inflate overloads.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
