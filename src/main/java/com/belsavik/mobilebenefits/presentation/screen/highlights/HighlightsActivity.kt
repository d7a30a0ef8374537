/*
 * Shows a list of highlights as swipeable pages with a horizontal page indicator, keeping all
 * state in HighlightsViewModel. The activity only forwards page swipes, close clicks, back presses
 * and shown items to the view model, and renders what its LiveData emits. A swipe calls
 * selectIndex, and the selected-index observer moves the pager, so pager and view model stay in
 * step both ways. Closing goes through the view model: the finished state fades in the loading
 * overlay, and any event ends the activity.
 */
package com.belsavik.mobilebenefits.presentation.screen.highlights

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.viewpager2.widget.ViewPager2
import adapter.HighlightsAdapter
import adapter.IndicatorAdapter
import app.core.AnalyticsTracker
import com.belsavik.mobilebenefits.activity.BaseActivity
import com.belsavik.mobilebenefits.nba.R
import java.io.Serializable
import display.HighlightViewItem as HighlightItem

/**
 * Activity displaying Highlights in a pager with a page indicator.
 */
class HighlightsActivity : BaseActivity() {

    private lateinit var viewPager: ViewPager2
    private lateinit var rvPageIndicator: RecyclerView
    private lateinit var ibClose: ImageButton
    private lateinit var flLoading: FrameLayout
    private lateinit var clRoot: ConstraintLayout

    private lateinit var highlightsAdapter: HighlightsAdapter
    private lateinit var indicatorAdapter: IndicatorAdapter

    private val viewModel: HighlightsViewModel by viewModels()

    /**
     * Kept as a field so the same instance registered in setupViewPager can be unregistered in
     * onDestroy.
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            viewModel.selectIndex(position)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_highlights)
        AnalyticsTracker.getInstance().trackScreenKey("Highlights")

        viewPager = findViewById(R.id.viewpager_highlights)
        rvPageIndicator = findViewById(R.id.recyclerview_highlights_tabindicator)
        ibClose = findViewById(R.id.imagebutton_highlights_close)
        flLoading = findViewById(R.id.layout_highlights_loading)
        clRoot = findViewById(R.id.layout_highlights_root)

        // Closing never calls finish here; the view model decides, and the activity ends only when
        // getEvents emits.
        ibClose.setOnClickListener { viewModel.markCurrentAndFinish() }

        setupViewPager()
        setupIndicator()

        observeViewModel()
    }

    override fun onDestroy() {
        viewPager.unregisterOnPageChangeCallback(pageChangeListener)
        super.onDestroy()
    }

    /**
     * Does not call super, so the back button never closes the screen directly; it only asks the
     * view model to step back a page.
     */
    override fun onBackPressed() {
        viewModel.selectPrevious()
    }

    private fun setupViewPager() {
        // The adapter reports each shown item to the view model.
        highlightsAdapter = HighlightsAdapter(toolbarDecorator) { viewModel.onItemShown(it) }
        viewPager.setAdapter(highlightsAdapter)
        viewPager.registerOnPageChangeCallback(pageChangeListener)
    }

    private fun setupIndicator() {
        indicatorAdapter = IndicatorAdapter()
        rvPageIndicator.setAdapter(indicatorAdapter)
        rvPageIndicator.setLayoutManager(LinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
    }

    private fun observeViewModel() {
        // With a single highlight, both the close button and the page indicator are hidden.
        viewModel.getSingleHighlight().observe(this) { singleHighlight ->
            ibClose.visibility = if (singleHighlight) View.GONE else View.VISIBLE
            rvPageIndicator.visibility = if (singleHighlight) View.GONE else View.VISIBLE
        }

        viewModel.getHighlights().observe(this) { highlightsAdapter.submitList(it) }
        viewModel.getItemStates().observe(this) { indicatorAdapter.submitList(it) }
        // Moving the pager here fires onPageSelected, which calls selectIndex again with the same
        // index.
        viewModel.getSelectedIndex().observe(this) { index -> viewPager.setCurrentItem(index) }

        viewModel.getFinished().observe(this) { isFinished ->
            val transition: Transition = Fade()
            // The fade targets only flLoading for 300 ms and starts before the visibility change,
            // so that change is animated.
            TransitionManager.beginDelayedTransition(
                clRoot,
                transition.addTarget(flLoading)
                    .setDuration(300)
            )
            flLoading.visibility = if (isFinished) View.VISIBLE else View.GONE
        }

        // The event's value is ignored, so any emission finishes the activity.
        viewModel.getEvents().observe(this) {
            finish()
        }
    }

    companion object {

        fun newIntent(context: Context, highlightItems: List<HighlightItem>): Intent {
            return Intent(context, HighlightsActivity::class.java).apply {
                // The cast throws ClassCastException if the given list's runtime type is not
                // Serializable.
                putExtra("EXTRA_HIGHLIGHTS", highlightItems as Serializable)
            }
        }
    }

}
