package com.talneto.dualphotoframes.EditPhotoActivityFolder

interface Callback_C {
    fun onSuccess(dataSource: String)
    fun onFailure(message: String?)
}
