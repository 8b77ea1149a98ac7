/*
 * Shows subscription offers as list rows and reports the chosen offer to a listener. getView
 * reuses a row's cached Holder and fills it from a SubscriptionInfo, putting values into string
 * templates loaded when the adapter is built. The select button passes the product code, billing
 * details and offer token to whichever listener is set when the button is clicked, or to none if
 * it is null.
 */
package com.zalvovo.apps.android.store

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.android.billingclient.api.ProductDetails
import com.zalvovo.apps.android.R
import java.text.DecimalFormat

class SubscriptionListAdapter(
    private val mContext: Context,
    private val mSubscriptions: MutableList<SubscriptionInfo>,
    var mListener: SubscriptionSelectionListener?
    ) : BaseAdapter() {

    /**
     * getView swaps the %%n%% or %%price%% marker in these templates using plain String.replace.
     */
    private val mTitleTemplateSingular = mContext.getString(R.string.app_subscription_monthsTitleSingle)
    private val mTitleTemplatePlural = mContext.getString(R.string.app_subscription_monthsTitlePlural)
    private val mMonthlyPriceTemplate = mContext.getString(R.string.app_subscription_monthlyPrice)
    private val mSubtitleTemplateSingular = mContext.getString(R.string.app_subscription_monthsChargedSingle)
    private val mSubtitleTemplatePlural = mContext.getString(R.string.app_subscription_monthsChargedPlural)
    private val mDiscountTemplate = mContext.getString(R.string.app_subscription_saveNPc)

    interface SubscriptionSelectionListener {
        fun onSubscriptionSelected(productId: String, productDetails: ProductDetails, offerToken: String)
    }

    override fun getCount(): Int {
        return mSubscriptions.size
    }

    override fun getItem(i: Int): Any {
        return mSubscriptions[i]
    }

    override fun getItemId(i: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        var rView = convertView
        val productDetailHolder: Holder
        // A recycled row already carries its Holder as its tag, so only new rows are inflated and
        // looked up.
        if (rView == null) {
            rView = inflater.inflate(R.layout.listitem_subscription, parent, false)
            productDetailHolder = Holder(rView)
            rView.tag = productDetailHolder
        } else {
            productDetailHolder = rView.tag as Holder
        }

        val subscriptionInfo = mSubscriptions[position]
        val productCode = subscriptionInfo.productCode
        val offerToken = subscriptionInfo.offerToken
        var title = subscriptionInfo.title
        val numMonthsStr = subscriptionInfo.periodMonths.toString()
        // An empty title is built from the months templates, using the singular one only when
        // periodMonths is exactly 1; with 6, the plural template gets %%n%% replaced by 6.
        if (title.isEmpty()) {
            if (subscriptionInfo.periodMonths == 1) {
                title = mTitleTemplateSingular.replace("%%n%%", numMonthsStr)
            } else {
                title = mTitleTemplatePlural.replace("%%n%%", numMonthsStr)
            }
        }
        // The subtitle shows the undiscounted fee, while the fee line shows discountedFee, then "
        // / ", then the title.
        val monthlyPriceStr = mMonthlyPriceTemplate.replace("%%price%%", getCurrencyString(subscriptionInfo.currencyCode, subscriptionInfo.fee))
        val feeStr = getCurrencyString(subscriptionInfo.currencyCode, subscriptionInfo.discountedFee) + " / " + title

        productDetailHolder.tvTitle.text = title
        productDetailHolder.tvFee.text = feeStr
        productDetailHolder.tvSubtitle.text = monthlyPriceStr
        // The pattern # drops the fraction with half-even rounding, so 33.4 shows as 33. A zero
        // discount clears the text, so a recycled row keeps no old value.
        if (subscriptionInfo.discount != 0f) {
            val discountStr = DecimalFormat("#").format(subscriptionInfo.discount.toDouble())
            val discountText = mDiscountTemplate.replace("%%n%%", discountStr)
            productDetailHolder.tvDiscountPercentage.text = discountText
        } else {
            productDetailHolder.tvDiscountPercentage.text = ""
        }
        // A fresh listener is set on every bind and captures this row's values, so a recycled row
        // reports the offer it now shows.
        productDetailHolder.tvSelectButton.setOnClickListener {
            mListener?.onSubscriptionSelected(productCode, subscriptionInfo.productDetails, offerToken)
        }

        return rView
    }

    /**
     * The pattern #.00 always gives two decimals but no integer digit below one, so 0.5 becomes
     * .50. USD and GBP get a leading symbol, EUR a trailing euro sign, and any other code is
     * appended after a space.
     */
    private fun getCurrencyString(currencyCode: String, value: Float): String {
        when (currencyCode) {
            "USD" -> return "\$" + DecimalFormat("#.00").format(value.toDouble())
            "GBP" -> return "£" + DecimalFormat("#.00").format(value.toDouble())
            "EUR" -> return DecimalFormat("#.00").format(value.toDouble()) + " €"
            else -> return DecimalFormat("#.00").format(value.toDouble()) + " " + currencyCode
        }
    }

    inner class Holder(base: View) {
        var tvTitle: TextView = base.findViewById(R.id.tv_subscription_title)
        var tvSubtitle: TextView = base.findViewById(R.id.tv_subscription_subtitle)
        var tvFee: TextView = base.findViewById(R.id.tv_subscription_fee)
        var tvDiscountPercentage: TextView = base.findViewById(R.id.tv_discount_percentage)
        var tvSelectButton: TextView = base.findViewById(R.id.tv_subscription_select_button)

    }
}
