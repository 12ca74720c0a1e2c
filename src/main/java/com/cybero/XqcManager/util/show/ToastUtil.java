/*
 * Shows messages either as a short toast or as a modal alert dialog. The dialog has an icon view
 * above the text and up to two buttons, and each button forwards its click to the optional
 * callback.
 */
package com.cybero.XqcManager.util.show;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A dialog with the icon, the text and the buttons; an empty label hides its button, and the
     * callback may be null.
     */
    public static void show(Context context, String msg, int icon, String left, String right
            , final DialogUtil.DialogUtilCallBack callBack) {
        ImageView iconView = new ImageView(context);
        iconView.setImageResource(icon);
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so it
        // closes only through one of its buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(iconView)
                .setMessage(msg)
                .setCancelable(false);
        if (!TextUtils.isEmpty(left)) {
            // The left label becomes the negative button and calls leftClick. AlertDialog closes
            // itself after the click whether or not a callback is set.
            builder.setNegativeButton(left, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (callBack != null) {
                        callBack.leftClick();
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(right)) {
            // The right label becomes the positive button and calls rightClick. If both labels are
            // empty, the dialog has no buttons at all.
            builder.setPositiveButton(right, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (callBack != null) {
                        callBack.rightClick();
                    }
                }
            });
        }
        // show() creates and displays the dialog at once, so the context must be able to host a
        // window, such as an Activity.
        builder.show();
    }
}
