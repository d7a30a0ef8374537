/*
 * Builds the EOB carrier picker as a RecyclerView from the screen's SmartScanEobCarriers list.
 * Rows go in this order: a header with the list title when a screen is present, then one row for
 * each item whose content is SmartScanEobCarriersCarrier, then a single not-listed row. Tapping a
 * carrier row opens that item. Tapping the not-listed row shows an alert built from that item's
 * message. Its positive button opens the new-expense item and its negative button goes home.
 * toolbarDecorator is passed to the adapter as its colour manager.
 */
package com.belsavik.mobilebenefits.activity

import app.ui.adapters.CarrierListAdapter
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.belsavik.mobilebenefits.nba.R
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery

class SmartScanEobCarriersActivity : ScreenActivity() {
    override fun showScreen(screen: Screen?, isRefresh: Boolean) {
        setContentView(R.layout.activity_smartscaneobcarriers)
        setToolbarTitle(screen?.title)

        openStartupScreen()

        setScreen(screen)

        val items = mutableListOf<CarrierListAdapter.CarrierItem>()

        if (screen != null) {
            items += CarrierListAdapter.CarrierItemHeader(
                ResourceQuery.getFirstList("SmartScanEobCarriers", screen).title
            )
        }

        // Carrier rows keep the list's order. An item whose content differs, for example the
        // not-listed item, is left out here.
        items += ResourceQuery.getFirstList("SmartScanEobCarriers", screen)
            .listItems
            .filter { listItem -> listItem.content == "SmartScanEobCarriersCarrier" }
            .map { listItem ->
                CarrierListAdapter.CarrierItemDefault(name = ResourceQuery.getFirstLineName(listItem)) {
                    this@SmartScanEobCarriersActivity.openListItem(listItem)
                }
            }

        // Both items are looked up once, before the rows are built. Their first line names label
        // the alert's buttons, and the new-expense item is also what the positive button opens.
        val eobCarriersCarrierNotListedNEListItem = ResourceQuery.getFirstListItem("SmartScanEobCarriersCarrierNotListedNewExpense", screen)
        val eobCarriersCarrierNotListedExitListItem = ResourceQuery.getFirstListItem("SmartScanEobCarriersCarrierNotListedExit", screen)

        // Only one not-listed row is added. If the list holds two such items, only the first gets
        // a row. If it holds none, first() throws NoSuchElementException and the adapter is never
        // set.
        items += (
            ResourceQuery.getFirstList("SmartScanEobCarriers", screen)
                .listItems
                .filter { listItem -> listItem.content == "SmartScanEobCarriersCarrierNotListed" }
                .map { listItem ->
                    CarrierListAdapter.CarrierItemNoCarrier(label = ResourceQuery.getFirstLineName(listItem)) {
                        AlertDialog.Builder(this)
                            .setTitle(listItem.listItemMessage.title)
                            .setMessage(listItem.listItemMessage.text)
                            .setPositiveButton(ResourceQuery.getFirstLineName(eobCarriersCarrierNotListedNEListItem)) { di, i ->
                                confirmNewExpense(
                                    this@SmartScanEobCarriersActivity,
                                    eobCarriersCarrierNotListedNEListItem,
                                    di,
                                    i
                                )
                            }
                            .setNegativeButton(ResourceQuery.getFirstLineName(eobCarriersCarrierNotListedExitListItem)) { di, i ->
                                exitNotListed(this@SmartScanEobCarriersActivity, di, i)
                            }
                            .show()
                    }
                }
        ).first()

        findViewById<RecyclerView>(R.id.recycler_smartscaneobcarriers).apply {
            adapter = CarrierListAdapter(colorManager = toolbarDecorator, items)
        }
    }

    /**
     * di and i are not read; AlertDialog dismisses itself when a button is pressed.
     */
    private fun confirmNewExpense(activity: SmartScanEobCarriersActivity, item: ListItem, di: DialogInterface, i: Int) {
        activity.openListItem(item)
    }

    /**
     * Leaves the flow through goToHome instead of returning to the previous screen.
     */
    private fun exitNotListed(activity: SmartScanEobCarriersActivity, di: DialogInterface, i: Int) {
        activity.goToHome()
    }
}
