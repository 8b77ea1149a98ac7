/*
 * Shows the vocabulary group detail screen. onCreate updates the locale before inflating the
 * layout and setting up the toolbar, and the no-argument initVocabActivity is routed to the
 * boolean overload with true.
 */
package com.zalvovo.apps.android.screens.vocabulary;

import android.os.Bundle;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;

public class VocabularyGroupDetailActivity extends VocabularyGroupBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.updateLocale(this);
        setContentView(R.layout.activity_vocabulary_group_detail);

        initToolbarAndActionbar();
    }

    // Vocabulary

    @Override
    protected void initVocabActivity() {
        initVocabActivity(true);
    }
}
