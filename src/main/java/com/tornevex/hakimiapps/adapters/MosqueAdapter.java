/*
 * Shows a list of Mosque objects as rows with a name and a distance, switching from metres to
 * kilometres once the distance is above 1000. The number is formatted with a two-decimal pattern
 * and inserted into a string resource for the chosen unit. The static inflater is shared by all
 * instances and reset by each constructor.
 */
package com.tornevex.hakimiapps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tornevex.hakimiapps.R;
import com.tornevex.hakimiapps.models.Mosque;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MosqueAdapter extends BaseAdapter {

    private static LayoutInflater layoutInflater = null;
    private final ArrayList<Mosque> mosqueArrayList;
    private Context activity;
    private TextView txtMosqueName, txtMosqueDistance;

    public MosqueAdapter(Context context, ArrayList<Mosque> mosqueArrayList) {
        activity = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mosqueArrayList = mosqueArrayList;
    }

    @Override
    public int getCount() {
        return mosqueArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View vi, ViewGroup parent) {
        if (vi == null)
            vi = layoutInflater.inflate(R.layout.list_item_mosque, null);

        // These fields are reassigned on each call and only point at the row currently being
        // bound.
        txtMosqueName = vi.findViewById(R.id.txt_mosque_name);
        txtMosqueDistance = vi.findViewById(R.id.txt_mosque_distance);
        txtMosqueName.setText(mosqueArrayList.get(i).getName());

        // The pattern always prints two decimals and no leading zero below one, e.g. 850 gives
        // "850.00" and 0.5 gives ".50".
        DecimalFormat df = new DecimalFormat("######.00");

        // Exactly 1000 stays in the metre branch and prints "1000.00"; only larger values are
        // divided by 1000 and use the kilometre string.
        if (mosqueArrayList.get(i).getDistance() > 1000) {
            txtMosqueDistance.setText(activity.getResources().getString(R.string.title_mosque_dist_km,
                    df.format((mosqueArrayList.get(i).getDistance()) / 1000)));
        } else {
            txtMosqueDistance.setText(activity.getResources().getString(R.string.title_mosque_dist_m,
                    df.format(mosqueArrayList.get(i).getDistance())));
        }

        return vi;
    }
}
