// Stand-in for LovelyDialog's com.yarolegovich.lovelydialog.LovelyStandardDialog, written from its
// caller ResultAdapter.showPointsDialog: show() builds and shows an androidx AlertDialog from what
// was set (a coloured top with the icon and title, the message, one coloured positive button that
// runs its listener and closes the dialog).
package com.yarolegovich.lovelydialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

public class LovelyStandardDialog {

    /**
     * Only VERTICAL exists here, while the library's ButtonLayout also has HORIZONTAL.
     */
    public enum ButtonLayout {
        VERTICAL
    }

    private final Context context;
    private int topColorRes;
    private int buttonsColorRes;
    private int iconRes;
    private int titleRes;
    private int messageRes;
    private String positiveText;
    private View.OnClickListener positiveListener;

    /**
     * The buttonLayout argument is ignored here. In the library, it sets how the dialog's buttons
     * are arranged.
     */
    public LovelyStandardDialog(Context context, ButtonLayout buttonLayout) {
        this.context = context;
    }

    public LovelyStandardDialog setTopColorRes(int colorRes) {
        topColorRes = colorRes;
        return this;
    }

    public LovelyStandardDialog setButtonsColorRes(int colorRes) {
        buttonsColorRes = colorRes;
        return this;
    }

    public LovelyStandardDialog setIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public LovelyStandardDialog setTitle(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public LovelyStandardDialog setMessage(int messageRes) {
        this.messageRes = messageRes;
        return this;
    }

    public LovelyStandardDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public Dialog show() {
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        TextView top = new TextView(context);
        top.setText(titleRes);
        top.setTextColor(Color.WHITE);
        top.setBackgroundColor(ContextCompat.getColor(context, topColorRes));
        top.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);
        top.setCompoundDrawablePadding(padding);
        top.setPadding(padding, padding, padding, padding);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCustomTitle(top)
                .setMessage(messageRes)
                .setPositiveButton(positiveText, (d, which) ->
                        positiveListener.onClick(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)))
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, buttonsColorRes));
        return dialog;
    }
}
