/*
 * Handles popup menu clicks in the photo editor. Four item ids lead to an in-app purchase, a
 * two-step rating dialog, activity.shareApplicationWithoutImage or UtilsCal.moreApplication. Any
 * other id passes through the when with no action.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.content.Intent
import android.net.Uri
import android.support.v7.app.AlertDialog
import android.view.MenuItem
import android.widget.PopupMenu
import com.talneto.dualphotoframes.R
import com.talneto.dualphotoframes.Utils.Utils
import com.talneto.dualphotoframes.Utils.UtilsCal

internal class EditPhotoActivityOnCreateClosure(private val activity: EditPhotoActivity) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.removeAds -> {
                // The marker is set on the activity before purchase is called, so it is already in
                // place whatever the billing flow does next.
                activity.fromRemoveAds = "fromRemoveAds"
                activity.billingProcessor.purchase(activity, Utils.inAppProductId)
            }

            R.id.rateApp -> {
                val alertDialog = AlertDialog.Builder(activity)

                // Setting Dialog Title
                alertDialog.setTitle(activity.getString(R.string.app_name))
                alertDialog.setMessage(activity.getString(R.string.are_you_enjoying_couple_book_photo_frame_app))
                // A yes answer closes this dialog and opens a second one. Its only button hands
                // the package name to UtilsCal.RateApplication.
                alertDialog.setPositiveButton(activity.getString(R.string.yes)) { di, i ->
                    di.dismiss()
                    val alertDialogFor = AlertDialog.Builder(activity)

                    alertDialogFor.setMessage(activity.getString(R.string.thanks_for_letting_us_know))
                    alertDialogFor.setPositiveButton(activity.getString(R.string.rate_on_play_store)) { di, i ->
                        UtilsCal.RateApplication(activity.packageName, activity)
                        di.dismiss()
                    }
                    alertDialogFor.show()

                }
                // A no answer opens a chooser for an ACTION_SENDTO mailto intent with a preset
                // subject and an empty body, so only apps that handle the mailto scheme are
                // offered.
                alertDialog.setNegativeButton(activity.getString(R.string.no)) { di, i ->
                    di.dismiss()

                    val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null))
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.issue_regarding_couple_book_app))
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "")
                    activity.startActivity(Intent.createChooser(emailIntent, "Send email..."))

                }
                alertDialog.show()
            }
            R.id.shareApp -> activity.shareApplicationWithoutImage()
            R.id.moreApp -> {
                UtilsCal.moreApplication(activity)
            }
        }


        // Returns true for every item, unmatched ids included, which marks the click as consumed.
        return true
    }


}
