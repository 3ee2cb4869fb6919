/*
 * Builds mobile recharge and operator-lookup requests from the form and shows the portal's answers
 * in dialogs. The radio buttons choose the prepaid or postpaid operator list, and the selected
 * operator decides which extra button rows are shown. Every click other than the radio buttons and
 * the phonebook button needs a ten-digit number, which is filled, along with the operator or a
 * chosen circle, into an AppUtils URL template and handed to ApiTask. ApiTask fetches the URL off
 * the main thread and passes the body to showAnswer, which shows a choice list, an OTP prompt or a
 * plain message. The OTP flow takes two requests: the first saves otpUrl, the second sends it with
 * the typed OTP.
 */
package com.valdaro.fast.recharge.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valdaro.fast.recharge.R;
import com.valdaro.fast.recharge.activity.BaseNavigationActivity;
import com.valdaro.fast.recharge.utils.AppUtils;
import com.valdaro.fast.recharge.utils.ServiceHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileFragment extends BaseFragment {

    /**
     * The request code that onActivityResult checks to recognise the contact-picker result.
     */
    private static final int PICK_CONTACT = 1;

    @BindView(R.id.radioprepaid)
    RadioButton radioprepaid;
    @BindView(R.id.radiopostpaids)
    RadioButton radiopostpaids;
    @BindView(R.id.rechargegroup)
    RadioGroup rechargegroup;
    @BindView(R.id.login_mobile)
    TextInputEditText loginMobile;
    @BindView(R.id.input_email)
    TextInputLayout inputEmail;
    @BindView(R.id.spinner_recharge_operator)
    Spinner spinnerRechargeOperator;
    @BindView(R.id.amount)
    TextInputEditText amount;
    @BindView(R.id.input_amount)
    TextInputLayout inputAmount;
    @BindView(R.id.rechargebutton)
    Button rechargebutton;
    @BindView(R.id.btn_phonebook)
    Button btn_phonebook;
    @BindView(R.id.linear_mobile)
    LinearLayout linearMobile;
    @BindView(R.id.rechbtprepaidroffer)
    Button rechbtprepaidroffer;
    @BindView(R.id.rechbtprepaidplan)
    Button rechbtprepaidplan;
    @BindView(R.id.tableRowjiocheck)
    TableRow tableRowjiocheck;
    @BindView(R.id.rechbtjioname)
    Button rechbtjioname;
    @BindView(R.id.rechbtjiootp)
    Button rechbtjiootp;
    @BindView(R.id.tableRowbsnlvalidity)
    TableRow tableRowbsnlvalidity;
    @BindView(R.id.rechbtnvalidity)
    Button rechbtnvalidity;
    @BindView(R.id.rechbtbsnlprepaid)
    Button rechbtbsnlprepaid;

    private Unbinder unbinder;
    /** JIONAME_SENDOTP_URL for the number whose OTP was asked for; <otp> is filled in later. */
    private String otpUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobile, container, false);
        // Binding must come before any use of the bound fields; onDestroyView releases it so the
        // fields do not hold views that are gone.
        unbinder = ButterKnife.bind(this, view);
        spinnerRechargeOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                showOperatorRows();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Starts with the prepaid list; this also sets the spinner's adapter before
        // showOperatorRows reads the selected item.
        showOperators(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.radioprepaid, R.id.radiopostpaids, R.id.rechargebutton, R.id.btn_phonebook,
            R.id.rechbtprepaidroffer, R.id.rechbtprepaidplan, R.id.rechbtjioname, R.id.rechbtjiootp,
            R.id.rechbtnvalidity, R.id.rechbtbsnlprepaid})
    public void onClick(View view) {
        int id = view.getId();
        // The radio buttons only swap the operator list and the button visibility, so they need no
        // number.
        if (id == R.id.radioprepaid || id == R.id.radiopostpaids) {
            showOperators(radioprepaid.isChecked());
            return;
        }
        if (id == R.id.btn_phonebook) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), PICK_CONTACT);
            return;
        }
        String number = loginMobile.getText().toString().trim();
        // The number must be exactly ten digits and nothing else: "9000000001" passes, while
        // "+919000000001" or a nine-digit number shows the error and sends nothing.
        if (!number.matches("\\d{10}")) {
            inputEmail.setError(getString(R.string.enter_mobile));
            return;
        }
        inputEmail.setError(null);
        // The spinner's display text itself is put into the lookup URLs.
        String operator = spinnerRechargeOperator.getSelectedItem().toString();
        switch (id) {
            case R.id.rechargebutton:
                recharge(number);
                break;
            case R.id.rechbtprepaidroffer:
                request(false, AppUtils.ROFFER_URL.replace("<mobi>", number).replace("<optr>", operator));
                break;
            case R.id.rechbtprepaidplan:
                // The plan list needs a circle, so the request is sent only after the user picks
                // one; this template uses the <cirl> placeholder, while the BSNL ones use <cir>.
                askCircle(AppUtils.SIMPLE_PLAN_URL.replace("<optr>", operator), "<cirl>");
                break;
            case R.id.rechbtjioname:
                request(false, AppUtils.JIONAME_INFO_URL.replace("<mobi>", number));
                break;
            case R.id.rechbtjiootp:
                // Saved now and used later by askOtp; the first request is flagged so that its
                // answer opens the OTP prompt.
                otpUrl = AppUtils.JIONAME_SENDOTP_URL.replace("<mobi>", number);
                request(true, AppUtils.JIONAME_GETOTP_URL.replace("<mobi>", number));
                break;
            case R.id.rechbtnvalidity:
                askCircle(AppUtils.VALIDATECHECK_BSNL_URL.replace("<mobi>", number), "<cir>");
                break;
            case R.id.rechbtbsnlprepaid:
                askCircle(AppUtils.BSNLPREPAID_INFO_URL.replace("<mobi>", number), "<cir>");
                break;
        }
    }

    private void showOperators(boolean prepaid) {
        // The operator array here and the code array in recharge are chosen by the same radio
        // state and indexed by the same spinner position, so the two arrays must keep the same
        // length and order.
        String[] operators = getResources().getStringArray(prepaid ? R.array.prepaid_operators : R.array.postpaid_operators);
        spinnerRechargeOperator.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, operators));
        int visibility = prepaid ? View.VISIBLE : View.GONE;
        rechbtprepaidroffer.setVisibility(visibility);
        rechbtprepaidplan.setVisibility(visibility);
        // Re-runs the row check for the selected operator of the new list.
        showOperatorRows();
    }

    private void showOperatorRows() {
        String operator = spinnerRechargeOperator.getSelectedItem().toString();
        // The Jio and BSNL rows show only when the operator text is exactly "Jio" or "BSNL".
        tableRowjiocheck.setVisibility(operator.equals("Jio") ? View.VISIBLE : View.GONE);
        tableRowbsnlvalidity.setVisibility(operator.equals("BSNL") ? View.VISIBLE : View.GONE);
    }

    private void recharge(String number) {
        String amt = amount.getText().toString().trim();
        if (amt.isEmpty()) {
            inputAmount.setError(getString(R.string.enter_amount));
            return;
        }
        inputAmount.setError(null);
        String[] codes = getResources().getStringArray(radioprepaid.isChecked() ? R.array.prepaid_codes : R.array.postpaid_codes);
        // The message is space-separated: operator code, number, amount, PIN. For code C, number
        // 9000000001, amount 100 and PIN 1234 it reads "C 9000000001 100 1234" before encoding.
        String message = codes[spinnerRechargeOperator.getSelectedItemPosition()] + " " + number + " " + amt + " " + AppUtils.RECHARGE_REQUEST_PIN;
        // The signed-in mobile number goes in as it is, while the message is URL-encoded because
        // it contains spaces.
        request(false, AppUtils.RECHARGE_REQUEST_URL + AppUtils.RECHARGE_REQUEST_URL_PARAMETERS
                .replace("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                .replace("<message>", encode(message)));
    }

    private void askCircle(final String url, final String placeholder) {
        final String[] circles = getResources().getStringArray(R.array.circles);
        new AlertDialog.Builder(getActivity()).setTitle(R.string.select_circle)
                .setItems(circles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The circle name is URL-encoded, so spaces or reserved characters in it
                        // do not break the URL.
                        request(false, url.replace(placeholder, encode(circles[which])));
                    }
                }).show();
    }

    private void request(boolean askOtp, String url) {
        // The thread pool lets several requests run at once instead of queueing them on
        // AsyncTask's serial default executor.
        new ApiTask(askOtp).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /** Shows an answer: a list of offers or plans, the OTP prompt, or the message itself. */
    private void showAnswer(String answer, boolean askOtp) {
        try {
            JSONObject json = new JSONObject(answer);
            JSONArray records = json.optJSONArray("records");
            // Success requires a status of 1; any other status, or none, falls through to showing
            // the message field.
            boolean ok = json.optInt("status") == 1;
            // Checked before records, so a successful OTP request opens the prompt even if its
            // answer also carries records.
            if (ok && askOtp) {
                askOtp(json.optString("message"));
                return;
            }
            if (ok && records != null) {
                showRecords(records);
                return;
            }
            // A JSON answer that is not a usable success shows its message field, or an empty
            // string if it has none.
            answer = json.optString("message");
        } catch (JSONException e) {
            // the recharge portal answers in plain text
        }
        // Reached with the raw text when the answer is not JSON, which includes the "Error : ..."
        // text from ApiTask.
        new AlertDialog.Builder(getActivity()).setMessage(answer).setPositiveButton(R.string.ok, null).show();
    }

    private void showRecords(JSONArray records) throws JSONException {
        // amounts keeps the bare value of each row, so a pick puts only the amount, without the
        // label, into the amount field.
        final String[] amounts = new String[records.length()];
        String[] items = new String[records.length()];
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            amounts[i] = record.optString("rs");
            // A record with rs 199 becomes "Rs. 199", followed by its desc on a second line.
            items[i] = "Rs. " + amounts[i] + "\n" + record.optString("desc");
        }
        new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                amount.setText(amounts[which]);
            }
        }).show();
    }

    private void askOtp(String message) {
        final EditText otp = new EditText(getActivity());
        otp.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(getActivity()).setTitle(R.string.enter_otp).setMessage(message).setView(otp)
                .setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The typed OTP fills the <otp> placeholder of the URL saved when the OTP
                        // was requested.
                        request(false, otpUrl.replace("<otp>", encode(otp.getText().toString().trim())));
                    }
                }).show();
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the checked exception is not
     * expected; it is rethrown unchecked so callers need no try block.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a missing intent.
        if (requestCode != PICK_CONTACT || resultCode != Activity.RESULT_OK || data == null)
            return;
        Cursor cursor = getActivity().getContentResolver().query(data.getData(),
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor == null)
            return;
        if (cursor.moveToFirst()) {
            // Keeps only the digits, then the last ten of them: "+91 90000 00001" gives
            // "919000000001", and substring(2) leaves "9000000001"; a shorter number is kept
            // whole.
            String digits = cursor.getString(0).replaceAll("\\D", "");
            loginMobile.setText(digits.substring(Math.max(0, digits.length() - 10)));
        }
        cursor.close();
    }

    private class ApiTask extends AsyncTask<String, Void, String> {
        private final boolean askOtp;

        ApiTask(boolean askOtp) {
            this.askOtp = askOtp;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                return new ServiceHelper().getInfoData(urls[0]);
            } catch (IOException e) {
                // A failure comes back as text, so showAnswer shows it like any other plain reply.
                return "Error : " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The answer may arrive after the fragment has left its activity; isAdded skips the
            // dialog then, because getActivity would return null.
            if (isAdded())
                showAnswer(result, askOtp);
        }
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.mobile_recharge));
    }
}
