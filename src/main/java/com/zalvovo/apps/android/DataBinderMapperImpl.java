package com.zalvovo.apps.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvovo.apps.android.databinding.ActivityCertificateBindingImpl;
import com.zalvovo.apps.android.databinding.ActivityTestsBindingImpl;
import com.zalvovo.apps.android.databinding.FragmentLessonDetailListBindingImpl;
import com.zalvovo.apps.android.databinding.LessonDetailHeaderBindingImpl;
import com.zalvovo.apps.android.databinding.ListitemLessondetailDownloadBindingImpl;
import com.zalvovo.apps.android.databinding.ListitemLessondetailDownloadTitleBindingImpl;
import com.zalvovo.apps.android.databinding.ListitemLessondetailVideoBindingImpl;
import com.zalvovo.apps.android.databinding.ListitemVocabularyOverviewElementBindingImpl;

import java.lang.IllegalArgumentException;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.HashMap;

/**
 * Maps each data-binding layout to its binding class. A layout's root view carries the tag
 * "layout/<name>_0", which is checked before the binding is built.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYCERTIFICATE = 1;

  private static final int LAYOUT_ACTIVITYTESTS = 2;

  private static final int LAYOUT_FRAGMENTLESSONDETAILLIST = 3;

  private static final int LAYOUT_LESSONDETAILHEADER = 4;

  private static final int LAYOUT_LISTITEMLESSONDETAILDOWNLOAD = 5;

  private static final int LAYOUT_LISTITEMLESSONDETAILDOWNLOADTITLE = 6;

  private static final int LAYOUT_LISTITEMLESSONDETAILVIDEO = 7;

  private static final int LAYOUT_LISTITEMVOCABULARYOVERVIEWELEMENT = 8;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvovo.apps.android.R.layout.activity_certificate, LAYOUT_ACTIVITYCERTIFICATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvovo.apps.android.R.layout.activity_tests, LAYOUT_ACTIVITYTESTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvovo.apps.android.R.layout.fragment_lesson_detail_list, LAYOUT_FRAGMENTLESSONDETAILLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvovo.apps.android.R.layout.lesson_detail_header, LAYOUT_LESSONDETAILHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvovo.apps.android.R.layout.listitem_lessondetail_download, LAYOUT_LISTITEMLESSONDETAILDOWNLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvovo.apps.android.R.layout.listitem_lessondetail_download_title, LAYOUT_LISTITEMLESSONDETAILDOWNLOADTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvovo.apps.android.R.layout.listitem_lessondetail_video, LAYOUT_LISTITEMLESSONDETAILVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvovo.apps.android.R.layout.listitem_vocabulary_overview_element, LAYOUT_LISTITEMVOCABULARYOVERVIEWELEMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCERTIFICATE: {
          if ("layout/activity_certificate_0".equals(tag)) {
            return new ActivityCertificateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_certificate is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTESTS: {
          if ("layout/activity_tests_0".equals(tag)) {
            return new ActivityTestsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tests is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLESSONDETAILLIST: {
          if ("layout/fragment_lesson_detail_list_0".equals(tag)) {
            return new FragmentLessonDetailListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_lesson_detail_list is invalid. Received: " + tag);
        }
        case  LAYOUT_LESSONDETAILHEADER: {
          if ("layout/lesson_detail_header_0".equals(tag)) {
            return new LessonDetailHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for lesson_detail_header is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMLESSONDETAILDOWNLOAD: {
          if ("layout/listitem_lessondetail_download_0".equals(tag)) {
            return new ListitemLessondetailDownloadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_lessondetail_download is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMLESSONDETAILDOWNLOADTITLE: {
          if ("layout/listitem_lessondetail_download_title_0".equals(tag)) {
            return new ListitemLessondetailDownloadTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_lessondetail_download_title is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMLESSONDETAILVIDEO: {
          if ("layout/listitem_lessondetail_video_0".equals(tag)) {
            return new ListitemLessondetailVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_lessondetail_video is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMVOCABULARYOVERVIEWELEMENT: {
          if ("layout/listitem_vocabulary_overview_element_0".equals(tag)) {
            return new ListitemVocabularyOverviewElementBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_vocabulary_overview_element is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Only layouts with a <merge> root bind several views, and none of the app's does.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.index, "index");
      sKeys.put(BR.model, "model");
      sKeys.put(BR.position, "position");
      sKeys.put(BR.viewModel, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(8);

    static {
      sKeys.put("layout/activity_certificate_0", com.zalvovo.apps.android.R.layout.activity_certificate);
      sKeys.put("layout/activity_tests_0", com.zalvovo.apps.android.R.layout.activity_tests);
      sKeys.put("layout/fragment_lesson_detail_list_0", com.zalvovo.apps.android.R.layout.fragment_lesson_detail_list);
      sKeys.put("layout/lesson_detail_header_0", com.zalvovo.apps.android.R.layout.lesson_detail_header);
      sKeys.put("layout/listitem_lessondetail_download_0", com.zalvovo.apps.android.R.layout.listitem_lessondetail_download);
      sKeys.put("layout/listitem_lessondetail_download_title_0", com.zalvovo.apps.android.R.layout.listitem_lessondetail_download_title);
      sKeys.put("layout/listitem_lessondetail_video_0", com.zalvovo.apps.android.R.layout.listitem_lessondetail_video);
      sKeys.put("layout/listitem_vocabulary_overview_element_0", com.zalvovo.apps.android.R.layout.listitem_vocabulary_overview_element);
    }
  }
}
