/*
 * Shows the user's commission list in a ListView, loaded with a background AsyncTask. onCreateView
 * builds a request URL from the AppUtils mobile number and PIN fields and, when a network is
 * available, starts the task. The task fetches JSON through ServiceHelper, turns each "Data" entry
 * into a CommissionModel and fills commissionArrayList; onPostExecute then hands that list to a
 * new MyCommisionAdapter on the UI thread. Swipe-to-refresh reruns the same task. The progress
 * dialog and commissionArrayList are shared between the fragment and every task run.
 */
package com.valdaro.fast.recharge.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;

import com.valdaro.fast.recharge.R;
import com.valdaro.fast.recharge.activity.BaseNavigationActivity;
import com.valdaro.fast.recharge.adapter.MyCommisionAdapter;
import com.valdaro.fast.recharge.model.CommissionModel;
import com.valdaro.fast.recharge.utils.AppUtils;
import com.valdaro.fast.recharge.utils.ServiceHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommisionFragment extends BaseFragment {

    String TAG = "DebitlistFragment";
    /**
     * These fields are written by the background thread on each loop pass and hold only the last
     * entry's values once the task ends.
     */
    String status, surcharge, commision, servicename, RechargeType;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    ListView mListView;
    List<CommissionModel> commissionArrayList;
    MyCommisionAdapter commissionAdapter;
    CommissionModel commissionModel;
    private String commission_url;
    ProgressDialog progressDialog;

    @BindView(R.id.pager)
    ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mycommision, container, false);
        AppUtils.position = 15;
        initComponent(view);
        // The dialog must exist before any task starts, because onPreExecute shows it. It is not
        // cancellable, so the user waits until onPostExecute dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        // The URL is built once per view creation, so a refresh reuses the mobile number and PIN
        // read at this point.
        commission_url = "http://www.rechargeportal.example/ReCharge/AndroidApi.asmx/CommissionList?MobileNo="
                + AppUtils.RECHARGE_REQUEST_MOBILENO
                + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN;
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();

        } else {
            GetCommisionList commissionTask = new GetCommisionList();
            // The thread-pool executor lets several task runs proceed at once where the API offers
            // it; older platforms fall back to execute().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                commissionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                commissionTask.execute();
        }
        return view;
    }

    private void initComponent(View v) {
        // The list starts empty so it exists before the first task run; each run replaces it with
        // a new one.
        commissionArrayList = new ArrayList<>();
        mListView = (ListView) v.findViewById(R.id.rv_Debit);
        swiperefresh(v);
    }

    private void swiperefresh(View v) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.mSwipeRefreshLayout);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override

            public void onRefresh() {
                // The refresh spinner is hidden as soon as the 100 ms delay ends, before loading
                // starts, and the progress dialog then marks the load.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (!AppUtils.isNetworkAvailable(getActivity())) {
                            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                        } else {
                            GetCommisionList commissionTask = new GetCommisionList();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                commissionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            else
                                commissionTask.execute();
                        }

                    }
                }, 100);
            }
        });
        // Both arguments are the same colour, so the spinner uses a single colour.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,
                R.color.colorPrimaryDark
        );
    }

    /**
     * An AsyncTask instance runs only once, so each load creates a new GetCommisionList.
     */
    private class GetCommisionList extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            ServiceHelper serviceHelper = new ServiceHelper();
            // A fresh list per run means a refresh replaces rows rather than appending to them. A
            // failed request leaves the list empty, while a failure midway keeps the rows added
            // before it: with three entries where the third is not an object, two rows survive.
            commissionArrayList=new ArrayList<>();

            try {
                String jsondata = serviceHelper.getInfoData(commission_url);

                Log.d("JSON DATA", jsondata);
                Log.e("JSON DATA", jsondata);
                JSONObject jsonObj = new JSONObject(jsondata);

                // getString and getJSONArray throw when "Status", "Message" or "Data" is missing,
                // which skips the loop and leaves the list empty.
                status = jsonObj.getString("Status");
                String message = jsonObj.getString("Message");
                Log.e(TAG, "status : " + status);
                Log.e(TAG, "message : " + message);



                JSONArray jsonArray = jsonObj.getJSONArray("Data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);


                    // optString yields an empty string for an absent key, so an entry missing
                    // Commission still produces a row.
                    servicename = jsonObject.optString("ServiceName");
                    commision = jsonObject.optString("Commission");
                    surcharge = jsonObject.optString("SurCharge");
                    RechargeType = jsonObject.optString("RechargeType");



                    commissionModel = new CommissionModel();
                    commissionModel.setServiceName(servicename);
                    commissionModel.setCommission(commision);
                    commissionModel.setSurCharge(surcharge);
                     commissionModel.setRechargeType(RechargeType);
                    commissionArrayList.add(commissionModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();


            // An empty result shows a toast and leaves any adapter from an earlier load on the
            // list.
            if (commissionArrayList.size() <= 0) {
                Toast.makeText(getActivity(), "No Data Found ..!", Toast.LENGTH_LONG).show();
            } else {
                progressDialog.dismiss();
                // A new adapter is built on each successful load rather than updating the old one.
                commissionAdapter = new MyCommisionAdapter(getActivity(), commissionArrayList);
                mListView.setAdapter(commissionAdapter);
                commissionAdapter.notifyDataSetChanged();
            }
        }

    }
    /**
     * The host activity must be a BaseNavigationActivity. This sets the commission title and hides
     * both tab bars that activity exposes.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity)getActivity()).getTextViewToolBarTitle().setText(getString(R.string.commission));
        ((BaseNavigationActivity)getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity)getActivity()).getTabs1().setVisibility(View.GONE);

    }

}
