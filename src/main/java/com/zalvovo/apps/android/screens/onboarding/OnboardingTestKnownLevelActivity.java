/*
 * Lets the user place themselves on a five-step level slider from A1 to C1, or take a placement
 * test instead. The slider is limited to the range the chosen language supports, which the
 * language extra turns into mMinimumLevel and mMaximumLevel. initSlider anchors the track between
 * the matching pips and dims the pips outside the range. Touch moves on the layout become a
 * proportion of the track width. setSliderProportion turns that proportion into the nearest
 * allowed level, writes mSelectedLevel and moves the dot, label and balloon through one shared
 * ConstraintSet. The chosen level, or the placement test's recommendation, is then sent to the
 * lesson result screen.
 */
package com.zalvovo.apps.android.screens.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.zalvovo.apps.android.Navigation;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.screens.RegisterActivity;
import com.zalvovo.apps.android.tools.Analytics;
import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar;

public class OnboardingTestKnownLevelActivity extends LtvBaseActivityWithToolbar  {

    private static final int REQUEST_LEVEL = 1;


    /**
     * Level name sent on by onClickSelect; setSliderProportion overwrites it each time the slider
     * is placed.
     */
    String mSelectedLevel = "A1";
    String mLanguage = null;
    /**
     * Slider indexes 0 to 4 stand for A1, A2, B1, B2 and C1. Without extras these bounds keep the
     * full range.
     */
    private int mMinimumLevel = 0;
    private int mMaximumLevel = 4;

    /**
     * Bundle key that keeps the slider proportion across activity recreation.
     */
    private static final String STATE_SLIDER_PROPORTION = "onboarding_test_known_level_slider_proportion";

