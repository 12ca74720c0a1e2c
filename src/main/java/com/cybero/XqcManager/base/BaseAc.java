package com.cybero.XqcManager.base;

import android.app.Activity;
import android.os.Bundle;

import com.cybero.XqcManager.util.dataSave.UserMsgSF;

/**
 * Base of every screen.
 */
public class BaseAc extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved user data is reachable from any screen once one has started.
        UserMsgSF.init(this);
    }
}
