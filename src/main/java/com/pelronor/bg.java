/*
 * Builds the alert dialog but does not show it. The message sits above one horizontal row of
 * buttons, and the index handed to the cw.a listener is the button's position in the param's
 * button list.
 */
package com.pelronor;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelronor.hybird.md.engine.entity.UIAlertParam;

/**
 * Builds an alert dialog: title, message and one button per entry; pressing button i calls
 * the listener with i.
 */
public class bg {

    private final UIAlertParam param;
    private final Context context;
    private final cw.a listener;

    public bg(UIAlertParam param, Context context, cw.a listener) {
        this.param = param;
        this.context = context;
        this.listener = listener;
    }

    public Dialog a() {
        Dialog dialog = new Dialog(context);
        dialog.setTitle(param.title);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp of padding in device px: at density 2.0 this is 32 px.
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        TextView msg = new TextView(context);
        msg.setText(param.msg);
        content.addView(msg);
        LinearLayout buttons = new LinearLayout(context);
        for (int index = 0; index < param.buttons.size(); index++) {
            // Each click handler keeps its own copy of the index, because the changing loop
            // variable cannot be captured.
            final int event = index;
            Button button = new Button(context);
            button.setText(param.buttons.get(index));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the listener is called; nothing here dismisses the dialog.
                    listener.a(event);
                }
            });
            // Width 0 with weight 1 splits the row evenly, so three buttons each take a third.
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        content.addView(buttons);
        dialog.setContentView(content);
        return dialog;
    }
}
