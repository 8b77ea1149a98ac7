package com.zalvovo.apps.android.models

import java.io.Serializable

class SlidePresentation (
    var filePrefix: String,
    var fileExtension: String,
    protected var slideOffset: Int
) : Serializable
{
    var slides: MutableList<Slide> = ArrayList()

    var mediaId: String = ""

    // Equality ignores mediaId, so presentations differing only in mediaId compare equal.
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        (other == null || other !is SlidePresentation) -> false
        (filePrefix != other.filePrefix) -> false

        (fileExtension != other.fileExtension) -> false

        (slideOffset != other.slideOffset) -> false

        (slides != other.slides) -> false

        else -> true
    }

    override fun hashCode(): Int {
        var result = filePrefix.hashCode()
        result = 31 * result + fileExtension.hashCode()
        result = 31 * result + slideOffset
        return result
    }

    fun addSlide(slide: Slide) {
        slides.add(slide)
    }

    /**
     * Get the filename for this slide (based on its slide number plus the slide offset)
     *
     * @param slide The slide to get the filename for
     * @return The filename to be used when downloading the slide
     */
    fun getFilename(slide: Slide): String {
        // The offset shifts numbering: prefix "slide_", offset 1, slideNr 3 and extension ".png"
        // give "slide_4.png".
        val slideNr = slide.slideNr + slideOffset
        return "$filePrefix$slideNr$fileExtension"
    }
}
