package com.cybero.XqcManager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybero.XqcManager.main.activity.MainPileListAc_;

import org.junit.Test;

/**
 * The start: the launcher in its host, Robolectric, with the stand-in backend serving; prints what
 * the screen shows. Run it with the README's start command; `mvn test` leaves it out.
 */
public class AppStart extends AppTestBase {

    @Test
    public void showMainScreen() {
        MainPileListAc_ main = launch(MainPileListAc_.class, null).get();
        System.out.println("== " + main.getClass().getSimpleName() + " ==");
        print(main.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((view instanceof android.widget.Button ? "[" + ((TextView) view).getText() + "]"
                    : ((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
