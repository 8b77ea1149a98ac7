/*
 * Pairs each course-list row kind with a distinct integer code and converts codes back into kinds.
 */
package com.zalvovo.apps.android.screens.course_list

enum class CourseListRowType(val value: Int) {
  UNKNOWN(0),
  LANGUAGES_SELECTOR(1),
  END_OF_LIFE_NOTICE(2),
  TOP_SECTION(3),
  BOTTOM_SECTION(4),
  COURSE_LEVEL(5),
  TOP_REGISTERED_INTRO(6),
  TOP_B2B_INTRO(7),
  TOP_B2C_INTRO(8),
  TOP_COURSES_FOOTER(9),
  TOP_EMPTY(10),
  TOP_COURSES(11),
  BOTTOM_PRODUCTS(12),
  PLACEMENT_TEST(13),
  SHOW_PRODUCT_LIST(14),
  TOP_BLANK(15),
  BOTTOM_BLANK(16),
  ISSUE_PROMPT(17);

  companion object {
    @JvmStatic
    fun fromInt(rhs: Int) = try {
      // Scans every entry; a code with no match, such as 18, makes first throw, and the result is
      // UNKNOWN.
      CourseListRowType.values().first { it.value == rhs }
    } catch (e: NoSuchElementException) {
      UNKNOWN
    }
  }
}
