/*
 * Robolectric tests of sign-in and the navigation drawer. Sign-in must refuse an empty PIN without
 * starting anything; a valid one stores the mobile number and PIN in AppUtils static fields and
 * shows MobileFragment with its toolbar title. From the drawer, the commission item swaps the
 * fragment in the same container, while the messages item starts FCMmessageActivity.
 */
package com.valdaro.fast.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.EditText;

import com.valdaro.fast.recharge.activity.BaseNavigationActivity;
import com.valdaro.fast.recharge.activity.FCMmessageActivity;
import com.valdaro.fast.recharge.activity.LoginActivity;
import com.valdaro.fast.recharge.fragments.MobileFragment;
import com.valdaro.fast.recharge.fragments.MyCommisionFragment;
import com.valdaro.fast.recharge.utils.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAndNavigationTest {

    @Rule
    public final ExternalResource standIn = AppTestSupport.standIn();

    @Test
    public void signInNeedsBothFieldsThenOpensMobileRecharge() {
        // An empty PIN puts an error on the PIN field and starts no activity.
        LoginActivity login = AppTestSupport.fillLogin("9000000001", "");
        assertNotNull(((EditText) login.findViewById(R.id.et_pin)).getError());
        assertNull(shadowOf(login).getNextStartedActivity());

        BaseNavigationActivity main = AppTestSupport.signIn("9000000001", "1234");
        // The credentials are kept in AppUtils static fields after sign-in.
        assertEquals("9000000001", AppUtils.RECHARGE_REQUEST_MOBILENO);
        assertEquals("1234", AppUtils.RECHARGE_REQUEST_PIN);
        // The recharge screen is the fragment placed in R.id.container.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MobileFragment);
        assertEquals("Mobile Recharge", main.getTextViewToolBarTitle().getText().toString());
    }

    @Test
    public void menuReachesCommissionAndMessages() {
        BaseNavigationActivity main = AppTestSupport.signIn("9000000009", "0000");
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);

        nav.getMenu().performIdentifierAction(R.id.nav_commission, 0);
        // Idling lets the posted fragment transaction commit before the container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyCommisionFragment);
        assertEquals("Commission", main.getTextViewToolBarTitle().getText().toString());

        nav.getMenu().performIdentifierAction(R.id.nav_messages, 0);
        // Messages opens a separate activity, so the test checks the started intent's class rather
        // than the container.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(FCMmessageActivity.class.getName(), started.getComponent().getClassName());
    }
}
