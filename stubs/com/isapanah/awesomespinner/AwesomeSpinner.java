// Stand-in for the AwesomeSpinner library (com.isapanah.awesomespinner), which no registry we
// reach serves: shows its android:hint until the user picks one of the adapter's items from a list
// dialog; until then getSelectedItemPosition() is -1.
package com.isapanah.awesomespinner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AwesomeSpinner extends LinearLayout {

    public interface onSpinnerItemClickListener<T> {
        void onItemSelected(int position, T itemAtPosition);
    }

    private final TextView label, arrow;
    private ArrayAdapter<CharSequence> adapter;
    private onSpinnerItemClickListener<String> listener;
    private int selectedPosition = -1;
    private int selectedColor;

    public AwesomeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        label = new TextView(context);
        label.setText(a.getText(0));
        a.recycle();
        label.setTextSize(18);
        arrow = new TextView(context);
        arrow.setText("\u25BC");
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(arrow);
        setPadding(24, 24, 24, 24);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    new AlertDialog.Builder(getContext()).setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            select(which);
                        }
                    }).show();
                }
            }
        });
    }

    /** The int is taken as the real library takes it, but nothing is selected until a pick. */
    public void setAdapter(ArrayAdapter<CharSequence> adapter, int selection) {
        this.adapter = adapter;
    }

    public void setOnSpinnerItemClickListener(onSpinnerItemClickListener<String> listener) {
        this.listener = listener;
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    public void setHintTextColor(int color) {
        if (selectedPosition == -1) label.setTextColor(color);
    }

    public void setSelectedItemHintColor(int color) {
        selectedColor = color;
        if (selectedPosition != -1) label.setTextColor(color);
    }

    public void setDownArrowTintColor(int color) {
        arrow.setTextColor(color);
    }

    private void select(int position) {
        selectedPosition = position;
        label.setText(adapter.getItem(position));
        label.setTextColor(selectedColor);
        if (listener != null) listener.onItemSelected(position, adapter.getItem(position).toString());
    }
}
