// Stand-in for the LovelyDialog library (com.yarolegovich.lovelydialog), which no registry we
// reach serves: a dialog whose coloured top holds the icon, then title, message and the confirm
// button; with a "don't show again" id, once confirmed with its box ticked it never shows again.
package com.yarolegovich.lovelydialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LovelyInfoDialog {

    private final Context context;
    private final SharedPreferences prefs;
    private final Dialog dialog;
    private final LinearLayout top;
    private final ImageView icon;
    private final TextView title, message;
    private final CheckBox notShowAgain;
    private final Button confirm;
    private int notShowAgainId = -1;

    public LovelyInfoDialog(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("lovely_info_dialog", Context.MODE_PRIVATE);
        dialog = new Dialog(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        top = new LinearLayout(context);
        top.setPadding(32, 32, 32, 32);
        icon = new ImageView(context);
        top.addView(icon);
        title = new TextView(context);
        title.setTextSize(20);
        message = new TextView(context);
        notShowAgain = new CheckBox(context);
        notShowAgain.setText("אל תציג שוב");
        notShowAgain.setVisibility(View.GONE);
        confirm = new Button(context);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notShowAgainId != -1 && notShowAgain.isChecked()) {
                    prefs.edit().putBoolean(key(), true).apply();
                }
                dialog.dismiss();
            }
        });
        for (View view : new View[]{top, title, message, notShowAgain, confirm}) {
            content.addView(view);
        }
        title.setPadding(32, 16, 32, 16);
        message.setPadding(32, 0, 32, 16);
        dialog.setContentView(content);
    }

    public LovelyInfoDialog setTopColorRes(int colorRes) {
        top.setBackgroundColor(context.getResources().getColor(colorRes));
        return this;
    }

    public LovelyInfoDialog setIcon(int iconRes) {
        icon.setImageResource(iconRes);
        return this;
    }

    public LovelyInfoDialog setNotShowAgainOptionEnabled(int id) {
        notShowAgainId = id;
        notShowAgain.setVisibility(View.VISIBLE);
        return this;
    }

    public LovelyInfoDialog setTitle(int titleRes) {
        title.setText(titleRes);
        return this;
    }

    public LovelyInfoDialog setMessage(int messageRes) {
        message.setText(messageRes);
        return this;
    }

    public LovelyInfoDialog setConfirmButtonText(int textRes) {
        confirm.setText(textRes);
        return this;
    }

    public LovelyInfoDialog setConfirmButtonColor(int color) {
        confirm.setTextColor(color);
        return this;
    }

    public void show() {
        if (notShowAgainId == -1 || !prefs.getBoolean(key(), false)) {
            dialog.show();
        }
    }

    private String key() {
        return "not_show_again_" + notShowAgainId;
    }
}
