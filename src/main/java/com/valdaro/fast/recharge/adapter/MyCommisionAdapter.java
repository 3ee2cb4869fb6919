/*
 * Adapts a list of CommissionModel to rows of list_item_commission for a ListView. getView reuses
 * a recycled row when it is given one and fills the row's four text views from the model at that
 * position, with a label in front of three of them. The list is held by reference, so changes to
 * it appear after notifyDataSetChanged.
 */
package com.valdaro.fast.recharge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdaro.fast.recharge.R;
import com.valdaro.fast.recharge.model.CommissionModel;

import java.util.List;

/** One row per commission entry: service name, commission, surcharge and recharge type. */
public class MyCommisionAdapter extends BaseAdapter {

    private Context context;
    private List<CommissionModel> list;

    public MyCommisionAdapter(Context context, List<CommissionModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates only when no recycled row is given; every field of a reused row is overwritten
        // below, so no stale text remains.
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.list_item_commission, parent, false);
        CommissionModel model = list.get(position);
        ((TextView) view.findViewById(R.id.tv_service_name)).setText(model.getServiceName());
        ((TextView) view.findViewById(R.id.tv_commission)).setText("Commission : " + model.getCommission());
        ((TextView) view.findViewById(R.id.tv_surcharge)).setText("Surcharge : " + model.getSurCharge());
        ((TextView) view.findViewById(R.id.tv_recharge_type)).setText("Type : " + model.getRechargeType());
        return view;
    }
}
