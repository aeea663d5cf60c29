/*
 * On a background thread, fetches the sticker stored at "Stickers/" plus src from Firebase
 * Storage, decodes it and appends it as a StickerModal to the activity's sticker list. Failures
 * add nothing.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.graphics.BitmapFactory
import com.google.firebase.storage.FirebaseStorage

class EditPhotoActivityGetBitmapFromFirebaseClosure internal constructor(private val activity: EditPhotoActivity, private val src: String) : Thread() {

    override fun run() {

        activity.storageRef = FirebaseStorage.getInstance().reference
        val filePath = activity.storageRef.child("Stickers/" + src)
        // A download above 640 000 bytes fails and goes to the empty failure listener.
        filePath.getBytes(640 * 1000)
                .addOnSuccessListener { bytes ->
                    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes!!.size)
                    val stickerModal = StickerModal()
                    stickerModal.imageSticker = bitmap
                    activity.stickerModalArray.add(stickerModal)

                    // Sets the interrupt flag on this thread object.
                    interrupt()

                }.addOnFailureListener { }
    }
}
