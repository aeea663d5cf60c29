/*
 * Data holder pairing a drawable resource id with its display name.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

data class MainItemsModal(
    var imageViewMain: Int,
    var imageName: String
)
