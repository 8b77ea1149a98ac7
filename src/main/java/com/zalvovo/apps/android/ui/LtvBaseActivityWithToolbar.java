/*
 * Base activity for screens with a toolbar. It wraps the base context through Utils.updateLocale,
 * installs the toolbar as the support action bar with an up button that acts as back, and keeps
 * phones in portrait. Status bar colors are forced opaque, stored, and reapplied in onResume. Each
 * one is also pushed into the task description, together with a launcher icon that is decoded once
 * and shared statically by all instances.
 */
package com.zalvovo.apps.android.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;

public abstract class LtvBaseActivityWithToolbar extends Hilt_LtvBaseActivityWithToolbar {
    /**
     * Set by setStatusBarColor so onResume can restore the last color; until then, onResume leaves
     * the status bar alone.
     */
    boolean mStatusBarSet = false;
    int mStatusBarColor = Color.TRANSPARENT;
    /**
     * Static, so the launcher bitmap is decoded once per process and reused by every activity.
     */
    static Bitmap sAppIconBitmap;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Utils.updateLocale(newBase, true));
    }

    /**
     * The toolbar must be installed before initActionbar asks for the support action bar. Call
     * this after setContentView so toolbar_actionbar can be found.
     */
    protected Toolbar initToolbarAndActionbar() {
        Toolbar toolbar = initToolbar();
        initActionbar();
        lockOrientation();
        return toolbar;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mStatusBarSet) {
            setStatusBarColor(mStatusBarColor);
        }
    }

    protected void lockOrientation() {
        boolean tablet = Utils.isTablet(this);
        // Portrait is requested only when Utils.isTablet reports false.
        if(!tablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void initActionbar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private Toolbar initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        return toolbar;
    }

    public void setActionBarButtonColor(int color) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // SRC_IN keeps only the icon's shape in the given color; the tinted close icon then
            // replaces the up indicator.
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_close_white_24dp, null);
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            actionBar.setHomeAsUpIndicator(drawable);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button goes through onBackPressed, so it behaves like the system back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void setStatusBarColor(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // Alpha is dropped: 0x80FF0000 becomes 0xFFFF0000.
        int opaque = Color.rgb(r, g, b);

        Window window = getWindow();
        // The status bar color only shows when the translucent flag is cleared and the window
        // draws the system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(opaque);

        setTaskDescriptionColor(opaque);

        mStatusBarSet = true;
        mStatusBarColor = opaque;
    }

    public void setTaskDescriptionColor(int color) {
        ActionBar actionBar = getSupportActionBar();
        // The title stays empty when there is no action bar.
        String actionbarTitle = "";
        if(actionBar != null) {
            actionbarTitle = actionBar.getTitle().toString();
        }

        if(sAppIconBitmap == null) {
            sAppIconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        }

        // The entry in the recents list uses the action bar title, the shared icon and the opaque
        // color.
        ActivityManager.TaskDescription taskDescription =
                new ActivityManager.TaskDescription(actionbarTitle, sAppIconBitmap, color);
        setTaskDescription(taskDescription);
    }

    public void setBackgroundTintList(View v, ColorStateList colorStateList) {
        ViewCompat.setBackgroundTintList(v, colorStateList);
    }
}
