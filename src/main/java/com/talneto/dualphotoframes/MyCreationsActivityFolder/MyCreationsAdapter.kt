/*
 * Shows each saved image name from arrayList as a row thumbnail loaded from the folder filePath.
 * It forwards the row's share and delete taps to a MyCreationsOnClick listener. Share receives the
 * full file URI, while delete receives only the bare file name.
 */
package com.talneto.dualphotoframes.MyCreationsActivityFolder

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.talneto.dualphotoframes.R

import java.util.ArrayList

class MyCreationsAdapter(var context: Context, var arrayList: ArrayList<String>,
                         var myCreationsOnClick: MyCreationsOnClick, var filePath: String) :
        RecyclerView.Adapter<MyCreationsAdapter.MyViewHolder>() {


    /**
     * Passing false leaves the row unattached, because RecyclerView adds it to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val rowView = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.my_creations_items, parent, false)

        return MyViewHolder(rowView)

    }

    override fun getItemCount(): Int {

        return arrayList.size

    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {


        Glide.with(context).load("file://" + filePath + "/" + arrayList.get(position)).into(holder.imageView)

        holder.imgShare.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener receives the same file URI that Glide loads.
                myCreationsOnClick.getPositionFromShare("file://" + filePath + "/" + arrayList.get(position))
            }
        })
        holder.imgDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Unlike share, delete passes only the name, with no folder or scheme.
                myCreationsOnClick.getPositionFromDelete(arrayList.get(position))
            }
        })

    }

    /**
     * Looks up the thumbnail, share and delete views once per inflated row, so rebinding a
     * recycled row reuses them.
     */
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var imageView = view.findViewById<ImageView>(R.id.imageView)
        var imgShare = view.findViewById<ImageView>(R.id.imgShare)
        var imgDelete = view.findViewById<ImageView>(R.id.imgDelete)


    }
}
