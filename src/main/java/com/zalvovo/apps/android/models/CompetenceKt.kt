/*
 * Fixed order of the six competences, read through indexOf by Competence.compareTo; changing it
 * changes how every competence list sorts.
 */
@file:JvmName("CompetenceKt")

package com.zalvovo.apps.android.models

import com.landetor.composecms.api.model.IDCompetence

val orderOfCompetences: ArrayList<IDCompetence> = arrayListOf(
        IDCompetence.Reading,
        IDCompetence.Listening,
        IDCompetence.Vocabulary,
        IDCompetence.Grammar,
        IDCompetence.Writing,
        IDCompetence.Speaking
)
