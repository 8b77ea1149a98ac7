/*
 * Binds the drawer_mainmenu layout, whose root is a DrawerLayout with a NavigationView, a logo
 * ImageView and a version TextView under it. inflate passes the inflated view to bind, which casts
 * the root and looks up the three children, throwing with the first missing ID.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.zalvovo.apps.android.R;

public final class DrawerMainmenuBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Same object as rootView: bind takes it from the root by cast rather than by ID lookup.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView ivDrawerLogo;

  @NonNull
  public final NavigationView nvView;

  @NonNull
  public final TextView tvVersionInfo;

  private DrawerMainmenuBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull ImageView ivDrawerLogo,
      @NonNull NavigationView nvView, @NonNull TextView tvVersionInfo) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.ivDrawerLogo = ivDrawerLogo;
    this.nvView = nvView;
    this.tvVersionInfo = tvVersionInfo;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerMainmenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerMainmenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false; with attachToParent true the root is added to parent
    // before bind runs, so it stays attached even if bind then throws.
    View root = inflater.inflate(R.layout.drawer_mainmenu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerMainmenuBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Comes before any ID is assigned. This compiles because no break can be taken until id has
      // a value, and a failed cast throws ClassCastException instead of reaching the throw.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.iv_drawer_logo;
      ImageView ivDrawerLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivDrawerLogo == null) {
        break missingId;
      }

      id = R.id.nvView;
      NavigationView nvView = ViewBindings.findChildViewById(rootView, id);
      if (nvView == null) {
        break missingId;
      }

      id = R.id.tv_version_info;
      TextView tvVersionInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionInfo == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field, so getRoot and drawerLayout return the
      // same DrawerLayout.
      return new DrawerMainmenuBinding((DrawerLayout) rootView, drawerLayout, ivDrawerLogo, nvView,
          tvVersionInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
