/*
 * Callback invoked with a chosen photo filter and its list position.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

import com.zomato.photofilters.imageprocessors.Filter

interface OnClickEffect {
    fun onClickEffectIn(filter: Filter, pos: Int)
}
