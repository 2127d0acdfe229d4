/*
 * Shows a card's subcards as a fixed grid of icons, choosing the column count, side padding and
 * number of icons from how many subcards there are. bindViews must run first, because it looks up
 * the RecyclerView and attaches the adapter that bindCard later fills. On each new card, a
 * Template maps the subcard count to a Dimension and sizes the gaps from the screen width.
 * configureTemplate then applies the padding, a GridLayoutManager and a spacing decoration before
 * the trimmed subcard list is handed to the adapter. Counts that have no layout leave the grid
 * unchanged.
 */
package com.alvatix.mixed_list.view.card

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.ActionListener
import app.ads.AnnotatedCardViewHolder
import app.ads.CardAdapter
import app.ads.CardContext
import app.ads.CardListAdapter
import app.ads.DisplayUtils
import app.ads.GridSpacingItemDecoration
import app.R
import com.brarofen.em.common.proto.Card

class FixedIconGridViewHolder(
    fragment: CardContext,
    itemView: View,
    actionListener: ActionListener
) : AnnotatedCardViewHolder(fragment, itemView, actionListener) {

    /**
     * Only initRecyclerView sets this; configureTemplate reads it, so a card bound before
     * bindViews would throw for an uninitialised property.
     */
    private lateinit var mRecyclerView: RecyclerView
    /**
     * The adapter is built on first access, in initRecyclerView, and that one instance serves
     * every card this holder binds.
     */
    private val mAdapter: CardListAdapter by lazy {
        CardAdapter(fragment, itemView.context, actionListener)
    }

    override fun bindViews(position: Int, view: View) {
        initRecyclerView(view)
    }

    override fun bindCard(card: Card?) {
        // The equality check skips rebinding, and so skips reconfiguring the grid, when the same
        // card comes back.
        if (card == null || card == this.card) {
            return
        }

        super.bindCard(card)

        bindSubcards(card.subcard)
    }

    private fun bindSubcards(subcards: List<Card>?) {
        if (subcards == null) return

        // The Template is built from the full count; for example, 7 subcards resolve to SIX, so
        // only the first 6 are shown, in 3 columns.
        val template = Template(itemView.context, subcards.size)
        // With 0 to 2 or more than 8 subcards nothing is touched, so the grid keeps whatever cards
        // it showed before.
        if (!template.isValid()) {
            return
        }

        configureTemplate(template)
        mAdapter.setCards(subcards.take(template.dimension.iconCount))
    }

    private fun initRecyclerView(view: View) {
        mRecyclerView = view.findViewById<RecyclerView>(R.id.fixed_icon_grid)
        mRecyclerView.isNestedScrollingEnabled = false
        mRecyclerView.adapter = mAdapter
    }

    private fun configureTemplate(template: Template) {
        // Only the left and right padding depend on the Dimension; the top and bottom always use
        // the NORMAL size.
        mRecyclerView.setPadding(
            template.dimension.containerPadding.getPixelSize(itemView.context),
            Template.ContainerPadding.NORMAL.getPixelSize(itemView.context),
            template.dimension.containerPadding.getPixelSize(itemView.context),
            Template.ContainerPadding.NORMAL.getPixelSize(itemView.context)
        )

        mRecyclerView.layoutManager =
            GridLayoutManager(itemView.context, template.dimension.spanCount)
        val isRTL = itemView.context.resources.getBoolean(R.bool.is_right_to_left)
        mRecyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                template.dimension.spanCount,
                template.spacing,
                template.itemMargin,
                false,
                true,
                isRTL
            )
        )
    }

    class Template(context: Context, subcardCount: Int) {
        val dimension = resolveDimension(subcardCount)
        val spacing = computeSpacing(context, dimension)
        val itemMargin = DisplayUtils.dpToPx(context, 8)

        fun isValid() = dimension != Dimension.INVALID

        private fun resolveDimension(subcardCount: Int): Dimension {
            return when (subcardCount) {
                3 -> Dimension.THREE
                4 -> Dimension.FOUR
                5 -> Dimension.FIVE
                6, 7 -> Dimension.SIX
                8 -> Dimension.EIGHT
                else -> Dimension.INVALID
            }
        }

        // Spreads the width left over by the icons and the container padding evenly between the columns.
        private fun computeSpacing(context: Context, dimension: Dimension): Int {
            // INVALID has a spanCount of -1, so it returns here before the division.
            if (dimension == Dimension.INVALID) return 0
            val windowWidth = DisplayUtils.getScreenWidth(context)
            val dimensionPixelSize =
                context.resources.getDimensionPixelSize(R.dimen.fixed_icon_width)
            val emptySpace = (windowWidth - 2 * dimension.containerPadding
                .getPixelSize(context)
                    - dimension.spanCount * dimensionPixelSize)

            // This is integer division over the gaps between columns. With a 1080 px screen, 48 px
            // padding, 200 px icons and 4 columns, (1080 - 96 - 800) / 3 gives 61 px.
            val spacing = emptySpace / (dimension.spanCount - 1)
            // Icons wider than the available width give a negative gap, which is clamped to 0.
            if (spacing < 0) return 0

            return spacing
        }

        /**
         * value holds a dimension resource id, which getPixelSize resolves to pixels for the given
         * context.
         */
        enum class ContainerPadding constructor(val value: Int) {
            SMALL(R.dimen.fixed_icon_container_padding_small), NORMAL(R.dimen.fixed_icon_container_padding_normal), BIG(R.dimen.fixed_icon_container_padding_big);

            fun getPixelSize(context: Context): Int {
                return context.resources.getDimensionPixelSize(value)
            }
        }


        /**
         * iconCount is how many subcards are shown and spanCount is how many columns they fill, so
         * SIX and EIGHT each lay out two rows. The -1 values of INVALID never reach the layout,
         * because isValid filters that entry out.
         */
        enum class Dimension constructor(
            val iconCount: Int,
            val spanCount: Int,
            val containerPadding: ContainerPadding,
        ) {
            THREE(3, 3, ContainerPadding.BIG),
            FOUR(4, 4, ContainerPadding.NORMAL),
            FIVE(5, 5, ContainerPadding.SMALL),
            SIX(6, 3, ContainerPadding.BIG),
            EIGHT(8, 4, ContainerPadding.NORMAL),
            INVALID(-1, -1, ContainerPadding.NORMAL)
        }
    }
}
