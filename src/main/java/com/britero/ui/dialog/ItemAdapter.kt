/*
 * Shows a fixed list of Item rows in a RecyclerView. The adapter never calls a notify method, so
 * it shows the list it was given. Each bind fills a row and sets a new click listener on it.
 */
package com.britero.ui.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.revols.uefitkit.R

/**
 * One row per device with its name and signal; a tap hands the row's position to onClick.
 */
class ItemAdapter(
    private val items: List<Item>,
    private val rssiFormat: String,
    private val onClick: (Int) -> Unit
) : RecyclerView.Adapter<ItemAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.text_view_name)
        val rssi: TextView = view.findViewById(R.id.text_view_rssi)
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_device, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text = items[position].name
        // The row's rssi is the only argument given to the rssiFormat pattern.
        holder.rssi.text = rssiFormat.format(items[position].rssi)
        // bindingAdapterPosition is read when the tap happens, so a row that has moved reports its
        // current position, and a removed row reports NO_POSITION (-1).
        holder.itemView.setOnClickListener { onClick(holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = items.size
}
