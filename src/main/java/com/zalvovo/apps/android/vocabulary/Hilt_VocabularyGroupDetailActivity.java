/*
 * Injects the detail activity's dependencies as soon as its context becomes available. The
 * constructor registers a listener that calls inject, and inject takes the component held by this
 * activity and hands the activity to it. The injected flag turns every later call to inject, from
 * the listener or elsewhere, into a no-op.
 */
package com.zalvovo.apps.android.vocabulary;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_VocabularyGroupDetailActivity extends VocabularyGroupBaseActivity
{

    private boolean injected = false;

    Hilt_VocabularyGroupDetailActivity()
    {
        _initHiltInternal();
    }

    private void _initHiltInternal()
    {
        addOnContextAvailableListener(new OnContextAvailableListener()
        {
            @Override
            public void onContextAvailable(Context context)
            {
                inject();
            }
        });
    }

    @Override
    protected void inject()
    {
        if (!injected) {
            injected = true;
            ((VocabularyGroupDetailActivity_GeneratedInjector) ((GeneratedComponentManagerHolder)
                    UnsafeCasts.unsafeCast(this))
                    .generatedComponent()).injectVocabularyGroupDetailActivity(
                    UnsafeCasts.unsafeCast(this));
        }
    }
}
