/*
 * Declares the data-binding holder for the overview element row. It has two TextView fields plus
 * two bindable variables: a VocabularyGroupDetailViewModel and an int index. The setters are
 * abstract and left to the concrete subclass, while the getters read protected fields that the
 * subclass writes. The static inflate and bind methods all go through ViewDataBinding with this
 * layout's resource id. The overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent().
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.screens.vocabulary.VocabularyGroupDetailViewModel;

public abstract class ListitemVocabularyOverviewElementBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvText1;
    @NonNull
    public final TextView tvText2;
  /**
   * Null until a setter stores a value, and getViewModel returns it as is.
   */
  @Bindable
  protected VocabularyGroupDetailViewModel mViewModel;
  /**
   * Starts at 0 until setIndex stores a value.
   */
  @Bindable
  protected int mIndex;

  /**
   * _localFieldCount is passed on to ViewDataBinding unchanged. The two TextViews come from the
   * subclass, which takes them from its mapped views.
   */
  protected ListitemVocabularyOverviewElementBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tvText1, TextView tvText2) {
    super(_bindingComponent, _root, _localFieldCount);
      this.tvText1 = tvText1;
      this.tvText2 = tvText2;
  }

  public abstract void setViewModel(@Nullable VocabularyGroupDetailViewModel viewModel);

  @Nullable
  public VocabularyGroupDetailViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setIndex(int index);

  public int getIndex() {
    return mIndex;
  }

  @NonNull
  public static ListitemVocabularyOverviewElementBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, boolean attachToRoot) {
    // Delegates to the four-argument form with the default component, so callers do not need the
    // deprecated overload.
    return inflate(inflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListitemVocabularyOverviewElementBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, boolean attachToRoot,
      @Nullable Object component) {
    // inflateInternal inflates R.layout.listitem_vocabulary_overview_element into viewGroup,
    // attaching it when attachToRoot is true, and returns the binding for it.
    return ViewDataBinding.<ListitemVocabularyOverviewElementBinding>inflateInternal(inflater, R.layout.listitem_vocabulary_overview_element, viewGroup, attachToRoot, component);
  }

  @NonNull
  public static ListitemVocabularyOverviewElementBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the two-argument overload, which inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListitemVocabularyOverviewElementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListitemVocabularyOverviewElementBinding>inflateInternal(inflater, R.layout.listitem_vocabulary_overview_element, null, false, component);
  }

  public static ListitemVocabularyOverviewElementBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListitemVocabularyOverviewElementBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The inherited ViewDataBinding.bind returns the base binding type, so the result is cast to
    // this class.
    return (ListitemVocabularyOverviewElementBinding)bind(component, view, R.layout.listitem_vocabulary_overview_element);
  }
}
