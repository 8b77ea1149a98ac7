/*
 * Maps numeric user role codes to enum constants and back, logging unmatched codes and returning
 * Unknown for them or for unparsable text.
 */
package com.landetor.composecms.api.model

import com.zalvovo.apps.android.tools.Logging
import java.util.NoSuchElementException

enum class IDUserRole(var value: Int) {
    Unknown(0),
    Admin(1),
    User(2),
    Guest(3),
    Employee(4),
    ApiUser(5),
    ContentRedaktion(10),
    VideoRedaktion(11),
    Translator(12),
    Cvd(19),
    Service(20),
    ServiceMaster(29),
    Technik(30),
    Development(39),
    BHabrechnung(40),
    BHMaster(49),
    Sales(50),
    Supervisor(89),
    GF(100),
    Teacher(10002),
    HrManager(10003),
    TeacherHR(10004),
    VCLearner(10005),
    VCTeacher(10006),
    TeacherTranslator(10007);

    /**
     * Admin (1) passes, as does any role whose value lies in 10..999, e.g. Translator (12) or GF
     * (100); Teacher (10002) and User (2) do not.
     */
    fun isTrusted() = this == Admin || this.value in (10..999)
    /**
     * Yields the numeric code, which fromString parses back.
     */
    override fun toString() = value.toString()

    companion object {
        @JvmStatic
        fun fromInt(rhs: Int): IDUserRole {
            return try {
                values().first { it.value == rhs }
            } catch (e: NoSuchElementException) {
                Logging.e("IDUserRole", "Unrecognised User Role: $rhs")
                Unknown
            }
        }

        @JvmStatic
        fun fromString(string: String?): IDUserRole {
            // A null string skips parsing and falls through the elvis to Unknown.
            return try {
                string?.toInt()?.let {
                    fromInt(it)
                }
            } catch (e: NumberFormatException) {
                null
            } ?: Unknown
        }
    }
}
