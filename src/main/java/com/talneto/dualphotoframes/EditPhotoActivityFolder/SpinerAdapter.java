/*
 * Supplies the font spinner's rows from a list of font file names, each row showing a shortened
 * name drawn in its own font.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talneto.dualphotoframes.R;

import java.util.List;

public class SpinerAdapter  extends BaseAdapter {

    Activity activity;
    List fontNameList;
    public SpinerAdapter(Activity activity, List fontNameList) {
        this.activity=activity;
        this.fontNameList=fontNameList;
    }

    @Override
    public int getCount() {
        return fontNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return fontNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view= LayoutInflater.from(activity).inflate(R.layout.spinneritem,null);
        // Each name needs at least five characters, or the substring below throws.
        TextView fontype=(TextView)view.findViewById(R.id.txttype);
        // show the font file name without its first character and the extension
        fontype.setText(((String) fontNameList.get(i)).substring(1, ((String) fontNameList.get(i)).length()-4));
        // Same assets/fonts path the dialog loads from, so each row previews the font it selects.
        fontype.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/" + fontNameList.get(i)));
        return view;
    }
}
