/*
 * Shows a dialog where the user types text, chooses its font, size, style, alignment and color,
 * then turns it into a bitmap handed to the hosting EditPhotoActivity as a sticker. onCreate binds
 * the views and registers listeners. The font spinner, the size seek bar and the shared onClick
 * switch all change the one EditText in place, so its typeface, size and color are what the add
 * button passes on. The chosen typeface is also kept in myFont so the style buttons can reapply it
 * with a new style. The color comes from a separate picker dialog built on each tap.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.talneto.dualphotoframes.R;

import java.util.Arrays;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class CustomDialogText extends Dialog implements android.view.View.OnClickListener {

    Activity activity;
    DiscreteSeekBar seekbarbrightness;
    RelativeLayout imglayout;
    ImageView imgtextcolor,acenter,alignleft,aright;
    TextView yes, llcancelbutton;
    EditText tatootext;
    ImageView textstypebold,textstypeitalik,textstypenormal,textstypebolditalik;
    Spinner fontspinner;
    Typeface myFont;
    /**
     * The activity must be an EditPhotoActivity, because the add button casts it to one; it is
     * also used for resources, assets and toasts.
     */
    public CustomDialogText(Activity a) {
        super(a);
        this.activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android refuses window features requested after
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popupdialogtext);
        // Font file names under assets/fonts; the same list backs the spinner, so a selected
        // position maps straight to a file name.
        final List fontNames = Arrays.asList(activity.getResources().getStringArray(R.array.fontcategory));


        imglayout=(RelativeLayout) findViewById(R.id.imglayout);
        yes = (TextView) findViewById(R.id.lladdtatto);
        tatootext=(EditText) findViewById(R.id.edittatoocontent);
        imgtextcolor=(ImageView) findViewById(R.id.imgcolorpicker);
        llcancelbutton=(TextView) findViewById(R.id.llcancelbutton);
        textstypebold=(ImageView) findViewById(R.id.imgtextstypebold);
        textstypeitalik=(ImageView) findViewById(R.id.imgtextstypeitalik);
        textstypebolditalik=(ImageView) findViewById(R.id.imgtextstypebolditalik);
        textstypenormal=(ImageView) findViewById(R.id.imgtextstypenormal);
        alignleft=(ImageView) findViewById(R.id.image_align_left);
        acenter = (ImageView) findViewById(R.id.image_align_center);
        aright=(ImageView) findViewById(R.id.image_align_right);
        fontspinner=(Spinner)findViewById(R.id.fontspinner);

        SpinerAdapter adapter = new SpinerAdapter(activity, fontNames);
        fontspinner.setAdapter(adapter);
        fontspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Loads the font file at the selected position and keeps it in myFont, the only
                // place myFont is set, so the style buttons reuse whichever font was picked last.
                myFont=Typeface.createFromAsset(activity.getAssets(), "fonts/"+fontNames.get(position));
                tatootext.setTypeface(myFont);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        aright.setOnClickListener(this);
        alignleft.setOnClickListener(this);
        acenter.setOnClickListener(this);
        yes.setOnClickListener(this);
        llcancelbutton.setOnClickListener(this);
        imgtextcolor.setOnClickListener(this);
        textstypebold.setOnClickListener(this);
        textstypeitalik.setOnClickListener(this);
        textstypebolditalik.setOnClickListener(this);
        textstypenormal.setOnClickListener(this);

        seekbarbrightness = (DiscreteSeekBar) findViewById(R.id.seekbarbrightness);
        // Set before the listener is attached, so this starting value does not resize the text;
        // the text keeps its layout size until the user moves the bar.
        seekbarbrightness.setProgress(25);
        seekbarbrightness.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

                // setTextSize reads the value as scaled pixels, so a progress of 25 means 25sp.
                tatootext.setTextSize(value);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
    }

    /**
     * Routes every click registered in onCreate by view id: the alignment and style cases change
     * the EditText in place, the add case renders a bitmap, and the rest open or close dialogs.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.image_align_right:

                tatootext.setGravity(Gravity.RIGHT);

                break;

            case R.id.image_align_left:

                tatootext.setGravity(Gravity.LEFT);

                break;

                case R.id.image_align_center:
                    tatootext.setGravity(Gravity.CENTER);

                    break;

            case R.id.lladdtatto:
                // Empty text shows a toast instead of adding; text made only of spaces still
                // counts as non-empty.
                if (!tatootext.getText().toString().equals("")) {
                    // The caret is hidden before rendering, and the dialog stays open afterwards,
                    // so several text stickers can be added in one session.
                    tatootext.setCursorVisible(false);
                    Bitmap textBitmap = textAsBitmap(tatootext.getText().toString(), tatootext.getTextSize(), tatootext.getCurrentTextColor(),tatootext.getTypeface());

                    ((EditPhotoActivity) activity).addStickerView(textBitmap);

                } else {
                    Toast.makeText(activity, "Please write text", Toast.LENGTH_SHORT).show();
                }


                break;
            case R.id.llcancelbutton:
                dismiss();
                break;
            case R.id.imgcolorpicker:
                openDialog();
                break;
            case R.id.imgtextstypebold:
                // Each style button reapplies myFont with a new style, so switching style keeps
                // the spinner's font.
                tatootext.setTypeface(myFont,Typeface.BOLD);
                break;
            case R.id.imgtextstypeitalik:
                tatootext.setTypeface(myFont,Typeface.ITALIC);
                break;
            case R.id.imgtextstypebolditalik:
                tatootext.setTypeface(myFont,Typeface.BOLD_ITALIC);
                break;
            case R.id.imgtextstypenormal:
                tatootext.setTypeface(myFont,Typeface.NORMAL);
                break;
            default:
                break;
        }
    }

    /**
     * Opens a color picker that starts at white; only the ok button applies a color, because the
     * live-selection and cancel callbacks do nothing.
     */
    private void openDialog() {
        ColorPickerDialogBuilder
                .with(activity)
                .setTitle("Choose color")
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)

                .setOnColorSelectedListener(new OnColorSelectedListener() {

                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        setEditextColor(selectedColor);

                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();

    }

    private void setEditextColor(int selectedColor) {
        tatootext.setTextColor(selectedColor);

    }

    /**
     * The bitmap is drawn from the imglayout container: an ARGB_8888 bitmap twice the container's
     * width and height is allocated and the container draws itself into it at its own scale. The
     * container must already be laid out, since a zero width or height makes createBitmap throw.
     */
    private Bitmap textAsBitmap(String text, float textSize, int textColor,Typeface typeface) {


        Bitmap bitmap = Bitmap.createBitmap(imglayout.getWidth() * 2, imglayout.getHeight() * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        imglayout.draw(canvas);
        return bitmap;


    }
}
