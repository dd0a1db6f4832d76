// Stand-in for the colour selector library's CustomColorPickerDialog: a dialog built in code with a
// row of colour swatches; OK reports the chosen colour, Cancel reports cancelling.
package com.mg.colorselector;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class CustomColorPickerDialog extends DialogFragment {
    public static final int[] COLORS = {Color.BLACK, 0xFF0D47A1, Color.BLUE, Color.RED, 0xFF2E7D32, 0xFF6A1B9A, 0xFF795548, Color.GRAY};

    public interface OnAmbilWarnaListener {
        void onCancel(CustomColorPickerDialog dialog);

        void onOk(CustomColorPickerDialog dialog, int color, int stroke);
    }

    private OnAmbilWarnaListener listener;
    private int color, stroke;
    private LinearLayout swatches;

    /**
     * color is the colour picked at first (always made opaque), stroke is handed back with it.
     */
    public static CustomColorPickerDialog newInstance(Context context, int color, int stroke, OnAmbilWarnaListener listener) {
        CustomColorPickerDialog dialog = new CustomColorPickerDialog();
        dialog.color = color | 0xFF000000;
        dialog.stroke = stroke;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        swatches = new LinearLayout(context);
        swatches.setOrientation(LinearLayout.VERTICAL);
        swatches.setPadding(size / 2, size / 4, size / 2, 0);
        LinearLayout row = null;
        for (final int c : COLORS) {
            if (row == null || row.getChildCount() == 4) {
                row = new LinearLayout(context);
                swatches.addView(row);
            }
            View swatch = new View(context);
            swatch.setTag(c);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 8, size / 8, size / 8, size / 8);
            row.addView(swatch, lp);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    color = c;
                    showSelection();
                }
            });
        }
        showSelection();
        return new AlertDialog.Builder(context)
                .setView(swatches)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onOk(CustomColorPickerDialog.this, color, stroke);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel(CustomColorPickerDialog.this);
                    }
                })
                .create();
    }

    private void showSelection() {
        for (int i = 0; i < COLORS.length; i++) {
            View swatch = ((LinearLayout) swatches.getChildAt(i / 4)).getChildAt(i % 4);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(COLORS[i]);
            if (COLORS[i] == color) shape.setStroke(swatch.getLayoutParams().width / 8, Color.LTGRAY);
            swatch.setBackground(shape);
        }
    }
}
