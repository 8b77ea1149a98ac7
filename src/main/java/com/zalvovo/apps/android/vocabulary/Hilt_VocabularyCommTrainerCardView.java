package com.zalvovo.apps.android.vocabulary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of VocabularyCommTrainerCardView: a view takes its component from the activity it is
 * created in (through ViewComponentManager, without fragment bindings) and injects at the end of
 * each constructor, so injected fields can be used in the subclass constructors.
 */
public abstract class Hilt_VocabularyCommTrainerCardView extends RelativeLayout implements GeneratedComponentManagerHolder {
  private ViewComponentManager componentManager;

  private boolean injected;

  Hilt_VocabularyCommTrainerCardView(Context context) {
    super(context);
    inject();
  }

  Hilt_VocabularyCommTrainerCardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inject();
  }

  Hilt_VocabularyCommTrainerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inject();
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected ViewComponentManager createComponentManager() {
    return new ViewComponentManager(this, false);
  }

  @Override
  public final ViewComponentManager componentManager() {
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((VocabularyCommTrainerCardView_GeneratedInjector) this.generatedComponent()).injectVocabularyCommTrainerCardView(UnsafeCasts.<VocabularyCommTrainerCardView>unsafeCast(this));
    }
  }
}
