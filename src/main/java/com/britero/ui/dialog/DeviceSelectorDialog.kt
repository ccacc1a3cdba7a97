/*
 * Shows a non-cancelable list of discovered devices with each device's name and signal strength,
 * and reports a tapped row as an ITEM_SELECTED action event. create turns each device into a
 * parcelable Item and stores the array in the fragment arguments, so the list survives the
 * fragment being recreated. onViewCreated reads that array back and binds it to a RecyclerView.
 */
package com.britero.ui.dialog

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garnelix.device.DiscoveredDevice
import com.revols.uefitkit.R

class DeviceSelectorDialog : RxDialog() {

    companion object {
        fun create(devices: List<DiscoveredDevice>): DeviceSelectorDialog {
            return DeviceSelectorDialog()
                .also { dialog ->
                    dialog.isCancelable = false
                    // With isCancelable false, back and outside taps don't close the dialog, which
                    // leaves the view registered here as the way out.
                    dialog.cancel(R.id.cancel)
                    // A device with a null name is listed as "N/A", and its rssi is copied
                    // unchanged.
                    dialog.arguments = buildArgs(R.layout.popup_device_selector)
                        .also { args ->
                            args.putParcelableArray("items",
                                devices.map { Item(it.name ?: "N/A", it.rssi) }.toTypedArray()
                            )
                        }
                }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments or a missing array give an empty list, so the RecyclerView shows no
        // rows instead of failing.
        val items = (arguments?.getParcelableArray("items")?.map { it as Item } ?: listOf())

        view.findViewById<RecyclerView>(R.id.devices).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = ItemAdapter(items, getString(R.string.device_rssi)) {
                // The event carries this dialog's arguments and the value the adapter passes back,
                // so a listener can tell which dialog and which row fired it.
                postActionEvent(ActionEvent(Action.ITEM_SELECTED, arguments, it, this@DeviceSelectorDialog))
            }
        }
    }
}
