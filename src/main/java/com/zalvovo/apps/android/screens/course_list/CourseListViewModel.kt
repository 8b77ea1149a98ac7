/*
 * Gives the course list screen the user's level and a recommended product code, both read from the
 * repository's latest recommendation for the current language. refresh fetches records and
 * recomputes both values when the fetch succeeds. setLanguage switches the language and recomputes
 * at once. Both paths go through updateLanguageFilter, which writes the observable level and the
 * LiveData code.
 */
package com.zalvovo.apps.android.screens.course_list

import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.landetor.composecms.api.model.IDLanguage
import com.landetor.composecms.api.model.IDNiveau
import com.landetor.composecms.api.network.ComposeCmsConnectionListener
import com.zalvovo.apps.android.models.ClientRecommendationRecord
import com.zalvovo.apps.android.repo.ClientRecommendationsRepository
import com.zalvovo.apps.android.tools.Logging
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class CourseListViewModel @Inject constructor(
  private val recommendationRepo: ClientRecommendationsRepository,
  @Suppress("unused") private val savedStateHandle: SavedStateHandle
) : ViewModel() {

  /**
   * Holds an IDNiveau id rather than the enum, and stays at Unknown until a recommendation is
   * read.
   */
  var userNiveau = ObservableInt(IDNiveau.Unknown.id)

  var currentLanguage: IDLanguage = IDLanguage.DE

  private var _recommendedProductCode: MutableLiveData<String> = MutableLiveData("")
  val recommendedProductCode: MutableLiveData<String>
    get() = _recommendedProductCode


  fun refresh() {
    // Only onSuccess is overridden, so only a successful fetch recomputes the values.
    recommendationRepo.fetchRecords(object : ComposeCmsConnectionListener() {
      override fun onSuccess(id: String, result: String) {
        updateLanguageFilter()
      }
    })
  }

  fun setLanguage(language: IDLanguage) {
    currentLanguage = language
    updateLanguageFilter()
  }

  private fun updateLanguageFilter() {
    val recommendation: ClientRecommendationRecord? =
      recommendationRepo.getLatestRecommendation(currentLanguage)

    // A missing record or field gives Unknown and an empty code, so values from an earlier
    // language are cleared.
    val userNiveau = recommendation?.recommendation?.userNiveau ?: IDNiveau.Unknown
    val recommendedCode = recommendation?.recommendation?.productShortCode ?: ""

    Logging.d("CourseListViewModel", "Niveau: $userNiveau")

    this.userNiveau.set(userNiveau.id)
    _recommendedProductCode.value = recommendedCode

    if (recommendation != null) {
      Logging.d("CourseListViewModel", "Have a recommendation record")
    }
  }
}
