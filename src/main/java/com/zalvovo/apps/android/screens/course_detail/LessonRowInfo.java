/*
 * Holds the display data for one row of a course's lesson list: the object's id, type and
 * category, a number string, a label, progress and an image resource id. The fields are
 * package-private and mutable with no accessors, so same-package code reads them directly after
 * the constructor sets them.
 */
package com.zalvovo.apps.android.screens.course_detail;

import com.landetor.composecms.api.model.IDObjectType;
import com.landetor.composecms.api.model.IDObjectTypeCategory;
import com.zalvovo.apps.android.models.ProgressInfo;

class LessonRowInfo {
    String objectId;
    IDObjectType objectType;
    IDObjectTypeCategory objectTypeCategory;
    String numericalString;
    String rowLabel;
    ProgressInfo progress;
    int imageResId;

    LessonRowInfo(String objectId, IDObjectType objectType, IDObjectTypeCategory objectTypeCategory, String numericalString, String rowLabel, ProgressInfo progress, int imageResId) {
        this.objectId = objectId;
        this.objectType = objectType;
        this.objectTypeCategory = objectTypeCategory;
        this.numericalString = numericalString;
        this.rowLabel = rowLabel;
        this.progress = progress;
        this.imageResId = imageResId;
    }


};
