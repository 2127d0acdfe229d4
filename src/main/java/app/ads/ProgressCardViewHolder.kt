/*
 * Card view holder that pads items by their list position and shows a progress bar filled from an
 * annotation on the card.
 */
package app.ads

import android.view.View
import android.widget.ProgressBar
import com.mobiu.browser.R
import com.brarofen.em.common.proto.Card
import com.brarofen.em.common.proto.CardAnnotation

class ProgressCardViewHolder(cardContext: CardContext, view: View, actionListener: ActionListener) :
    AnnotatedCardViewHolder(cardContext, view, actionListener) {


    lateinit var progressBar: ProgressBar
    /**
     * Paddings are converted from dp to pixels once per holder.
     */
    val normalPadding = DisplayUtils.dpToPx(getContext(), 4f)
    val bigPadding = DisplayUtils.dpToPx(getContext(), 16f)
    override fun bindViews(i: Int, view: View) {
        super.bindViews(i, view)
        progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
    }

    override fun bindCard(card: Card?) {
        super.bindCard(card)
        // Outside PlayHistoryFragment no position reaches Integer.MAX_VALUE, so the last-item
        // padding never applies there.
        val lastPosition: Int =
            if ((fragment is PlayHistoryFragment)) (fragment as PlayHistoryFragment).getAdapter().cards.size - 1 else Integer.MAX_VALUE
        // Position 0 is matched first, so in a one-card history list the item gets the big left
        // padding, not the big right one.
        when (adapterPosition) {
            0 -> {
                itemView.setPadding(bigPadding, 0, normalPadding, 0)
            }

            lastPosition -> {
                itemView.setPadding(normalPadding, 0, bigPadding, 0)
            }

            else -> {
                itemView.setPadding(normalPadding, 0, normalPadding, 0)
            }
        }
        // The annotation is looked up by the fixed id 20079; no card or no match gives null, and
        // the bar is hidden.
        val annotation: CardAnnotation? = card?.run { CardAnnotations.findAnnotation(this, 20079) }
        // First annotation value that holds an Int
        val playback = listOf<Any?>(
            annotation?.intValue,
            annotation?.longValue,
            annotation?.stringValue,
            annotation?.doubleValue,
        ).firstOrNull { it is Int } as? Int
        // Values above 100 are capped, so 150 shows as 100; zero, negative or missing values hide
        // the bar.
        if (playback != null && playback > 0) {
            progressBar.visibility = View.VISIBLE
            progressBar.progress = if (playback < 100) playback else 100
        } else {
            progressBar.visibility = View.GONE
        }
    }
}
