/*
 * Binds a list of City objects to list rows, showing each city's name in the device language and
 * handing a tapped city back to the search activity that hosts the list. Rows are inflated from
 * list_item_city, and the given list is used as is, so its size and order are exactly what the
 * list shows. The inflater is static and reassigned by every constructor, so all instances share
 * the one fetched most recently.
 */
package com.tornevex.hakimiapps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tornevex.hakimiapps.R;
import com.tornevex.hakimiapps.dialogs.SearchGPSLocationActivity;
import com.tornevex.hakimiapps.dialogs.SearchManualLocationActivity;
import com.tornevex.hakimiapps.models.City;

import java.util.ArrayList;
import java.util.Locale;

public class CityAdapter extends BaseAdapter {

    private static LayoutInflater layoutInflater = null;
    private ArrayList<City> filteredCityArrayList;
    private Context mContext;

    public CityAdapter(Context mContext, ArrayList<City> filteredCityArrayList) {
        layoutInflater = (LayoutInflater) mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = mContext;
        this.filteredCityArrayList = filteredCityArrayList;
    }

    @Override
    public int getCount() {
        return filteredCityArrayList.size();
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
            vi = layoutInflater.inflate(R.layout.list_item_city, null);

        TextView name = vi.findViewById(R.id.tv_city_name);
        // Final so that the click listener below can capture the city bound to this row.
        final City currentCity = filteredCityArrayList.get(i);

        // Only the language code is checked, so a Persian device ("fa") also picks the
        // Arabic-script name; when that name is null the plain name is shown instead.
        String locale = Locale.getDefault().getLanguage();
        switch (locale) {
            case "ar":
            case "fa":
            case "ur":
                if (currentCity.getNameAr() == null) {
                    name.setText(currentCity.getName());
                } else {
                    name.setText(currentCity.getNameAr());
                }
                break;
            default:
                name.setText(currentCity.getName());
                break;
        }


        // The listener is set again on every bind, so a recycled row reports the city it now
        // shows; a context that is neither search activity makes the tap do nothing.
        vi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mContext instanceof SearchManualLocationActivity)
                    ((SearchManualLocationActivity) mContext).getSelectedCity(currentCity);
                else if (mContext instanceof SearchGPSLocationActivity)
                    ((SearchGPSLocationActivity) mContext).getSelectedCity(currentCity);
            }
        });

        return vi;
    }
}
