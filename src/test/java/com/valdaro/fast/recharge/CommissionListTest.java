/*
 * Checks the commission screen against the local server that AppTestSupport starts through the
 * proxy settings. A valid sign-in must list three rows with labelled text, and a swipe refresh
 * must install a new adapter. A wrong PIN or a missing network must show a toast and leave the
 * list without an adapter. Each test signs in through the launcher, so the AppUtils fields hold
 * the credentials before the screen loads.
 */
package com.valdaro.fast.recharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valdaro.fast.recharge.activity.BaseNavigationActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommissionListTest {

    @Rule
    public final ExternalResource standIn = AppTestSupport.standIn();

    private static ListView openCommission(BaseNavigationActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_commission, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) main.findViewById(R.id.rv_Debit);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSignedInUsersRowsAndReloadsOnSwipe() throws Exception {
        BaseNavigationActivity main = AppTestSupport.signIn("9000000001", "1234");
        final ListView list = openCommission(main);
        // The load finishes on a background thread, so the test polls until an adapter appears.
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        ListAdapter adapter = list.getAdapter();
        assertEquals(3, adapter.getCount());
        // Position 2 is the third and last row; its text shows the adapter's label format.
        View row = adapter.getView(2, null, list);
        assertEquals("Vodafone Postpaid", text(row, R.id.tv_service_name));
        assertEquals("Commission : 1.00", text(row, R.id.tv_commission));
        assertEquals("Surcharge : 2.00", text(row, R.id.tv_surcharge));
        assertEquals("Type : Postpaid", text(row, R.id.tv_recharge_type));

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.mSwipeRefreshLayout);
        // SwipeRefreshLayout offers no public way to fire its listener, so the field is read by
        // reflection and the listener is called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Lets the work posted by the refresh run before the test polls for its result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Compared by identity: a refresh must set a new adapter, not only update the old one.
        AppTestSupport.waitFor(() -> list.getAdapter() != adapter);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void wrongPinOrNoNetworkToastsInsteadOfAList() throws Exception {
        final ListView list = openCommission(AppTestSupport.signIn("9000000001", "9999"));
        // The test expects PIN 9999 to be rejected, so the screen must show this toast and never
        // set an adapter.
        AppTestSupport.waitFor(() -> "No Data Found ..!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, list.getAdapter());

        BaseNavigationActivity main = AppTestSupport.signIn("9000000001", "1234");
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the screen report that no connection is available.
        shadowOf(cm).setActiveNetworkInfo(null);
        openCommission(main);
        AppTestSupport.waitFor(() -> "Internet Connection Not Available".equals(ShadowToast.getTextOfLatestToast()));
    }
}
