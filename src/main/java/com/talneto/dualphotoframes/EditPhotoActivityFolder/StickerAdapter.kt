/*
 * Shows each sticker bitmap from a list as a thumbnail in a RecyclerView and passes the tapped
 * bitmap to the OnClickStickers handler. Every row uses the same thumbnail layout, and the list is
 * read at bind time, so changes to it show only after a notify call.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.talneto.dualphotoframes.R

import java.util.ArrayList

class StickerAdapter(
    var context: Activity,
    var stickerArrayList: ArrayList<StickerModal>,
    var onClickStickers: OnClickStickers
) : RecyclerView.Adapter<StickerAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerAdapter.MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_thumbnail_item, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount() = stickerArrayList.size

    override fun onBindViewHolder(holder: StickerAdapter.MyViewHolder, position: Int) {
        // A sticker without a bitmap still gets a row, shown empty, and tapping it does nothing.
        val bitmap = stickerArrayList.get(position).imageSticker
        holder.img_sticker.setImageBitmap(bitmap)
        // Each bind sets a new listener, replacing the one left on a reused holder, so a tap
        // always reports the row's current sticker.
        holder.img_sticker.setOnClickListener {
            if (bitmap != null) {
                onClickStickers.onclickStickers(bitmap)
            }
        }
    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var img_sticker: ImageView = itemView.findViewById(R.id.thumbnail)
    }
}
