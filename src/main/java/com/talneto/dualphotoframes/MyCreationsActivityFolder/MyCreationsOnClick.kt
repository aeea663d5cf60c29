/*
 * Callback through which the creations list reports share and delete taps.
 */
package com.talneto.dualphotoframes.MyCreationsActivityFolder

interface MyCreationsOnClick {

    fun getPositionFromDelete(imgPath : String)
    fun getPositionFromShare(imgPath : String)

}