    View balloon;
    View sliderDot;
    View sliderBounds;
    View movingSliderInputs;
    TextView labelText;
    ConstraintLayout sliderConstraintLayout;
    ConstraintSet mSliderConstraintSet;
    String[] sliderLabels;
    /**
     * Position along the full A1 to C1 scale, from 0 to 1. setSliderProportion stores it only
     * after clamping, for example to 0.25 to 0.75 for an A2 to B2 range.
     */
    private float mSliderProportion;
    /**
     * Only ACTION_DOWN and ACTION_MOVE are handled. A move turns the finger's x into an offset
     * from the track's left edge and hands it to updateSliderPosition. Returning true consumes
     * every event, so the layout keeps receiving the rest of the gesture after the down event.
     */
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        public float start = 0;
        public float touchStartX = 0;
        public float viewStartX = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if (event != null)
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartX = event.getRawX();
                        viewStartX = sliderBounds.getX();
                        start = mSliderProportion;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float touchX = event.getRawX();
                        // The offset may be negative or beyond the track's width;
                        // setSliderProportion clamps it later.
                        float x = event.getX() - sliderBounds.getX();
                        updateSliderPosition(x);
                        break;
                }
            return true;
        }
    };

    /**
     * Track edges, measured on the first drag and then cached; -1 marks them as not yet measured.
     */
    float lineMinX = -1;
    float lineMaxX = -1;


    /**
     * Maps a level name to a slider index. A range name maps to its lower end, so "B1-B2" gives 2,
     * and any unlisted name falls back to 0.
     */
    private int getIndexFromLevel(String level) {
        switch (level) {
            case "A1":
            case "A1-A2":
            default:
                return 0;
            case "A2":
            case "A2-B1":
                return 1;
            case "B1":
            case "B1-B2":
                return 2;
            case "B2":
            case "B2-C1":
                return 3;
            case "C1":
                return 4;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.updateLocale(this);

        setContentView(R.layout.activity_onboarding_test_knownlevel);
        initToolbarAndActionbar();
        setActionBarButtonColor(ContextCompat.getColor(this, R.color.white));
        setTitle("");

        float balloonRange = getResources().getDimension(R.dimen.onboarding_balloon_range);

        // Narrows the slider to the language's configured range. For a range from "A2" to "B2" the
        // indexes become 1 and 3.
        if(getIntent() != null && getIntent().getExtras() != null){
            mLanguage = getIntent().getExtras().getString("language");
            mMinimumLevel = getIndexFromLevel(Utils.getMinLanguageLevel(mLanguage));
            mMaximumLevel = getIndexFromLevel(Utils.getMaxLanguageLevel(mLanguage));
        }

        // The restored proportion is not applied here; initSlider's delayed task passes it to
        // setSliderProportion.
        if (savedInstanceState != null) {
            mSliderProportion = savedInstanceState.getFloat(STATE_SLIDER_PROPORTION);
        }

        View placementButton = findViewById(R.id.tv_placement);
        if(placementButton != null) {
            placementButton.setOnClickListener( e -> openPlacementTestActivity() );
            placementButton.setVisibility(View.VISIBLE);
        }

        initSlider();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.onboarding_action_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_skip) {
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);
         } else {
            super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Sends the language to the placement test and waits for its outcome in onActivityResult.
     */
    private void openPlacementTestActivity(){
        Intent intent = new Intent(OnboardingTestKnownLevelActivity.this, OnboardingTestStartActivity.class);
        intent.putExtra("language", mLanguage);
        // Request code Navigation.REQUEST_PLACEMENT_TEST must match the check in onActivityResult.
        startActivityForResult(intent, Navigation.REQUEST_PLACEMENT_TEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After the placement test, skip simpler steps and go directly to the result screen
        if(requestCode == Navigation.REQUEST_PLACEMENT_TEST) {
            // Only a RESULT_OK outcome acts; any other result leaves this screen unchanged.
            if(resultCode == RESULT_OK){
                int currentLevel = data.getIntExtra("current_niveau", 0);
                String currentLevelString = data.getStringExtra("current_niveau_string");
                int recommendedLevel = data.getIntExtra("recommended_niveau", 0);
                String recommendedLevelString = data.getStringExtra("recommended_niveau_string");
                String productShortcode = data.getStringExtra("recommended_product_shortcode");

                // The slider moves to the recommended level only when a name came back. The result
                // screen opens either way, with every placement value passed on unchanged.
                if (recommendedLevelString != null) {
                    mSelectedLevel = recommendedLevelString;
                    setSliderForLevel(mSelectedLevel);
                }

                Intent intent = new Intent(OnboardingTestKnownLevelActivity.this, OnboardingTestLessonResultActivity.class);
                intent.putExtra("EXTRA_LEVEL", recommendedLevelString);
                intent.putExtra("language", mLanguage);
                intent.putExtra("current_niveau", currentLevel);
                intent.putExtra("current_niveau_string", currentLevelString);
                intent.putExtra("recommended_niveau", recommendedLevel);
                intent.putExtra("recommended_niveau_string", recommendedLevelString);
                intent.putExtra("recommended_product_shortcode", productShortcode);
                startActivity(intent);

            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The current proportion is stored before super is called, and onCreate reads it back
        // under the same key.
        outState.putFloat(STATE_SLIDER_PROPORTION, mSliderProportion);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume(){
        super.onResume();
        setActionBarButtonColor(ContextCompat.getColor(this, R.color.white));
        Utils.updateLocale(this);
    }

    /**
     * Sends whatever level the slider last settled on. If the user never touched it, this is the
     * range's lowest level, because the default proportion 0 is clamped up to the minimum.
     */
    public void onClickSelect(View view) {
        Analytics.logEvent(this, "onboarding_select_language_level", "user_level", mSelectedLevel, "language", mLanguage);

        Intent intent = new Intent(this, OnboardingTestLessonResultActivity.class);
        intent.putExtra("EXTRA_LEVEL", mSelectedLevel);
        intent.putExtra("language", mLanguage);
        startActivity(intent);
    }

    public void initSlider() {
        sliderConstraintLayout = findViewById(R.id.ll_sliding_elements);
        // The dot doubles as movingSliderInputs, the view whose width updateSliderPosition reads.
        sliderDot = movingSliderInputs = findViewById(R.id.iv_slider_dot);
        balloon = findViewById(R.id.iv_balloon);
        labelText = findViewById(R.id.tv_label);
        sliderBounds = findViewById(R.id.v_slider_space);

        // Labels are indexed 0 to 4 in the same order as the pips and the level names set in
        // setSliderProportion.
        sliderLabels = new String[5];
        sliderLabels[0] = getResources().getString(R.string.app_onboarding_level_name_1);
        sliderLabels[1] = getResources().getString(R.string.app_onboarding_level_name_2);
        sliderLabels[2] = getResources().getString(R.string.app_onboarding_level_name_3);
        sliderLabels[3] = getResources().getString(R.string.app_onboarding_level_name_4);
        sliderLabels[4] = getResources().getString(R.string.app_onboarding_level_name_5);

        View[] pips = new View[] {
                findViewById(R.id.v_pip_a1),
                findViewById(R.id.v_pip_a2),
                findViewById(R.id.v_pip_b1),
                findViewById(R.id.v_pip_b2),
                findViewById(R.id.v_pip_c1),
        };

        // The set is cloned from the layout only once, so every later connect and bias call builds
        // on the same set.
        if(mSliderConstraintSet == null){
            mSliderConstraintSet = new ConstraintSet();
            mSliderConstraintSet.clone(sliderConstraintLayout);
        }

        // Anchors the track between the range's end pips: its start meets the lowest allowed pip
        // and its end meets the highest one.
        mSliderConstraintSet.connect(R.id.v_slider, ConstraintSet.START, getPipIdForLevel(mMinimumLevel), ConstraintSet.END);
        mSliderConstraintSet.connect(R.id.v_slider, ConstraintSet.END, getPipIdForLevel(mMaximumLevel), ConstraintSet.START);

        // Pips outside the range stay visible but fade to 30% opacity. For indexes 1 to 3, only A1
        // and C1 fade.
        for (int i = 0; i < 5; i++) {
            if (i < mMinimumLevel || i > mMaximumLevel) {
                pips[i].setAlpha(0.3f);
            }
        }

        // Touches are caught on the whole sliding layout, not just on the dot.
        if(sliderConstraintLayout != null){
            sliderConstraintLayout.setOnTouchListener(mOnTouchListener);
        }

        (new Handler()).postDelayed(() -> {
            // Runs 50 ms after initSlider. It places the slider at the restored or default
            // proportion, and only then makes the layout visible.
            setSliderProportion(mSliderProportion);
            sliderConstraintLayout.setVisibility(View.VISIBLE);
        }, 50);
    }

    private void updateSliderPosition(float x) {
        // Measured on the first call only, so later changes to the track's width or position are
        // not picked up.
        if(lineMinX == -1 || lineMaxX == -1) {
            float slideWidth = movingSliderInputs.getMeasuredWidth();
            float dotWidth = sliderDot.getMeasuredWidth();

            lineMinX = sliderBounds.getX();
            lineMaxX = sliderBounds.getX() + sliderBounds.getMeasuredWidth();
        }

        float maxDistance = lineMaxX - lineMinX;
        // A zero-width track falls back to the middle, 0.5, instead of dividing by zero. For
        // example, x = 150 on a 300-wide track gives 0.5.
        float proportion = (maxDistance == 0 ? 0.5f : (x / maxDistance));
        setSliderProportion(proportion);
    }

    /**
     * Takes a proportion of the full A1 to C1 scale. It is called by drags, by the delayed first
     * placement and by setSliderForLevel.
     */
    private void setSliderProportion(float p) {
        int nearestLevel;

        // The cut points fall between the pip proportions 0, 0.25, 0.5, 0.75 and 1. They are the
        // midpoints 0.125, 0.375, 0.625 and 0.875. Example: p = 0.6 gives level 2 (B1).
        if (p <= 0.125f) {
            nearestLevel = 0;
        } else if (p <= 0.375f) {
            nearestLevel = 1;
        } else if (p <= 0.625f) {
            nearestLevel = 2;
        } else if (p <= 0.875f) {
            nearestLevel = 3;
        } else {
            nearestLevel = 4;
        }

        // Clamp to min/max
        if (nearestLevel > mMaximumLevel)
            nearestLevel = mMaximumLevel;
        else if (nearestLevel < mMinimumLevel)
            nearestLevel = mMinimumLevel;

        // The proportion is clamped apart from the level, so the balloon stops at the edge pip.
        // Example: with a range of 0 to 2, p = 0.9 gives level 4, clamped to 2 (B1), and p is
        // clamped to 0.5.
        float minVal = getProportionForIndex(mMinimumLevel);
        float maxVal = getProportionForIndex(mMaximumLevel);
        p = Math.max(Math.min(p, maxVal), minVal);

        mSliderProportion = p;

        // Label text
        String labelString = sliderLabels[nearestLevel];
        labelText.setText(labelString);
        // Each index maps to one plain level name, which onClickSelect sends on as EXTRA_LEVEL.
        switch (nearestLevel) {
            case 0:
                mSelectedLevel = "A1";
                break;
            case 1:
                mSelectedLevel = "A2";
                break;
            case 2:
                mSelectedLevel = "B1";
                break;
            case 3:
                mSelectedLevel = "B2";
                break;
            case 4:
                mSelectedLevel = "C1";
                break;
        }

        // The dot and label snap to the level's pip at nearestLevel/4, so B1 gives 0.5. The
        // balloon follows the clamped proportion p instead.
        float dotPos = nearestLevel/4f;
        // Vertical balloon bias falls off quadratically with the proportion
        float balloonVAdjust = (float)Math.pow(p, 2);
        // With this formula, p = 0.5 gives a vertical bias of 1 - 0.25 = 0.75, and p = 1 gives 0.
        balloonVAdjust = 1-balloonVAdjust;

        mSliderConstraintSet.setHorizontalBias(R.id.iv_slider_dot, dotPos);
        mSliderConstraintSet.setHorizontalBias(R.id.tv_label, dotPos);
        mSliderConstraintSet.setHorizontalBias(R.id.iv_balloon, p);
        mSliderConstraintSet.setVerticalBias(R.id.iv_balloon, balloonVAdjust);
        // applyTo writes all four biases to the layout at once; until then none of these changes
        // show.
        mSliderConstraintSet.applyTo(sliderConstraintLayout);
    }
    /**
     * Puts the slider on a level's pip, then applies the usual clamping. For example, "B2" gives
     * index 3 and proportion 0.75.
     */
    private void setSliderForLevel(String level) {
        int levelIndex = getIndexFromLevel(level);
        float proportion = getProportionForIndex(levelIndex);
        setSliderProportion(proportion);
    }

    /**
     * Resource ID of an index's pip, used as a constraint anchor; any index outside 0 to 4 returns
     * 0.
     */
    private int getPipIdForLevel(int level) {
        switch (level) {
            case 0:
                return R.id.v_pip_a1;
            case 1:
                return R.id.v_pip_a2;
            case 2:
                return R.id.v_pip_b1;
            case 3:
                return R.id.v_pip_b2;
            case 4:
                return R.id.v_pip_c1;
            default:
                return 0;
        }
    }

    /**
     * Pips sit at even quarters of the scale, so index 3 gives 0.75 and index 4 gives 1.
     */
    private float getProportionForIndex(int index) {
        return index*0.25f;
    }
}
