/*
 * Glide request listener that forwards load outcomes to an optional ImageRequestCallback. On
 * failure it passes the exception message and returns false, so Glide still runs its own error
 * handling. On success it reports the data source name and sets the resource on the target itself
 * with a zero-duration cross-fade. It then returns true, so Glide does not set the resource a
 * second time.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.graphics.drawable.Drawable

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeTransition

class MyImageRequestListener(private val callback: ImageRequestCallback? = null) :
    RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        callback?.onFailure(e?.message)
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        callback?.onSuccess(dataSource.toString())
        target.onResourceReady(
            resource,
            DrawableCrossFadeTransition(
                0,
                false
            )
        )
        return true
    }
}
