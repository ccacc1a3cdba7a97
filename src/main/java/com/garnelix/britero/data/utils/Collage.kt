/*
 * Renders image files into one JPEG collage: a title line at the top, then a grid of fixed-width
 * cells, compressed to a byte array at quality 80. A first pass reads only image dimensions to
 * size the rows; a second pass decodes, scales and draws each image, recycling each bitmap once
 * drawn.
 */
package com.garnelix.britero.data.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.text.TextPaint
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.revols.uefitkit.R
import java.io.ByteArrayOutputStream
import java.io.File

class Collage {
    companion object {
        /**
         * A columns value of 0 makes the divisions throw ArithmeticException. Example used below:
         * width 1000, 2 columns and margin 20.
         */
        fun build(context: Context, images: List<File>, title: String, columns: Int, collageWidth: Int, margin: Int): ByteArray {
            // Ceiling division: 5 images in 2 columns need (5 + 1) / 2 = 3 rows.
            val rows = (images.size + columns - 1) / columns

            // A margin sits left of every column and right of the last: (1000 - 3 * 20) / 2 = 470.
            val cellWidth = (collageWidth - (columns + 1) * margin) / columns

            val imageHeights = ArrayList<Float>(images.size)
            val imageBounds = ArrayList<Rect>(images.size)
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            for (file in images) {
                // Get only image size, don't load image itself (no bitmap is returned in this mode)
                BitmapFactory.decodeFile(file.absolutePath, options)
                // Files that cannot be decoded report non-positive sizes and are skipped, so they
                // do not affect the row height.
                if (options.outWidth > 0 && options.outHeight > 0) {
                    imageBounds.add(Rect(0, 0, options.outWidth, options.outHeight))
                }
            }
            imageBounds.forEach {
                // Height at cell width keeping the aspect ratio, e.g. 4000x3000 gives 3000 / 4000
                // * 470 = 352.5.
                imageHeights.add(it.height().toFloat() / it.width() * cellWidth)
            }

            // Rows use the tallest scaled image so every image fits; with no readable image the
            // fallback is a 3:4 portrait cell, 470 * 4 / 3 = 626.
            val cellHeight = imageHeights.maxOrNull()?.toInt() ?: (cellWidth * 4 / 3)

            val textPaint = TextPaint()
            textPaint.color = ContextCompat.getColor(context, R.color.colorAccent)
            textPaint.typeface = ResourcesCompat.getFont(context, R.font.akzidenz_grotesk_be_bold)
            textPaint.isAntiAlias = true
            textPaint.textSize = 24f
            val textBounds = Rect()
            textPaint.getTextBounds(title, 0, title.length, textBounds)

            // Two margins above the title, two below it, one between rows and one at the bottom.
            val collageHeight = rows * cellHeight + (rows + 4) * margin + textBounds.height()
            val collageBitmap = Bitmap.createBitmap(collageWidth, collageHeight, Bitmap.Config.RGB_565)
            val collageCanvas = Canvas(collageBitmap)
            collageCanvas.drawRGB(255, 255, 255)

            // textBounds.top is negative above the baseline, so subtracting it puts the top of the
            // text 2 * margin below the top edge.
            collageCanvas.drawText(title, margin.toFloat(), (margin * 2 - textBounds.top).toFloat(), textPaint)

            // Indexes over all files, so an unreadable file leaves its cell blank instead of
            // shifting later images.
            for (i in 0 until images.size) {
                val col = i % columns
                val row = i / columns

                val srcBitmap = BitmapFactory.decodeFile(images[i].absolutePath)
                if (srcBitmap != null) {
                    // Each image keeps its own aspect ratio at cell width; rows keep the row height.
                    val imageHeight = (srcBitmap.height / srcBitmap.width.toFloat() * cellWidth).toInt()
                    val destRect = Rect(0, 0, cellWidth, imageHeight)
                    // x skips col + 1 margins and col cells; y mirrors the height formula, e.g.
                    // row 1 with cell height 352 and margin 20 starts at 352 + 100 + the text
                    // height.
                    val destOffset = (col + 1) * margin + col * cellWidth to row * cellHeight + (row + 4) * margin + textBounds.height()
                    destRect.offset(destOffset.first, destOffset.second)
                    collageCanvas.drawBitmap(srcBitmap, null, destRect, null)
                    srcBitmap.recycle()
                }
            }

            // The bitmap is recycled right after compressing, so nothing may use it afterwards.
            return ByteArrayOutputStream().use {
                collageBitmap.compress(Bitmap.CompressFormat.JPEG, 80, it)
                collageBitmap.recycle()
                it.toByteArray()
            }
        }
    }
}
