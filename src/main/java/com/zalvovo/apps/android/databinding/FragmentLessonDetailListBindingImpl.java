/*
 * Binds the lesson detail list screen's views to a LessonDetailViewModel. The model's two
 * ObservableInt visibility values drive the visibility of the videos and downloads lists and their
 * captions, and the model's two adapters are attached to those RecyclerViews. Setters and change
 * listeners only set bits in mDirtyFlags and ask for a rebind. executeBindings later takes and
 * clears those bits under the lock, then refreshes just the views whose bits are set. An included
 * header binding sits inside the LinearLayout and is invalidated, checked for pending work, given
 * the lifecycle owner and executed together with this one.
 */
package com.zalvovo.apps.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.zalvovo.apps.android.R;

public class FragmentLessonDetailListBindingImpl extends FragmentLessonDetailListBinding {

    /**
     * Describes the one included layout: the header layout goes into the view at binding slot 1,
     * and its binding object lands in slot 6 of the 8-slot bindings array.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views found by id rather than by binding tag. Here there is only the bar FrameLayout, placed
     * at slot 7.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(1, 
            new String[] {"lesson_detail_header"},
            new int[] {6},
            new int[] {R.layout.lesson_detail_header});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fl_lesson_detail_bar, 7);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final LessonDetailHeaderBinding mboundView6;
    /**
     * Bit set of work pending for executeBindings: 0x1 is videos visibility, 0x2 is downloads
     * visibility, 0x4 is the model and 0x8 is a full refresh. Starting at -1L marks everything
     * dirty until the constructor's invalidateAll narrows it to 0x8. All access is guarded by
     * synchronized(this).
     */
    private long mDirtyFlags = -1L;
    public FragmentLessonDetailListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills an 8-slot array from the view tags,
        // sIncludes and sViewsWithIds. The private constructor then reads views out of that array
        // by slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentLessonDetailListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields: slot 0 holds videos visibility and slot 1
        // holds downloads visibility, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.FrameLayout) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Binding tags on the captured views are cleared. setRootTag then stores this binding on
        // the root.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView6 = (LessonDetailHeaderBinding) bindings[6];
        // Registers the header as a child binding of this one.
        setContainedBinding(this.mboundView6);
        this.rvDownloads.setTag(null);
        this.rvLessonDetail.setTag(null);
        this.tvDownloadsCaption.setTag(null);
        this.tvVideosCaption.setTag(null);
        setRootTag(root);
        // Schedules the first full bind. Without it, no view would get the model's values until a
        // setter fired.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x8 alone already opens every branch in
                // executeBindings: each mask used there (0xd, 0xc, 0xe) includes it.
                mDirtyFlags = 0x8L;
        }
        // The nested header is refreshed too, so one call resets both bindings.
        mboundView6.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included header counts as pending for this binding as well.
        if (mboundView6.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 2 is the model. Any other id is ignored and reported back as false.
        if (2 == variableId) {
            setModel((com.zalvovo.apps.android.screens.lesson_detail.LessonDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.zalvovo.apps.android.screens.lesson_detail.LessonDetailViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x4 makes the next executeBindings re-read every model-derived group: both
            // visibilities and both adapters.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Set LifecycleOwner for nested bindings
        this.mboundView6.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called by the listeners registered through updateRegistration, with localFieldId naming
        // the slot that changed. Returning true marks the binding dirty and triggers a rebind.
        // Unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeModelVideosVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeModelDownloadsVisibility((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelVideosVisibility(androidx.databinding.ObservableInt ModelVideosVisibility, int fieldId) {
        // ObservableInt reports its changes with field id 0, so only that id sets the videos
        // visibility bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelDownloadsVisibility(androidx.databinding.ObservableInt ModelDownloadsVisibility, int fieldId) {
        // Same rule as the videos listener, but this one sets bit 0x2 for downloads.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock. A change arriving during this pass
            // then sets fresh bits and gets its own later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // model.videosAdapter
        com.zalvovo.apps.android.screens.lesson_detail.LessonDetailVideoListAdapter modelVideosAdapter = null;
        // model.getVideosVisibility()
        androidx.databinding.ObservableInt modelVideosVisibility = null;
        // model.getVideosVisibility().get()
        int modelVideosVisibilityGet = 0;
        // model.downloadsAdapter
        com.zalvovo.apps.android.screens.lesson_detail.LessonDetailDownloadListAdapter modelDownloadsAdapter = null;
        // model.getDownloadsVisibility()
        androidx.databinding.ObservableInt modelDownloadsVisibility = null;
        // model
        com.zalvovo.apps.android.screens.lesson_detail.LessonDetailViewModel model = mModel;
        // model.getDownloadsVisibility().get()
        int modelDownloadsVisibilityGet = 0;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd means a full refresh, a new model or a videos visibility change. For example, a
            // videos-only change sets 0x1, so this branch and the later 0xd view update run while
            // the 0xc and 0xe work is skipped.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (model != null) {
                        // read model.getVideosVisibility()
                        modelVideosVisibility = model.getVideosVisibility();
                    }
                    // Points listener slot 0 at the current model's observable. With a null
                    // observable, the earlier registration is dropped, so a replaced model no
                    // longer triggers updates.
                    updateRegistration(0, modelVideosVisibility);


                    // With no model or no observable, the value stays 0, which is View.VISIBLE, so
                    // both video views are shown.
                    if (modelVideosVisibility != null) {
                        // read model.getVideosVisibility().get()
                        modelVideosVisibilityGet = modelVideosVisibility.get();
                    }
            }
            // The adapters are plain reads with no observer. They refresh only on a full refresh
            // or a new model (0xc).
            if ((dirtyFlags & 0xcL) != 0) {

                // read model.videosAdapter
                modelVideosAdapter = ((model != null) ? model.getVideosAdapter() : null);
                // read model.downloadsAdapter
                modelDownloadsAdapter = ((model != null) ? model.getDownloadsAdapter() : null);
            }

            // 0xe means a full refresh, a new model or a downloads visibility change. It follows
            // the same pattern as the videos branch, but on listener slot 1.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (model != null) {
                        // read model.getDownloadsVisibility()
                        modelDownloadsVisibility = model.getDownloadsVisibility();
                    }
                    updateRegistration(1, modelDownloadsVisibility);


                    if (modelDownloadsVisibility != null) {
                        // read model.getDownloadsVisibility().get()
                        modelDownloadsVisibilityGet = modelDownloadsVisibility.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xcL) != 0) {

            // Both adapters go through the bindRecyclerViewAdapter helper. With a null model, both
            // adapters passed are null.
            com.zalvovo.apps.android.CustomViewBindingsKt.bindRecyclerViewAdapter(this.rvDownloads, modelDownloadsAdapter);
            com.zalvovo.apps.android.CustomViewBindingsKt.bindRecyclerViewAdapter(this.rvLessonDetail, modelVideosAdapter);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // The caption shares its list's visibility value, so the two show or hide together.
            this.rvDownloads.setVisibility(modelDownloadsVisibilityGet);
            this.tvDownloadsCaption.setVisibility(modelDownloadsVisibilityGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            this.rvLessonDetail.setVisibility(modelVideosVisibilityGet);
            this.tvVideosCaption.setVisibility(modelVideosVisibilityGet);
        }
        // Runs the included header's pending bindings after this binding's own views.
        executeBindingsOn(mboundView6);
    }
    /* flag mapping
        flag 0 (0x1L): model.videosVisibility
        flag 1 (0x2L): model.downloadsVisibility
        flag 2 (0x4L): model
        flag 3 (0x8L): null
    flag mapping end*/
}
