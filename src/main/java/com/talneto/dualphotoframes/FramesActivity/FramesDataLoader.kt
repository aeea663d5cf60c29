package com.talneto.dualphotoframes.FramesActivity

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import com.talneto.dualphotoframes.EditPhotoActivityFolder.FrameAdapter
import com.talneto.dualphotoframes.EditPhotoActivityFolder.FrameModal
import com.talneto.dualphotoframes.Utils.UtilsCal
import java.io.File
import kotlinx.android.synthetic.main.activity_frames.rv_Frames

/**
 * Loads the frame list from the "Frames" node, caches it as JSON in the preferences, downloads
 * frame images that are not stored yet and, the first time, selects the first frame.
 */
class FramesDataLoader internal constructor(private val activity: FramesActivity) : Thread() {
    override fun run() {

        activity.mDatabase.database.getReference("Frames").addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                activity.frameModalArray.clear()
                for (postSnapshot in dataSnapshot.children) {
                    val post = postSnapshot.getValue(FrameModal::class.java)
                    post?.let {
                        activity.frameModalArray.add(post)
                    }
                }
                activity.editor = activity.sharedpreferences.edit()
                val json = Gson().toJson(activity.frameModalArray)
                activity.editor.putString("framearrydata", json)
                activity.editor.commit()
                // When the list was shown before the data came, it shows the new data.
                (activity.rv_Frames.adapter as? FrameAdapter)?.let {
                    it.frameArrayList.clear()
                    it.frameArrayList.addAll(activity.frameModalArray)
                    it.notifyDataSetChanged()
                }
                // Download frame images that are not cached locally yet
                for (frames in activity.frameModalArray) {
                    val localFile = File(UtilsCal.getFilePathofFrames(activity), frames.frameImage)
                    if (!localFile.exists()) {
                        activity.storage.reference.child(frames.frameImage).getFile(localFile)
                            .addOnSuccessListener { }.addOnFailureListener { }
                    }
                }
                activity.hideDialog()
                if (activity.firstTym) {
                    activity.firstTym = false
                    if (activity.frameModalArray.size > 0) {
                        activity.getFramePosition(0, activity.frameModalArray[0])
                    }
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                activity.hideDialog()
            }
        }).let { activity.valueEventListeners.add(Pair("Frames", it)) }
    }
}
