/*
 * Lists filter thumbnails in a RecyclerView, each showing its item's preview image, and on a tap
 * hands the item's filter and its position to OnClickEffect.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.talneto.dualphotoframes.R
import com.zomato.photofilters.utils.ThumbnailItem

class ThumbnailAdapter(
    var context: Activity,
    var thumbnailList: List<ThumbnailItem>,
    var onClickEffect: OnClickEffect
) : RecyclerView.Adapter<ThumbnailAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailAdapter.MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_thumbnail_item, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount() = thumbnailList.size

    override fun onBindViewHolder(holder: ThumbnailAdapter.MyViewHolder, position: Int) {
        val item = thumbnailList.get(position)
        // The thumbnail shows the item's own preview image; the filter is only passed on, not
        // applied here.
        holder.img_thumbnail.setImageBitmap(item.image)
        // Each bind sets a new listener, so a recycled holder reports its current item and not the
        // one it showed before.
        holder.img_thumbnail.setOnClickListener {
            onClickEffect.onClickEffectIn(item.filter, position)
        }
    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var img_thumbnail: ImageView = itemView.findViewById(R.id.thumbnail)
    }
}
