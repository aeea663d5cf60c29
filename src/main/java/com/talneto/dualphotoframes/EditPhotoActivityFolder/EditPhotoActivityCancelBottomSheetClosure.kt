package com.talneto.dualphotoframes.EditPhotoActivityFolder

class EditPhotoActivityCancelBottomSheetClosure : Callback_C {

    override fun onSuccess(string: String) {}

    override fun onFailure(string: String?) {
    }
}
