/*
 * Pairs a competence id with points and the user's points, which default to zero, and sorts by
 * orderOfCompetences.
 */
package com.zalvovo.apps.android.models

import com.landetor.composecms.api.model.IDCompetence

import java.io.Serializable

class Competence @JvmOverloads constructor(val idObjectCompetence: IDCompetence, val points: Float,
                 val userPoints: Float = 0f) : Serializable, Comparable<Competence> {
    /**
     * An id missing from the list has index -1 and so sorts before Reading.
     */
    override fun compareTo(other: Competence): Int {
        return orderOfCompetences.indexOf(idObjectCompetence).compareTo(
                orderOfCompetences.indexOf(other.idObjectCompetence))
    }

}
