/*
 * Holds app-wide constants and some shared mutable state: HTTP endpoint templates for the recharge
 * portal, its money-transfer service and an external offers service, SMS and chat message
 * templates, and short key strings. Each template marks a value with an angle-bracket token such
 * as <mob> or <pinno>, and nothing in this class fills those tokens in. Lists, the recharge mobile
 * number and pin, a date, a position and one wake lock sit in public static fields, so every class
 * that reads or writes them sees the same values. The methods check connectivity and take or drop
 * that single wake lock; releaseWakeLock undoes acquireWakeLock.
 */
package com.valdaro.fast.recharge.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import com.valdaro.fast.recharge.model.BankBeanGo;
import com.valdaro.fast.recharge.model.BannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Static-only holder; no instance state is declared, so every field and method is used through the
 * class name.
 */
public class AppUtils {
    /**
     * The _DMT3 templates all target the money-transfer service path and open with the agent's
     * MobileNo and PinNo tokens. Later tokens such as <validation_mobileno>, <accno>, <bnkcd> and
     * <ifsccd> describe the customer or beneficiary the call acts on.
     */
    public static final String AddBeneficiary_DMT3 = "http://www.portal.example/ReCharge/gomoneytransfer.asmx/AddBeneficiary?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&BenName=<bname>&AccountNo=<accno>&IFSC=<ifsccd>&BankCode=<bnkcd>";
    public static final String ADDOUTSTANDING_URL = "http://www.portal.example/Recharge/AndroidApi.asmx/AddOutstanding?MobileNo=<mob>&PinNo=<pin>&RequestedMoNo=<rmo>&AdvanceCommision=<adcm>&Amount=<amt>&CrDr=<cd>&Remark=<rmk>";
    public static final String ADJUSTOUTSTANDING_URL = "http://www.portal.example/Recharge/AndroidApi.asmx/OutstadingAdjustment?MobileNo=<mob>&PinNo=<pin>&ParentId=<pid>&ParentUsername=<pnm>&ChildId=<cid>&ChildUsername=<cnm>&Amount=<amt>&CrDr=<cd>&Remark=<rmk>";
    public static final String BALANCE_URL = "http://www.portal.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>";
    public static final String BANKDETAIL_URL = "http://www.portal.example/Recharge/AndroidApi.asmx/GetMyBankDetail?MobileNo=<mob>&PinNo=<pin>";
    /**
     * A folder URL ending in a slash, with no file name, so an image name has to be appended to
     * reach a file.
     */
    public static final String BANNERDOWNLOAD_URL_PARAMETERS = "http://www.portal.example/Recharge/uploadimages/";
    /**
     * Relative and host-less: it starts with a method name, which fits after RECHARGE_REQUEST_URL1
     * because that one ends in a slash.
     */
    public static final String BANNER_URL_PARAMETERS = "MobileBannerList?MobileNo=<mobileno>&PinNo=<pinnumber>";
    /**
     * Offers-service templates pass the whole inner request as one Url query value. Its fields are
     * joined by %7C, the percent-encoded pipe, so the outer query parser keeps them together as a
     * single value rather than splitting them into separate parameters.
     */
    public static final String BSNLLANDLINE_INFO_URL = "http://offers.service.example/MPLAN/Services/API.asmx/BSNL?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=BsnlLL%7Cstdcode=<stdcd>";
    public static final String BSNLPOSTPAID_INFO_URL = "http://offers.service.example/MPLAN/Services/API.asmx/BSNL?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=Bsnlpost";
    public static final String BSNLPREPAID_INFO_URL = "http://offers.service.example/MPLAN/Services/API.asmx/BSNL?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=BsnlPP%7Ccircle=<cir>";
    public static final String Banklist_DMT3 = "http://www.portal.example/ReCharge/gomoneytransfer.asmx/BankList?MobileNo=<mobile_number>&PinNo=<pinno>";
    public static final String BeneVarify_DMT3 = "http://www.portal.example/ReCharge/gomoneytransfer.asmx/BeneficiaryVerification?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&BenId=<benid>&AccountNo=<accno>&BankCode=<bnkcd>&IFSC=<ifsccd>&PinNumber=<pinno2>";
    public static final String BeneficiaryDelete_DMT3 = "http://www.portal.example/ReCharge/gomoneytransfer.asmx/DeleteBeneficiary?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&BeneficiaryId=<rid>";
    /**
     * Shared banner list; it starts empty and is neither final nor synchronized, so whoever fills
     * it decides its contents for every reader.
     */
    public static List<BannerBean> bannerlist = new ArrayList<>();
    public static final String billfetch_Api = "http://www.portal.example/ReCharge/utilityautobillpayone.asmx/BillFetch?Spkey=<opcode>&Account=<accno>&Field1=<opt1>&Field2=<opt2>";
    /**
     * Same endpoint as GETCHILD_URL_PARAMETERS, but with tokens for UserId and UserMobileNo
     * instead of leaving both blank.
     */
    public static final String CHILDTREE_URL_PARAMETERS = "http://www.portal.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=<uid>&UserMobileNo=<umob>";
    public static final String CLIENT_NAME = "ValdaRo";
    /**
     * Partial-transfer collection: compared with COLLECTIONWITHTFR_URL it adds AdvCommission and
     * PartialBalanceTransfer (<prtamt>). COLLECTION_URL has neither Flat nor partial amount and
     * uses an AdvanceCommision parameter.
     */
    public static final String COLLECTIONWITHTFRPARTIAL_URL = "http://www.portal.example/Recharge/AndroidApi.asmx/PaymentCollectionWithPartialTransfer?MobileNo=<mob>&PinNo=<pin>&ParentBankDetail=<pbnk>&ChildBankName=<cbnk>&ChildAccountNo=<cacc>&TransferId=<utr>&Paymenttype=<ptyp>&ChildId=<cid>&ChildUsername=<cnm>&AmountWithCommission=<advamt>&AdvCommission=<advcomm>&Flat=<flt>&Amounts=<amt>&PartialBalanceTransfer=<prtamt>&Remarks=<rmk>";
    public static final String COLLECTIONWITHTFR_URL = "http://www.portal.example/ReCharge/AndroidApi.asmx/PaymentCollectionWithTransfer?MobileNo=<mob>&PinNo=<pin>&ParentBankDetail=<pbnk>&ChildBankName=<cbnk>&ChildAccountNo=<cacc>&TransferId=<utr>&Paymenttype=<ptyp>&ChildId=<cid>&ChildUsername=<cnm>&AmountWithCommission=<advamt>&Flat=<flt>&Amounts=<amt>&Remarks=<rmk>";
    public static final String COLLECTION_URL = "http://www.portal.example/ReCharge/AndroidApi.asmx/PaymentCollection?MobileNo=<mob>&PinNo=<pin>&ParentBankDetail=<pbnk>&ChildBankName=<cbnk>&ChildAccountNo=<cacc>&TransferId=<utr>&Paymenttype=<ptyp>&ChildId=<cid>&ChildUsername=<cnm>&AmountWithCommission=<advamt>&AdvanceCommision=<advcomm>&Amounts=<amt>&Remarks=<rmk>";
    public static final String CREATEUSER_URL_PARAMETERS = "http://www.portal.example/ReCharge/AndroidApi.asmx/CreateUser?MobileNo=<mob>&PinNo=<pin>&ParentId=<pid>&ParentMobileNo=<pmob>&UserName=<uname>&UserMobileNo=<umob>";
    public static final String CheckStatus_DMT3 = "http://www.portal.example/ReCharge/gomoneytransfer.asmx/StatusCheck?MobileNo=<mobile_number>&PinNo=<pinno>&TransactionId=<tid>&RechargeId=<rid>";
    public static final String Check_DMR_Status = "http://www.portal.example/Recharge/MoneyTransfer.asmx/DMRGateWay?MobileNo=<mobile_number>&Pinno=<pinno>";
    public static final String DISPLAY_MESSAGE_ACTION = "com.valdaro.fast.recharge.utils.DISPLAY_MESSAGE";
    /**
     * Only the two dates are tokens; the gateway filter is fixed to All in the string.
     */
    public static final String DMRTRANSLIST_PARAMETERS = "http://www.portal.example/ReCharge/AndroidApi.asmx/DMRTransactionListByDateIdandGateWay?MobileNo=<mobile_number>&PinNo=<pinno>&StartDate=<dt1>&EndDate=<dt2>&DMRGateway=All";
    public static final String DMRVerificationCharges_PREF = "DMRVerificationChargespref";
    public static final String DOWNLOAD_IMAGE_URL = "http://push.service.example/upload/<cli>/";
    public static final String DTH_HEAVYREFRESH_URL = "http://offers.service.example/MPLAN/Services/API.asmx/DTH_Heavy?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
    public static final String DTH_INFO_URL = "http://offers.service.example/MPLAN/Services/API.asmx/DTH_CUSTOMER_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
    /**
     * Base for DTH requests; the parameter strings below begin with '?', so plain concatenation
     * gives a full query URL.
     */
    public static final String DTH_PAYMENT_REQUEST_URL = "http://www.portal.example/ReCharge/APIAndroid.aspx";
    public static final String DTH_PAYMENT_REQUEST_URL_PARAMETERS = "?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID";
    public static final String DTH_PLANCHANNEL_URL = "http://offers.service.example/MPLAN/Services/API.asmx/DTHPLANS?Url=apikey=YOUR_API_KEY%7Coperator=<optr>";
    public static final String DTH_PLANSIMPLE_URL = "http://offers.service.example/MPLAN/Services/API.asmx/DTH?Url=apikey=YOUR_API_KEY%7Coperator=<optr>";
    public static final String DTH_ROFFER_URL = "http://offers.service.example/MPLAN/Services/API.asmx/DTH_ROffer?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
    /**
     * Same as DTH_PAYMENT_REQUEST_URL_PARAMETERS plus a ServiceId token.
     */
    public static final String DTH_SCHEME_REQUEST_URL_PARAMETERS = "?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&ServiceId=<serviceid>&source=ANDROID";
    public static final String DmrCharges_DMT3 = "http://www.portal.example/ReCharge/gomoneytransfer.asmx/DMRCharges?MobileNo=<mobile_number>&PinNo=<pinno>&Amount=<amt>";
    public static final String EDITCOMMISSION_URL = "http://www.portal.example/Recharge/AndroidApi.asmx/UpdateOutstandingCommission?MobileNo=<mob>&PinNo=<pin>&CId=<cid>&AdvanceCommision=<comm>";
    public static final String ELECTRICITY_INFO_URL = "http://offers.service.example/MPLAN/Services/API.asmx/ELECTRICITY_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
    public static final String GAS_INFO_URL = "http://offers.service.example/MPLAN/Services/API.asmx/GAS_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
    /**
     * Ends with UserId and UserMobileNo present but empty, so it needs no substitution for those
     * two.
     */
    public static final String GETCHILD_URL_PARAMETERS = "http://www.portal.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=&UserMobileNo=";
    public static final String GETCOMMBYCID_URL = "http://www.portal.example/Recharge/AndroidApi.asmx/GetDownlineOutstandingList?MobileNo=<mob>&PinNo=<pin>&Cid=<cid>";
    public static final String JIONAME_GETOTP_URL = "http://offers.service.example/MPLAN/Services/API.asmx/JIO_OTP?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>";
    public static final String JIONAME_INFO_URL = "http://offers.service.example/MPLAN/Services/API.asmx/JIO_NAME_CHECK?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=jioname";
    public static final String JIONAME_SENDOTP_URL = "http://offers.service.example/MPLAN/Services/API.asmx/JIO_CHECK?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=jiocheck%7Cotp=<otp>";
    public static final String LIMIT_AMOUNT_PREF = "limitamount";
    public static final String MOB_RESEND = "mobresend";
    public static final String MYOUTSTANDINGSTATEMENT_URL = "http://www.portal.example/Recharge/AndroidApi.asmx/GetMyOutstandingStatement?MobileNo=<mob>&PinNo=<pin>&Pid=<pid>&StartDate=<sdt>&EndDate=<edt>";
    /**
     * <pinno> appears twice, for PinNo and PinNumber. String.replace swaps every occurrence, so
     * replace("<pinno>", "1234") sets both to 1234; a distinct second pin cannot be filled in
     * through this template.
     */
    public static final String MoneyTrfr_DMT3 = "http://www.portal.example/ReCharge/gomoneytransfer.asmx/MoneyTransfer?MobileNo=<mobile_number>&PinNo=<pinno>&SenderMobileNo=<validation_mobileno>&Amount=<amnt>&AccountNo=<accno>&BankCode=<bnkcd>&IFSC=<ifsccd>&PinNumber=<pinno>&RecipientId=<rcid>&Recipient_Name=<rcname>&Service=<neim>";
    public static final String NewMsg_PREFERENCE = "newmsg";
    public static final String OFFER_IMAGE_URL = "http://www.portal.example/Recharge";
    public static final String OFFER_SUBMIT_URL = "http://www.portal.example/ReCharge/AndroidApi.asmx";
    public static final String OPT_RESEND = "optresend";
    public static final String OUTSTANDINGBALANCE_URL = "http://www.portal.example/Recharge/AndroidApi.asmx/OutstadingBalance?MobileNo=<mob>&PinNo=<pin>";
    /**
     * Ends in "Cid=" with no token, so a child id must be appended, or the parameter stays blank.
     * GETCOMMBYCID_URL is the same endpoint with a <cid> token.
     */
    public static final String OUTSTANDINGDOWNLINE_URL = "http://www.portal.example/Recharge/AndroidApi.asmx/GetDownlineOutstandingList?MobileNo=<mob>&PinNo=<pin>&Cid=";
    /**
     * These three key strings are not final, so any class can reassign them, and every later read
     * sees the change.
     */
    public static String Outstanding_CID_PREF = "cidoutstanding";
    public static String Outstanding_MOB_PREF = "moboutstanding";
    public static String Outstanding_PID_PREF = "pidoutstanding";
    public static final String OUTSTANDINGSMS_PREFERENCE = "outsms";
    /**
     * SMS templates filled by token: <child>, <dt>, <amnt> and <parent> or <amt>.
     */
    public static final String OUTSTANDINGSMS_STRING = "Dear <child>, Your Oustanding Balance on Date <dt> is Rs.<amnt>. From <parent>";
    public static final String OUTSTANDINGSTATEMENT_URL = "http://www.portal.example/Recharge/AndroidApi.asmx/GetDownlineOutstandingStatement?MobileNo=<mob>&PinNo=<pin>&Cid=<cid>&StartDate=<sdt>&EndDate=<edt>";
    public static final String Operator_Api = "https://www.freecharge.in/rest/operators/mapping/v3/<mobno>";
    public static final String PAYMENTSMS_PREFERENCE = "paysms";
    /**
     * Holds both <amnt> (balance) and <amt> (payment). "<amt>" is not a substring of "<amnt>", so
     * replacing one token never touches the other, whatever the order.
     */
    public static final String PAYMENTSMS_STRING = "Dear <child>, Your Balance on Date <dt> is Rs.<amnt>. Thank you for your Payment of Rs.<amt>";
    public static final String PAYPARTIALTFR_URL_PARAMETERS = "http://www.portal.example/Recharge/AndroidApi.asmx/PaymentRequestProcessNew?MobileNo=<mob>&PinNo=<pin>&PaymentReqId=<pid>&ProcessStatus=<st>&RequestAmount=<ramt>&ApproveAmount=<appamt>&BalanceTransferAmount=<btamt>&CreatedBy=<cby>";
    public static final String PAYREQLIST_PARAMETERS = "http://www.portal.example/ReCharge/AndroidApi.asmx/ChiledPaymentRequestList?MobileNo=<mob>&PinNo=<pin>&StartDate=<dt1>&EndDate=<dt2>";
    public static final String PURCHASESMS_PREFERENCE = "pursms";
    public static final String PURCHASESMS_STRING = "Dear <child>, Your Balance on Date <dt> is Rs.<amnt>. Thank you for your Purchase of Rs.<amt>";
    /**
     * Ends in '?', while RECHARGE_REQUEST_URL_PARAMETERS has no leading '?', so concatenating the
     * two gives one well-formed query.
     */
    public static final String RECHARGE_REQUEST_URL = "http://www.portal.example/ReCharge/APIs.aspx?";
    /**
     * Start empty; these two hold the current mobile number and pin only after some class assigns
     * them.
     */
    public static String RECHARGE_REQUEST_MOBILENO = "";
    public static String RECHARGE_REQUEST_PIN = "";
    /**
     * Ends with a slash so a method path can be appended, as with BANNER_URL_PARAMETERS.
     */
    public static final String RECHARGE_REQUEST_URL1 = "http://www.portal.example/ReCharge/AndroidApi.asmx/";
    public static final String RECHARGE_REQUEST_URL_PARAMETERS = "Mob=<mobile_number>&message=<message>&source=ANDROID";
    public static final String ROFFER_URL = "http://offers.service.example/MPLAN/Services/API.asmx/ROFFER?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
    public static final String RegisterCust_DMT3 = "http://www.portal.example/ReCharge/gomoneytransfer.asmx/RegisterCustomer?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&UserName=<cname>&Address=<cadrs>&City=<ccity>&StateCode=<cstcd>&PinCode=<cpincd>";
    public static final String SERVER_URL = "http://push.service.example";
    public static final String SIMPLE_PLAN_URL = "http://offers.service.example/MPLAN/Services/API.asmx/SIMPLE?Url=apikey=YOUR_API_KEY%7Ccricle=<cirl>%7Coperator=<optr>";
    public static final String Statelist_DMT3 = "http://www.portal.example/ReCharge/gomoneytransfer.asmx/StateList?MobileNo=<mobile_number>&PinNo=<pinno>";
    public static final String TransList_DMT3 = "http://www.portal.example/ReCharge/gomoneytransfer.asmx/TransactionList?MobileNo=<mobile_number>&PinNo=<pinno>&SenderMobileno=<validation_mobileno>";
    public static final String UN_AMOUNT = "un_amt";
    public static final String UN_PREFERENCE = "un_name";
    public static final String USER_NAME_EDIT_TEXT_PREFERENCE = "username";
    public static final String UT_PREFERENCE = "ut_type";
    public static final String VALIDATECHECK_BSNL_URL = "http://offers.service.example/MPLAN/Services/API.asmx/Validity_Check?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=BsnlPP%7Ccircle=<cir>";
    public static final String VALIDATECHECK_VODAFONE_URL = "http://offers.service.example/MPLAN/Services/API.asmx/Validity_Check?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=Vodafone";
    public static final String VALIDATE_MOB_PREF = "valimob";
    public static final String ValidateCust_DMT3 = "http://www.portal.example/ReCharge/gomoneytransfer.asmx/ValidateCustomer?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>";
    public static final String VarifyIFSC_DMT3 = "http://www.portal.example/ReCharge/gomoneytransfer.asmx/VarifyIFSC?MobileNo=<mobile_number>&PinNo=<pinno>&IFSC=<ifsccd>";
    public static final String VerifyOTP_DMT3 = "http://www.portal.example/ReCharge/gomoneytransfer.asmx/VerifyOTP?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&TransactionId=<trid>&OTP=<otp>";
    /**
     * The phone parameter has a fixed 91 prefix, so <mob> has to be the number without it, or the
     * prefix is doubled.
     */
    public static final String Whatsapp_Api = "https://api.whatsapp.com/send?phone=91<mob>&text=<msg>";
    /**
     * Shared scratch values, empty string and 0 until assigned; they are not final, so any class
     * may change them.
     */
    public static String date = "";
    public static int position = 0;
    /**
     * Holds the one wake lock created by acquireWakeLock; null means none is currently held by
     * this class.
     */
    public static PowerManager.WakeLock wakeLock = null;
    public static String TAGwake = "WakeLock";
    /**
     * Shared bank list for the money-transfer screens; starts empty.
     */
    public static List<BankBeanGo> allbanklistgo = new ArrayList<>();

    /**
     * Reports whether the device currently has a usable connection. It returns false when no
     * active network exists, and also while a network is still connecting.
     */
    public static boolean isNetworkAvailable(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // must come before isConnected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Turns the screen on and keeps it at full brightness until releaseWakeLock is called,
     * replacing any lock taken earlier.
     */
    public static void acquireWakeLock(Context context) {
        // Releases the earlier lock before the field is overwritten. Otherwise the old lock would
        // stay held with nothing left referring to it, and the screen could not be let go.
        if (wakeLock != null) {
            wakeLock.release();
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps screen and keyboard lit, ACQUIRE_CAUSES_WAKEUP turns the screen on
        // at acquire time, and ON_AFTER_RELEASE restarts the user-activity timer on release, so
        // the screen stays on a little longer afterwards. Creating the lock needs the WAKE_LOCK
        // permission.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, TAGwake);
        // Acquired with no timeout, so it lasts until release is called.
        wakeLock.acquire();
    }

    /**
     * Lets the screen turn off normally again; calling it when no lock is held does nothing.
     */
    public static void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
        }
        // Cleared after release so a repeated call, or the next acquireWakeLock, does not release
        // the same lock twice.
        wakeLock = null;
    }
}
