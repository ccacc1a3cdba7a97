/*
 * Feeds a ViewPager from a fixed list of bitmaps. The view built in instantiateItem is also its
 * key object, which is why isViewFromObject compares by identity and destroyItem removes that same
 * view.
 */
package com.britero.ui.photo

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter

/**
 * One page per photo, each a plain ImageView built in code.
 */
class PhotoPagerAdapter(private val images: List<Bitmap>) : PagerAdapter() {

    override fun getCount() = images.size

    override fun isViewFromObject(view: View, `object`: Any) = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        ImageView(container.context).apply {
            // The bitmap fills the page, and any overflow is cropped.
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageBitmap(images[position])
            container.addView(this)
        }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
