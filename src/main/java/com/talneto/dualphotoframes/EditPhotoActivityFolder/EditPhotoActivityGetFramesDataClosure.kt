/*
 * Subscribes to the "Frames" node of the Firebase database. On each snapshot it rebuilds the
 * activity's frame list, caches it as JSON in shared preferences, and starts downloads for frame
 * images missing from the local frames folder. It then hides the dialog and, on the first snapshot
 * only, selects the first frame. The listener is recorded with its path in
 * activity.valueEventListeners.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import com.talneto.dualphotoframes.Utils.UtilsCal
import java.io.File

class EditPhotoActivityGetFramesDataClosure internal constructor(private val activity: EditPhotoActivity) : Thread() {
    override fun run() {


        // addValueEventListener returns at once and keeps firing, so onDataChange reruns on every
        // change under "Frames".
        activity.mDatabase.database.getReference("Frames").addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Clearing first keeps repeated snapshots from duplicating entries.
                activity.frameModalArray.clear()
                for (postSnapshot in dataSnapshot.children) {
                    val post = postSnapshot.getValue(FrameModal::class.java)
                    // Children that map to null are skipped.
                    post?.let {
                        activity.frameModalArray.add(post)
                    }
                }
                activity.editor = activity.sharedpreferences.edit()
                val gson = Gson()
                println("Frames  :: " + gson.toJson(activity.frameModalArray))
                val json = gson.toJson(activity.frameModalArray)
                activity.editor.putString("framearrydata", json)
                // commit writes synchronously on the calling thread.
                activity.editor.commit()
                // Download frame images that are not cached locally yet
                for (frames in activity.frameModalArray) {
                    // Only missing files are fetched, so an existing local file is never replaced
                    // even if the remote image changes.
                    if (!File(UtilsCal.getFilePathofFrames(activity), frames.frameImage).exists()) {
                        val storageRef = activity.storage.reference
                        val imageRef = storageRef.child(frames.frameImage)

                        val localFile = File(UtilsCal.getFilePathofFrames(activity), frames.frameImage)

                        // Downloads run asynchronously with their results ignored, so the code
                        // below proceeds before they finish.
                        imageRef.getFile(localFile).addOnSuccessListener { }.addOnFailureListener { }
                    }
                }
                activity.hideDialog()
                // The flag limits auto-selection of frame 0 to the first snapshot; an empty list
                // selects nothing and still clears the flag.
                if (activity.firstTym) {
                    activity.firstTym = false
                    if (activity.frameModalArray.size > 0) {
                        val frameModal = activity.frameModalArray[0]
                        activity.getFramePosition(0, frameModal)
                    }
                }
                interrupt()
            }

            override fun onCancelled(databaseError: DatabaseError) {
                interrupt()
                activity.hideDialog()
            }
        }).let { activity.valueEventListeners.add(Pair("Frames", it)) }
    }
}
