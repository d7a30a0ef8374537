/*
 * Runs a highlights carousel whose list comes from saved state, with a selected index that moves
 * through it and a combined live list that flags which position is selected. When the user leaves
 * or finishes a highlight, its URL is cleared and queued on an unbounded channel. A coroutine
 * started at construction drains that queue: it runs each URL through a bot-protection check and,
 * unless the check reports bot traffic, posts an empty request to it. Finishing closes the channel
 * and sets the finished flag, and an event is emitted once the queue has drained or failed.
 */
package com.belsavik.mobilebenefits.presentation.screen.highlights

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import chart.ChartCallbackParams
import com.belsavik.mobilebenefits.webservice.ResultCallback
import com.belsavik.mobilebenefits.webservice.RestRequestTask
import com.belsavik.mobilebenefits.webservice.ServiceResult
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult
import app.format.DistilChecks
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import livedata.CombinedLiveData
import event.SingleLiveEvent
import display.HighlightViewItem as Highlight
import model.ItemState
import app.core.DistilProtection

class HighlightsViewModel(
    savedStateHandle: SavedStateHandle,
    private val context: Context
) : ViewModel() {

    private val highlights = savedStateHandle.getLiveData<List<Highlight>>(EXTRA_HIGHLIGHTS)
    /**
     * Unlimited capacity means trySend in markViewed is never refused for lack of room while an
     * earlier request is still pending.
     */
    private val viewedUrls = Channel<String>(Channel.UNLIMITED)
    private val selectedIndex = MutableLiveData(0)
    private val finished = MutableLiveData<Boolean>()

    private val events = SingleLiveEvent<Any>()
    fun getEvents(): LiveData<Any> = events

    fun getHighlights(): LiveData<List<Highlight>> = highlights

    fun getSelectedIndex(): LiveData<Int> = selectedIndex

    /**
     * For highlights [a, b, c] with selected index 1, this yields states (0,false), (1,true),
     * (2,false). It yields an empty list until both sources hold values of the expected types.
     */
    private val itemStates = CombinedLiveData<List<ItemState>>(
        getHighlights(),
        getSelectedIndex()
    ) { data ->
        val hs = data[0] as? List<Highlight> ?: return@CombinedLiveData emptyList()
        val si = data[1] as? Int ?: return@CombinedLiveData emptyList()
        hs.mapIndexed { index, _ ->
            ItemState(index, index == si)
        }
    }

    fun getItemStates(): LiveData<List<ItemState>> = itemStates

    fun getFinished(): LiveData<Boolean> = finished

    init {
        // Each URL is handled only after the previous one completes, because markAsViewed suspends
        // until its callback resumes.
        viewModelScope.launch {
            viewedUrls
                .consumeAsFlow()
                .catch { events.value = Any() }
                .collect { markAsViewed(it) }
            // Reached once finish has closed the channel and every queued URL has been processed,
            // or after the catch block has run.
            events.value = Any()
        }
    }

    private val isSingleHighlight = highlights.map { it.size == 1 }
    fun getSingleHighlight() = isSingleHighlight

    fun selectPrevious() {
        val currentIndex = selectedIndex.value ?: 0
        // At index 0 nothing changes, and going back never marks anything as viewed.
        if (currentIndex > 0) {
            selectedIndex.value = currentIndex - 1
        }
    }

    fun markCurrentAndFinish() {
        val index = getSelectedIndex().value ?: return
        val highlight = getHighlights().value?.get(index) ?: return
        markViewed(highlight)
        finish()
    }

    fun onItemShown(item: Highlight) {
        if (item.isFinal) {
            markViewed(item)
            finish()
        } else {
            // A non-final item only advances by one, and selectIndex marks the item being left.
            val currentIndex = selectedIndex.value ?: 0
            val nextIndex = currentIndex + 1
            selectIndex(nextIndex)
        }
    }

    fun selectIndex(index: Int) {
        // Moving to index 0 marks nothing. Any other move marks the current highlight first, so
        // going from 2 to 3 marks highlight 2.
        if (index > 0) {
            val currentIndex = getSelectedIndex().value ?: return
            if (currentIndex == index) {
                // Index unchanged, nothing to do
                return
            }
            val highlight = getHighlights().value?.get(currentIndex) ?: return
            markViewed(highlight)
        }
        selectedIndex.value = index
    }

    private fun finish() {
        viewedUrls.close()
        finished.value = true
    }

    /**
     * Nulling the url makes marking one-shot, so each item's URL is queued at most once. Once the
     * channel is closed, trySend reports failure instead of throwing.
     */
    private fun markViewed(item: Highlight) {
        val url = item.url ?: return
        item.url = null
        viewedUrls.trySend(url)
    }

    private suspend fun markAsViewed(url: String) {
        // Every path resumes exactly once: bot traffic resumes without a request, and otherwise
        // any request outcome, even a null result, resumes.
        suspendCoroutine<Any> { cont ->
            val callback = object : DistilChecks.ProxyCallback {
                override fun onResult(params: ChartCallbackParams, deviceToken: String, isBotTraffic: Boolean) {
                    if (isBotTraffic) {
                        cont.resume(Any())
                    } else {
                        val resultCallback = object : ResultCallback<ConsumerLoginResult> {
                            override fun onCallback(result: ServiceResult<ConsumerLoginResult>?) {
                                cont.resume(Any())
                            }
                        }
                        RestRequestTask.postEmpty(url, ConsumerLoginResult::class.java, true,
                            resultCallback, deviceToken, params)
                    }
                }
            }
            DistilChecks.checkProxyProtection(context, DistilProtection.fromContext(context), url, callback)
        }
    }

    companion object {
        const val EXTRA_HIGHLIGHTS = "EXTRA_HIGHLIGHTS"
    }
}
