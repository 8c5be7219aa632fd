/*
 * Binds a list of Country objects to list rows, picking the displayed name from the device
 * language, and reports a tapped country to the manual location search activity. Rows are inflated
 * from list_item_country, and the static inflater is shared by all instances and reset by each
 * constructor.
 */
package com.tornevex.hakimiapps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tornevex.hakimiapps.R;
import com.tornevex.hakimiapps.dialogs.SearchManualLocationActivity;
import com.tornevex.hakimiapps.models.Country;

import java.util.ArrayList;
import java.util.Locale;

public class CountryAdapter extends BaseAdapter {

    private static LayoutInflater layoutInflater = null;
    private ArrayList<Country> countryArrayList;
    private Context mContext;

    public CountryAdapter(Context mContext, ArrayList<Country> countryArrayList) {
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = mContext;
        this.countryArrayList = countryArrayList;
    }

    @Override
    public int getCount() {
        return countryArrayList.size();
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
            vi = layoutInflater.inflate(R.layout.list_item_country, null);

        TextView name = vi.findViewById(R.id.tv_country_name);
        final Country currentCountry = countryArrayList.get(i);

        // Arabic, Persian and Urdu devices show the Arabic name, falling back to the default name
        // when it is null; a French device shows the French name; any other language, e.g. "de",
        // shows the default name.
        String locale = Locale.getDefault().getLanguage();
        switch (locale) {
            case "ar":
            case "fa":
            case "ur":
                if (currentCountry.getCountryNameAr() == null) {
                    name.setText(currentCountry.getCountryName());
                } else {
                    name.setText(currentCountry.getCountryNameAr());
                }
                break;
            case "fr":
                name.setText(currentCountry.getCountryNameFr());
                break;
            default:
                name.setText(currentCountry.getCountryName());
                break;
        }


        // Rebound on every call so that recycled rows report the country they now show; the
        // context must be a SearchManualLocationActivity, since the cast throws ClassCastException
        // otherwise.
        vi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((SearchManualLocationActivity) mContext).getSelectedCountry(
                        currentCountry);
            }
        });

        return vi;
    }
}
