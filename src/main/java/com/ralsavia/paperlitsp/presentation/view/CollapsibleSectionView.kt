/*
 * Builds a section made of a title row, a separator, an arrow button and a content area, which a
 * subclass fills from its own layout. The user shows or hides that content by tapping the title or
 * the arrow. The constructor inflates the shared frame, fills the title and content from the
 * subclass's abstract ids, and starts collapsed with the button showing. expand and collapse set
 * the content visibility and swap the arrow drawable, and on opening only they notify a registered
 * listener. setup can register the title and button with a theme manager.
 */
package com.ralsavia.paperlitsp.presentation.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.ralsavia.paperlitcore.configuration.ThemeManager
import com.ralsavia.paperlitsp.R
import com.ralsavia.paperlitsp.theme.ColorKeys
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallOpeningListener
import com.ralsavia.reader.util.ResourceUtils
import com.ralsavia.reader.view.PPTextView

/**
 * An abstract paywall view that displays a title and implements the UI behavior for
 * expanding/collapsing the view content.
 *
 */
abstract class CollapsibleSectionView constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : LinearLayout(context, attrs, defStyle) {

    /**
     * Assigned once in init from the shared frame layout; every other method assumes these are
     * already set.
     */
    private lateinit var titleView: PPTextView
    private lateinit var contentContainer: LinearLayout
    private lateinit var collapseButton: ImageView
    private lateinit var separator: View

    /**
     * Told only when the section opens; while it is null, nobody is told.
     */
    private var openingListener: PaywallOpeningListener? = null

    /**
     * Layout that a subclass supplies; it is inflated into contentContainer while the base class
     * is still being constructed.
     */
    abstract val contentLayoutId: Int

    abstract val titleId: Int

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot true places the frame's views directly under this LinearLayout so the
        // lookups below find them; each !! makes construction fail at once if an id is missing.
        inflater.inflate(R.layout.paywall_collapsible_element, this, true)
        titleView = findViewById<PPTextView>(R.id.section_title)!!
        contentContainer = findViewById<LinearLayout>(R.id.collapsible_content)!!
        collapseButton = findViewById<ImageView>(R.id.section_collapsible_button)!!
        separator = findViewById<View>(R.id.section_separator)!!

        bindTitle()
        tintCollapseButton()

        inflateContent()

        // Runs last so the section starts collapsed, with the button and separator shown and click
        // handlers attached.
        setCollapsible(true)
    }

    /**
     * The button is tinted with the base color before registration, so it has a color even when
     * themeManager is null; the title only gets registration.
     */
    open fun setup(themeManager: ThemeManager?) {
        val colorKey = ColorKeys().keyFor(R.color.primary_tint_color_1)
        if (themeManager != null) {
            themeManager.register(colorKey, titleView)
        }
        val color = ResourceUtils.getColor(context!!, R.color.primary_tint_color_1)
        collapseButton.setColorFilter(color)
        if (themeManager != null) {
            themeManager.register(colorKey, collapseButton)
        }
    }

    open fun setOpeningListener(listener: PaywallOpeningListener) {
        openingListener = listener
    }

    private fun bindTitle() {
        titleView.text = resources.getString(titleId)
    }

    private fun tintCollapseButton() {
        val color = ResourceUtils.getColor(context!!, R.color.primary_tint_color_1)
        // SRC_IN keeps the arrow's shape from its alpha but paints it in the tint color.
        collapseButton.drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    private fun inflateContent() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot false gives the content layout params from contentContainer; it is then
        // added explicitly.
        val contentView = inflater.inflate(contentLayoutId, contentContainer, false)
        contentContainer.addView(contentView)
    }

    /**
     * true shows the button and separator, hides the content and makes taps toggle; false hides
     * the button and separator, shows the content for good and clears both click listeners.
     */
    fun setCollapsible(collapsible: Boolean) {
        val buttonVisibility = if (collapsible) View.VISIBLE else View.GONE
        collapseButton.visibility = buttonVisibility
        separator.visibility = buttonVisibility

        val contentVisibility = if (collapsible) View.GONE else View.VISIBLE
        contentContainer.visibility = contentVisibility

        val onClickListener = if (collapsible) View.OnClickListener { toggle() } else null
        titleView.setOnClickListener(onClickListener)
        collapseButton.setOnClickListener(onClickListener)
    }

    fun expand() {
        contentContainer.visibility = View.VISIBLE
        updateArrow(View.VISIBLE)
        notifyOpening(View.VISIBLE)
    }

    fun collapse() {
        contentContainer.visibility = View.GONE
        updateArrow(View.GONE)
        notifyOpening(View.GONE)
    }

    /**
     * Shows the up arrow when the content is visible and the down arrow when it is hidden; it does
     * nothing while the button is GONE.
     */
    private fun updateArrow(visibility: Int) {
        if (collapseButton.visibility != View.GONE) {
            val drawableId = if (visibility == View.VISIBLE) R.drawable.section_arrow_up else R.drawable.section_arrow_down
            val arrowDrawable = resources.getDrawable(drawableId)
            collapseButton.setImageDrawable(arrowDrawable)
        }
    }

    /**
     * The content container's visibility is the only open or closed state; no separate flag is
     * kept.
     */
    private fun toggle() {
        if (contentContainer.visibility == View.VISIBLE) collapse()
        else expand()
    }

    /**
     * collapse passes GONE, so closing never reaches the listener.
     */
    private fun notifyOpening(visibility: Int) {
        if (visibility == View.VISIBLE) {
            openingListener?.onSectionOpened(this)
        }
    }
}
