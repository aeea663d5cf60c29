/*
 * RecyclerView adapter that shows one thumbnail per FrameModal and reports taps through
 * OnClickFrame. For each row it picks an image source, and Glide loads it with a loading
 * placeholder and full disk caching. A drawable bundled in the app whose name matches the frame
 * file name without its extension wins. Failing that, it uses a file of that name in the frames
 * folder from UtilsCal. Otherwise it uses a remote URL when the connectivity check passes.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.app.Activity
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.talneto.dualphotoframes.R
import com.talneto.dualphotoframes.Utils.UtilsCal

import java.io.File
import java.util.ArrayList


class FrameAdapter(
    var context: Activity,
    var frameArrayList: ArrayList<FrameModal>,
    var onClickFrame: OnClickFrame
) : RecyclerView.Adapter<FrameAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FrameAdapter.MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_thumbnail_item, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount() = frameArrayList.size

    override fun onBindViewHolder(holder: FrameAdapter.MyViewHolder, position: Int) {
        val frameModal = frameArrayList.get(position)

        val options = RequestOptions()
            .placeholder(R.drawable.loading)
            .diskCacheStrategy(DiskCacheStrategy.ALL)

        // Stays empty when there is no local file and the connectivity check fails.
        var url: String = ""

        // Prefer the locally stored frame, otherwise the remote copy when online
        val file = File(UtilsCal.getFilePathofFrames(context), frameModal.frameImage)
        if (file.exists())
            url = file.absolutePath
        else if (UtilsCal.CheckInternetConectivityandShowToast(context))
            url =
                "https://firebasestorage.googleapis.com/v0/b/frames-bucket.example/o/" + frameModal.frameImage + "?alt=media"

        // getIdentifier returns 0 when no drawable has that name, so only then is the file path or
        // URL used; for example "frame1.png" looks up drawable "frame1".
        if (getImagesBitmap(frameModal.frameImage) == 0) {
            // An empty url is passed to Glide as null rather than as an empty string.
            Glide.with(context).load(if (TextUtils.isEmpty(url)) null else url).apply(options).into(holder.img_main_items_adapter)
        } else {
            println("frameModal.frameImage  :::  " + frameModal.frameImage)
            Glide.with(context).load(getDrawableFromInternal(frameModal.frameImage)).apply(options)
                .into(holder.img_main_items_adapter)
        }

        // The listener captures the position and model as they were at bind time.
        holder.img_main_items_adapter.setOnClickListener {
            onClickFrame.getFramePosition(position, frameModal)
        }
    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var img_main_items_adapter: ImageView = itemView.findViewById(R.id.thumbnail)
    }

    /**
     * Returns the drawable resource id named after the text before the first dot, or 0 when none
     * exists; the name is expected to contain a dot.
     */
    private fun getImagesBitmap(image: String): Int {
        val dotIndex = image.indexOf(".")
        val image_name = image.substring(0, dotIndex)
        val img_id = context.resources
            .getIdentifier(image_name, "drawable", context.packageName)
        return img_id
    }

    /**
     * Repeats the same name-to-id lookup and loads the Drawable; it is reached only after
     * getImagesBitmap returned a nonzero id for the same name.
     */
    private fun getDrawableFromInternal(image: String): Drawable {
        val dotIndex = image.indexOf(".")
        val image_name = image.substring(0, dotIndex)
        val img_id = context.resources
            .getIdentifier(image_name, "drawable", context.packageName)
        val d: Drawable = context.resources.getDrawable(img_id)
        return d
    }
}
