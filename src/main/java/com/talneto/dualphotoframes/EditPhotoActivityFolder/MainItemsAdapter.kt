/*
 * RecyclerView adapter that lists MainItemsModal entries, each inflated from item_main_adapter as
 * an icon resource with a caption. Binding sets the image and text, then attaches a click listener
 * to the row container. The listener hands only the bound position to OnClickMainItems, leaving
 * the caller to look the item up in its own list.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.talneto.dualphotoframes.R

import java.util.ArrayList

class MainItemsAdapter(
    var context: Context,
    var mainItemArray: ArrayList<MainItemsModal>,
    var onClickMainItems: OnClickMainItems
) : RecyclerView.Adapter<MainItemsAdapter.MyViewHolder>() {

    override fun getItemCount() = mainItemArray.size

    override fun onBindViewHolder(holder: MainItemsAdapter.MyViewHolder, position: Int) {
        val modal = mainItemArray.get(position)

        holder.img_main_items_adapter.setImageResource(modal.imageViewMain)
        holder.txt_image_name.setText(modal.imageName)
        holder.linear_container.setOnClickListener {
            onClickMainItems.getCurrentPosition(position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MainItemsAdapter.MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_main_adapter, parent, false)
        return MyViewHolder(view)
    }

    /**
     * Resolves the three child views once per holder, so rebinding a recycled row doesn't repeat
     * the findViewById lookups.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var img_main_items_adapter: ImageView = itemView.findViewById(R.id.img_main_items_adapter)
        var txt_image_name: TextView = itemView.findViewById(R.id.txt_image_name)
        var linear_container: LinearLayout = itemView.findViewById(R.id.linear_container)
    }
}
