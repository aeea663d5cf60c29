// Stand-in for the Kotlin Android Extensions synthetic accessors of layout activity_frames (the
// compiler plugin does not run under kotlin-maven-plugin): each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_frames

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.AdView
import com.talneto.dualphotoframes.R

val Activity.toolbar: Toolbar
    get() = findViewById<Toolbar>(R.id.toolbar)!!

val Activity.rv_Frames: RecyclerView
    get() = findViewById<RecyclerView>(R.id.rv_Frames)!!

val Activity.btnNext: TextView
    get() = findViewById<TextView>(R.id.btnNext)!!

val Activity.imgBack: ImageView
    get() = findViewById<ImageView>(R.id.imgBack)!!

val Activity.adView: AdView
    get() = findViewById<AdView>(R.id.adView)!!

val Activity.imgFrame: ImageView
    get() = findViewById<ImageView>(R.id.imgFrame)!!
