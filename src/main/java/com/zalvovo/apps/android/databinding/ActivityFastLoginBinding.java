/*
 * Holds typed references to the five required views of the activity_fast_login layout plus its
 * ConstraintLayout root. Callers either inflate the layout, which then passes the new view tree to
 * bind, or call bind directly on a tree they already have. bind looks up each view by id and
 * builds the object only when every one is present, so a returned binding never holds a null view.
 * All fields are final, so one binding stays tied to one view tree.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class ActivityFastLoginBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button button;

    @NonNull
    public final EditText editText;

    @NonNull
    public final SurfaceView surfaceView;

    @NonNull
    public final TextView textView;

    @NonNull
    public final Toolbar toolbarActionbar;

    private ActivityFastLoginBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
            @NonNull EditText editText, @NonNull SurfaceView surfaceView, @NonNull TextView textView,
            @NonNull Toolbar toolbarActionbar) {
        this.rootView = rootView;
        this.button = button;
        this.editText = editText;
        this.surfaceView = surfaceView;
        this.textView = textView;
        this.toolbarActionbar = toolbarActionbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFastLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout attributes get no parent to build layout
        // params from, and the view is left detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFastLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attachToRoot false so the inflater can build layout params
        // from it while this method attaches the view itself; when attachToParent is true, parent
        // must be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.activity_fast_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFastLoginBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores the id before its lookup, so a break out of this block leaves id naming
        // the first missing view in the order listed. For example, if button is found but editText
        // is not, id stays R.id.editText and the exception names that resource.
        missingId: {
            id = R.id.button;
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.editText;
            EditText editText = ViewBindings.findChildViewById(rootView, id);
            if (editText == null) {
                break missingId;
            }

            id = R.id.surfaceView;
            SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
            if (surfaceView == null) {
                break missingId;
            }

            id = R.id.textView;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            id = R.id.toolbar_actionbar;
            Toolbar toolbarActionbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbarActionbar == null) {
                break missingId;
            }

            // The cast requires the root passed to bind to be a ConstraintLayout; any other view
            // type fails here with a ClassCastException.
            return new ActivityFastLoginBinding((ConstraintLayout) rootView, button, editText,
                    surfaceView, textView, toolbarActionbar);
        }
        // Reached only through a break; turns the numeric id into its resource name so the
        // exception message shows which view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
