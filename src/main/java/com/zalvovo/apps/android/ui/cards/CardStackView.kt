/*
 * Pages vertically through a list of card controllers with a ViewPager2 and CardStackTransformer,
 * optionally adding an empty page after the last card. When a page is selected, the previously
 * tracked card gets onCardHidden, the new card gets onCardShown and the listener hears
 * onCardChanged; landing on the trailing page reports onCompleted instead. The inner adapter reads
 * cards and swipeAwayLastCard from this view on every call, and assigning cards refreshes it.
 */
package com.zalvovo.apps.android.ui.cards

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.databinding.ViewCardstackBinding
import com.zalvovo.apps.android.tools.Logging

class CardStackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr)  {
    /**
     * When true, an empty page follows the last card, so swiping past that card completes the
     * stack.
     */
    var swipeAwayLastCard: Boolean = true
    private var mListener: CardStackEventListener? = null

    fun setEventListener(listener: CardStackEventListener?) {
        this.mListener = listener
    }

    private fun fireCardChanged(index: Int) {
        mListener?.onCardChanged(index)
    }

    private fun fireOnCompleted() {
        mListener?.onCompleted()
    }

    /**
     * Rebinds the current page, which assigns its controller to the card view again.
     */
    fun refreshCard() {
        val i = binding.cardStackViewPager.currentItem
        mAdapter.notifyItemChanged(i)
    }

    val currentPage: Int
        get() = binding.cardStackViewPager.currentItem

    /**
     * Clamps to the last card, so the trailing page is never targeted; with 3 cards, item 7
     * becomes 2. Does nothing while cards is empty.
     */
    fun setCurrentItem(item: Int, smoothScroll: Boolean = false) {
        Logging.d(TAG, "setCurrentItem: $item")
        if (cards.isNotEmpty()) {
            val i = minOf(item, cards.size - 1)
            binding.cardStackViewPager.setCurrentItem(i, smoothScroll)
        }
    }

    var cards: List<GenericCardController> = ArrayList()
        set(value) {
            // _previousCardIndex is not reset here, so onPageSelected range-checks it before use.
            field = value
            mAdapter.notifyDataSetChanged()
        }

    private val mAdapter: CardStackPagerAdapter = CardStackPagerAdapter()

    private val binding: ViewCardstackBinding

    /**
     * Card that last got onCardShown, or -1 when there is none or after completion.
     */
    private var _previousCardIndex: Int = -1

    companion object {
        private const val TAG = "CardStackView"
    }

    init {
        val view = inflate(context, R.layout.view_cardstack, this)
        binding = ViewCardstackBinding.bind(view)
        binding.cardStackViewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        binding.cardStackViewPager.adapter = mAdapter
        binding.cardStackViewPager.setPageTransformer (CardStackTransformer())
        binding.cardStackViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)

                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    Logging.d(TAG, "PageSCrollState set to: ${binding.cardStackViewPager.currentItem}")
                }
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // The trailing empty page has index cards.size. It gets no show or hide calls of its
                // own; it hides the tracked card and resets it.
                if (swipeAwayLastCard && position == cards.size) {
                    if (_previousCardIndex >= 0 && _previousCardIndex < cards.size) {
                        cards[_previousCardIndex].onCardHidden()
                    }
                    fireOnCompleted()
                    _previousCardIndex = -1
                } else {
                    if (_previousCardIndex >= 0 && _previousCardIndex < cards.size) {
                        cards[_previousCardIndex].onCardHidden()
                    }
                    // The trailing page is handled above, so position here is a card index.
                    cards[position].onCardShown()
                    _previousCardIndex = position

                    fireCardChanged(position)
                }

                Logging.d(TAG, "PageSelected: $position")
            }
        })

    }

    inner class CardStackPagerAdapter : RecyclerView.Adapter<CardStackPagerAdapter.ViewHolder>() {

        /**
         * With 4 cards this gives 5 pages when swipeAwayLastCard is set and 4 otherwise; no cards
         * means no pages, not even the trailing one.
         */
        override fun getItemCount(): Int = when {
            cards.isEmpty() -> 0
            else -> cards.size + if (swipeAwayLastCard) 1 else 0
        }

        /**
         * viewType equals the position, so values below cards.size are card pages and the trailing
         * page gets a blank View. ViewPager2 requires pages to fill it, so MATCH_PARENT params are
         * set because the view is inflated without a root.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val layoutInflater: View = when {
                viewType < cards.size -> {
                    inflate(parent.context, R.layout.listitem_generic_card, null)
                }
                else -> {
                    View(parent.context)
                }
            }
            layoutInflater.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )

            return ViewHolder(layoutInflater)
        }

        /**
         * The blank page has no genericCard child, so its cardView is null and nothing is bound.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (position < cards.size) {
                holder.cardView?.controller = cards[position]
            }
        }

        override fun getItemViewType(position: Int): Int {
            return position
        }



        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val cardView: GenericCardView? = itemView.findViewById(R.id.genericCard)

            init {
                // Holders are discarded rather than reused once they leave the pager.
                setIsRecyclable(false)
            }
        }

    }



    /**
     * onCardChanged gets the selected card index; onCompleted fires when the trailing page is
     * selected.
     */
    interface CardStackEventListener {
        fun onCardChanged(index: Int)
        fun onCompleted()
    }
}
