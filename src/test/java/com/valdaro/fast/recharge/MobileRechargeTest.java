/*
 * Robolectric tests of the mobile recharge screen that opens after sign-in (AppTestSupport.signIn,
 * a fresh sign-in in each test). The recharge helper fills the number and amount, clicks the
 * recharge button and returns the answer text from AppTestSupport.answerTo. The other tests check
 * that the prepaid and postpaid radio buttons switch the operator list and rows, that a picked
 * contact fills the number field, and that input validation and the portal's refusals behave as
 * shown.
 */
package com.valdaro.fast.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.valdaro.fast.recharge.activity.BaseNavigationActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MobileRechargeTest {

    @Rule
    public final ExternalResource standIn = AppTestSupport.standIn();

    /**
     * The same two fields are set on every call, so a later call replaces the earlier number and
     * amount.
     */
    private static String recharge(BaseNavigationActivity main, String number, String amount) throws Exception {
        ((EditText) main.findViewById(R.id.login_mobile)).setText(number);
        ((EditText) main.findViewById(R.id.amount)).setText(amount);
        return AppTestSupport.answerTo(main.findViewById(R.id.rechargebutton));
    }

    @Test
    public void twoRechargesGetTheirOwnTransactionsAndLowerTheBalance() throws Exception {
        BaseNavigationActivity main = AppTestSupport.signIn("9000000001", "1234");
        String first = recharge(main, "9876543210", "10");
        String second = recharge(main, "9876543210", "20");
        // Captures the transaction id and the balance, e.g. "Success: … TxnId: 12. Balance:
        // Rs.490.00" gives groups "12" and "490.00".
        Pattern answer = Pattern.compile("Success: .*TxnId: (\\d+)\\. Balance: Rs\\.([\\d.]+)");
        Matcher a = answer.matcher(first), b = answer.matcher(second);
        assertTrue(first, a.matches());
        assertTrue(second, b.matches());
        // Each recharge must get its own transaction id.
        assertTrue(!a.group(1).equals(b.group(1)));
        // 490.00 after 10 and 470.00 after 20 imply a starting balance of 500.00 for this account,
        // and show the balance carries over from one call to the next.
        assertEquals("490.00", a.group(2));
        assertEquals("470.00", b.group(2));
    }

    @Test
    public void prepaidAndPostpaidSwitchOperatorsAndRows() {
        BaseNavigationActivity main = AppTestSupport.signIn("9000000001", "1234");
        Spinner operators = (Spinner) main.findViewById(R.id.spinner_recharge_operator);
        // Choosing postpaid switches the spinner to the postpaid list and hides the offer and plan
        // buttons, which only apply to prepaid.
        AppTestSupport.click(main.findViewById(R.id.radiopostpaids));
        assertEquals("Airtel Postpaid", operators.getSelectedItem());
        assertEquals(View.GONE, main.findViewById(R.id.rechbtprepaidroffer).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rechbtprepaidplan).getVisibility());

        AppTestSupport.click(main.findViewById(R.id.radioprepaid));
        assertEquals("Airtel", operators.getSelectedItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rechbtprepaidroffer).getVisibility());
        // Spinner selection listeners run from the main looper, so each setSelection is followed
        // by idle(); index 3 shows one check row and hides the validity row, and index 1 does the
        // reverse.
        operators.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tableRowjiocheck).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tableRowbsnlvalidity).getVisibility());
        operators.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.tableRowjiocheck).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tableRowbsnlvalidity).getVisibility());
    }

    @Test
    public void pickedContactFillsTheLastTenDigits() {
        BaseNavigationActivity main = AppTestSupport.signIn("9000000001", "1234");
        AppTestSupport.click(main.findViewById(R.id.btn_phonebook));
        // The phonebook button must start an ACTION_PICK activity for result; the test answers it
        // itself.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());

        Uri contact = Uri.parse("content://com.android.contacts/data/7");
        // A one-row cursor with the column data1 holding a formatted number, returned by the
        // shadow resolver for the picked Uri.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList("data1"));
        cursor.setResults(new Object[][]{{"+91 98765-43210"}});
        shadowOf(main.getContentResolver()).setCursor(contact, cursor);
        // Delivers RESULT_OK with the contact Uri to the activity's result handling.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(contact));
        // "+91 98765-43210" keeps its digits "919876543210", and the last ten give "9876543210",
        // dropping the country code.
        assertEquals("9876543210", ((EditText) main.findViewById(R.id.login_mobile)).getText().toString());
    }

    @Test
    public void badInputIsStoppedAndThePortalRefusesWrongPinOrLowBalance() throws Exception {
        // A second account, whose balance the later refusal shows as Rs.50.00.
        BaseNavigationActivity main = AppTestSupport.signIn("9000000002", "4321");
        ((EditText) main.findViewById(R.id.login_mobile)).setText("98765");
        // A five-digit number is refused with an error on the input_email layout.
        AppTestSupport.click(main.findViewById(R.id.rechargebutton));
        assertNotNull(((TextInputLayout) main.findViewById(R.id.input_email)).getError());
        ((EditText) main.findViewById(R.id.login_mobile)).setText("9876543210");
        // A valid number with an empty amount is refused with an error on input_amount.
        AppTestSupport.click(main.findViewById(R.id.rechargebutton));
        assertNotNull(((TextInputLayout) main.findViewById(R.id.input_amount)).getError());
        // The sleep and idle give any background work time to post a dialog; none must appear, so
        // validation stops the recharge before anything else happens.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // 60 is more than the balance of 50, so the refusal quotes both amounts with two decimals.
        assertEquals("Failed: insufficient balance Rs.50.00 for Rs.60.00", recharge(main, "9876543210", "60"));
        // Sign-in accepts the wrong PIN 1111; only the recharge answer refuses it.
        main = AppTestSupport.signIn("9000000002", "1111");
        assertEquals("Failed: invalid PIN", recharge(main, "9876543210", "10"));
    }
}
