package com.caltazo.navi.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.caltazo.carbon.common.Globals;
import com.caltazo.navi.AppStart;
import com.caltazo.navi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Nothing in the app opens the HUD test card or sets the flag the LBS demo view hangs on; this runs
 * what the code does once they are: the controller RootView hands the card to, the card's own
 * buttons, and the demo view laid over the map.
 */
@RunWith(RobolectricTestRunner.class)
public class HUDTestCardTest {

    @Test
    public void hudCardAndDemoView() throws Exception {
        Globals.LBSDemoFlag = true;
        Activity top = AppStart.startBehindLicenceCheck();
        ViewGroup root = top.findViewById(R.id.rootView);
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof LBSDemoView);

        View hud = top.findViewById(R.id.HUDTestCard);
        HUDTestController.getInstance().setNeed2Show(true);
        AppStart.settle(1);
        assertTrue(hud.isShown());
        top.findViewById(R.id.Mirror).performClick();
        assertEquals(180f, top.findViewById(R.id.hturnSymbol).getRotationX(), 0);
        top.findViewById(R.id.Mirror).performClick();
        assertEquals(0f, top.findViewById(R.id.hturnSymbol).getRotationX(), 0);
        top.findViewById(R.id.closeHUDTest).performClick();
        AppStart.settle(1);
        assertEquals(View.INVISIBLE, hud.getVisibility());
    }
}
