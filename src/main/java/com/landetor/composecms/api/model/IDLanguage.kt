/*
 * Lists the languages the app knows, each with a numeric id and a short code, and converts between
 * ids, codes and enum values. toString and fromLangShortCode are inverses for every value: each
 * code produced by toString maps back to its own value. fromLangShortCode also accepts alternate
 * codes such as "zh", "por", "kor" and "twn". Unknown converts to an empty string and is returned
 * for any code or id that does not match.
 */
package com.landetor.composecms.api.model

import com.zalvovo.apps.android.getLanguageNameStringIdForLanguageCode
import com.zalvovo.apps.android.tools.Logging

import java.util.NoSuchElementException

enum class IDLanguage(val id: Int) {
    Unknown(0),
    DE(1),
    EN(2),
    FR(3),
    ES(4),
    CHN(5),
    IT(6),
    JP(7),
    PT(8),
    RU(9),
    NL(10),
    PL(11),
    KOR(12),
    TWN(13),
    CZ(14),
    RO(15),
    HU(16),
    LVA(17),
    AR(18),
    BG(19),
    TR(20),
    UK(21),
    SR(22)

    ;
    override fun toString(): String {
        // The else branch is reached only by Unknown, since every other value has its own case.
        return when(this) {

            DE -> "de"
            EN -> "en"
            FR -> "fr"
            ES -> "es"
            CHN -> "zh-CN"
            IT -> "it"
            JP -> "jp"
            PT -> "pt"
            RU -> "ru"
            NL -> "nl"
            PL -> "pl"
            KOR -> "kr"
            TWN -> "tw"
            CZ -> "cz"
            RO -> "ro"
            HU -> "hu"
            LVA -> "lva"
            AR -> "ar"
            BG -> "bg"
            TR -> "tr"
            UK -> "uk"
            SR -> "sr"
            else -> ""
        }
    }

    fun isRtl(): Boolean {
        // Only Arabic is treated as right-to-left.
        return this == AR
    }

    fun isLearningLanguage() : Boolean {
        // Exactly five values count as learning languages: DE, EN, FR, ES and IT.
        return (this == DE || this == EN || this == FR
                || this == ES || this == IT)
    }

    companion object {
        @JvmStatic
        fun fromInt(rhs: Int): IDLanguage {
            try {
                 // Ids outside 0 to 22 are logged as errors and map to Unknown.
                 return values().first { it.id == rhs }
            } catch (e: NoSuchElementException) {
                Logging.e("IDLanguage", "Unrecognised IDLanguage: " + rhs)
                return Unknown
            }
        }

        /**
         * The string resource with the name of the language of a short code, in the UI language.
         */
        @JvmStatic
        fun getLanguageStringIdForShortcut(shortcode: String?): Int {
            // Passes the code unchanged to the app-level lookup.
            return getLanguageNameStringIdForLanguageCode(shortcode)
        }

        @JvmStatic
        fun fromLangShortCode(shortcode : String?): IDLanguage {
            // Matching is exact and case-sensitive: "DE" or "zh-TW" gives Unknown.
            return when(shortcode) {
                "de" -> DE
                "en" -> EN
                "fr" -> FR
                "es" -> ES
                "zh-CN", "zh" -> CHN
                "ro" -> RO
                "it" -> IT
                "jp" -> JP
                "pt", "por" -> PT
                "ru" -> RU
                "nl" -> NL
                "pl" -> PL
                "kor", "kr" -> KOR
                "twn", "tw" -> TWN
                "cz" -> CZ
                "hu" -> HU
                "lva" -> LVA
                "ar" -> AR
                "bg" -> BG
                "tr" -> TR
                "uk" -> UK
                "sr" -> SR
                else -> Unknown
            }
        }
    }
}
