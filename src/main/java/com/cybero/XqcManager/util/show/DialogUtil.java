package com.cybero.XqcManager.util.show;

public class DialogUtil {

    /**
     * The two buttons of a prompt dialog.
     */
    public interface DialogUtilCallBack {
        void leftClick();

        void rightClick();
    }
}
