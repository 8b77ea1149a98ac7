/*
 * Shows a card as a horizontal ViewPager2 whose pages come from a GenericCardController and turn
 * with a CardFlipTransformer. For a two-sided controller the adapter builds four pages, back and
 * front twice. Once scrolling stops on an edge page, a page-change callback jumps without
 * animation to the inner page with the same face, so swiping keeps flipping the card. Setting
 * controller rebuilds the pages.
 */
package com.zalvovo.apps.android.ui.cards

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.databinding.ViewGenericCardBinding

private const val CARD_FRONT = 1

class GenericCardView @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * With null the adapter reports zero items and the pager is empty.
     */
    var controller: GenericCardController? = null
        set(value) {
            field = value
            // Item count and view types both come from the controller, so every page is refreshed.
            mAdapter.notifyDataSetChanged()
            //set appropriate position
            if(binding.viewPager.currentItem == ViewPager2.SCROLL_STATE_IDLE && mAdapter.itemCount>1) {
                binding.viewPager.setCurrentItem(1,false)
            }
        }

    private val mAdapter = GenericCardPagerAdapter()

    val currentItem: Int
        get() = binding.viewPager.currentItem

    private val binding: ViewGenericCardBinding

    init {
        val root = inflate(getContext(), R.layout.view_generic_card, this)
        binding = ViewGenericCardBinding.bind(root)


        binding.viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        binding.viewPager.adapter = mAdapter
        binding.viewPager.setPageTransformer(CardFlipTransformer())

        // Position 1 is the first front page when two sides give four pages.
        binding.viewPager.setCurrentItem(1, false)
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    /*
                    0 1 2 3
                    0 a b a
                     */
                    /*
                    0 1 2 3
                    0 b a b
                     */
                    when (binding.viewPager.currentItem) {
                        // With two sides the pages are 0 back, 1 front, 2 back, 3 front: settling
                        // on 0 jumps to 2 and settling on 3 jumps to 1, so the same face stays
                        // visible.
                        0 ->  binding.viewPager.setCurrentItem(2, false)
                        3 -> binding.viewPager.setCurrentItem(1, false)
                    }
                }
            }
        })
    }

    open class GenericCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setCurrentItem(value: Int, animated: Boolean) {
        binding.viewPager.setCurrentItem(value,animated)
    }

    /**
     * Returns to the first front page without animation.
     */
    fun reset() {
        binding.viewPager.setCurrentItem(1,false)
    }

    inner class GenericCardPagerAdapter : RecyclerView.Adapter<GenericCardViewHolder>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenericCardViewHolder {
            // Without a controller a blank View becomes the page, so a holder is still returned.
            return controller?.onCreateViewHolder(parent, viewType == CARD_FRONT) ?: GenericCardViewHolder(View(context))
        }

        override fun onBindViewHolder(holder: GenericCardViewHolder, position: Int) {
            val viewType = getItemViewType(position)
            controller?.onBindViewHolder(holder, viewType == CARD_FRONT)
        }

        override fun getItemViewType(position: Int): Int {
            // With two sides, even positions are back (0) and odd ones are front (CARD_FRONT);
            // with any other side count every page is a front.
            return if (controller?.numberOfSides == 2) position % 2
            else CARD_FRONT
        }

        override fun getItemCount(): Int {
            controller?.let {
                if(it.numberOfSides > 1) {
                    // Two extra pages form the wrap-around edges, so two sides give 4 pages; one
                    // side gives a single page and zero gives none.
                    return it.numberOfSides + 2
                }
                return if(it.numberOfSides == 1) {
                    return 1
                }
                else {
                    return it.numberOfSides
                }
            }
            return 0
        }
    }
}
