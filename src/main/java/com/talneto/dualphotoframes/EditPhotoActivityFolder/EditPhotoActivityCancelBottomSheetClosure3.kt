package com.talneto.dualphotoframes.EditPhotoActivityFolder

class EditPhotoActivityCancelBottomSheetClosure3 : Callback_C {

    override fun onSuccess(string: String) {}

    override fun onFailure(string: String?) {
    }
}
