/*
 * Runs on its own thread to attach a realtime listener to the "Stickers" node and rebuild the
 * activity's sticker list from it. Each child is cast to a string map and its "image" value is
 * checked with getImagesBitmap. A zero result calls getBitmapFromFirebase; any other result loads
 * the drawable from internal storage into a new StickerModal. The listener is kept in
 * valueEventListeners under the same key, and both callbacks interrupt the thread.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.graphics.drawable.BitmapDrawable
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import java.util.HashMap

class EditPhotoActivityAddStickersDataClosure(private val activity: EditPhotoActivity) : Thread() {

    override fun run() {

        val myRef = activity.mDatabase.database.getReference("Stickers")
        myRef.addValueEventListener(object : ValueEventListener {

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // The list is cleared on every data change, so each update rebuilds it rather than
                // appending duplicates.
                activity.stickerModalArray.clear()

                for (datas in dataSnapshot.children) {

                    val string = datas.value.toString()
                    println(string)
                    val map = datas.value as HashMap<String, String>

                    if (activity.getImagesBitmap(map["image"]!!) == 0) {

                        activity.getBitmapFromFirebase(map["image"]!!)
                    } else {
                        val stickerModal = StickerModal()
                        val bitmap =
                                (activity.getDrawableFromInternal(map["image"]!!) as BitmapDrawable).bitmap
                        stickerModal.imageSticker = bitmap
                        activity.stickerModalArray.add(stickerModal)
                    }
                }

                interrupt()
            }

            override fun onCancelled(firebaseError: DatabaseError) {

                interrupt()
            }
        }).let { activity.valueEventListeners.add(Pair("Stickers", it)) }
    }
}
