/*
 * Sets up a locked-orientation screen with a toolbar, using the app locale and the product list
 * layout, and gives it a fixed status bar color. It also exposes a course field through getCourse.
 */
package com.zalvovo.apps.android.screens.product_list;

import android.graphics.Color;
import android.os.Bundle;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.models.Course;
import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar;

public class ProductListActivity extends LtvBaseActivityWithToolbar {

    private Course mCourse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.updateLocale(this);
        setContentView(R.layout.activity_product_list);
        lockOrientation();
        int statusBarColor = Color.rgb(109, 163, 220);
        setStatusBarColor(statusBarColor);
    }

    public Course getCourse() {
        return mCourse;
    }

}
