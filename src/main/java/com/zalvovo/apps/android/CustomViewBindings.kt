/*
 * Data binding adapters that set a RecyclerView adapter, load remote images into an ImageView, set
 * drawables from resource ids and switch view visibility.
 */
package com.zalvovo.apps.android

import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

@BindingAdapter("setAdapter")
fun RecyclerView.bindRecyclerViewAdapter(adapter: RecyclerView.Adapter<*>) {
    // Fixed size tells the RecyclerView that item changes never resize it, so it can skip a full
    // layout pass.
    this.setHasFixedSize(true)
    this.adapter = adapter
}

@BindingAdapter("imageUrl")
fun ImageView.bindImageUrl(imageUrl: String?) {
    imageUrl?.let {
        // The tag stores the last requested URL, so rebinding the same URL does not reload it. A
        // new URL clears the old bitmap first, so the stale image does not stay on screen while
        // loading.
        if (getTag(R.id.image_url) == null || getTag(R.id.image_url) != imageUrl) {
            setImageBitmap(null)
            setTag(R.id.image_url, imageUrl)
            Glide.with(this).load(Uri.parse(imageUrl)).into(this)
        }
    } ?: run {
        // Clearing the tag makes a later bind of any URL, including the previous one, load again.
        setTag(R.id.image_url, null)
        setImageBitmap(null)
    }
}

@BindingAdapter("src")
fun ImageView.bindImageResId(resId: LiveData<Int?>) {
    // This throws if the LiveData has no value yet.
    setImageResource(resId.value!!)
}

@BindingAdapter("src")
fun ImageView.bindImageResId(resId: Int?) {
    // Nothing is shown until the id is known.
    resId?.let { setImageResource(it) }
}




@BindingAdapter("visible")
fun View.bindVisible(visible: Boolean) {
    // INVISIBLE keeps the view's layout space; the visibleOrGone adapters below use GONE, which
    // frees that space.
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

@BindingAdapter("visible")
fun View.bindVisible(visible: ObservableBoolean) {
    visibility = if (visible.get()) View.VISIBLE else View.INVISIBLE
}

@BindingAdapter("visibleOrGone")
fun View.setVisibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

@BindingAdapter("visibleOrGone")
fun View.setVisibleOrGone(visible: ObservableBoolean) {
    visibility = if (visible.get()) View.VISIBLE else View.GONE
}
