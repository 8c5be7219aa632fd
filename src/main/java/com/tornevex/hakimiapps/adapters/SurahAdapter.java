/*
 * Lists the surahs of the Quran, each row showing a name, an Arabic name, a number, a verse count
 * and a short info text. The info text and whether the plain name is shown depend on one language:
 * the one saved in preferences if it is set, otherwise the device language. Arabic, Persian and
 * Urdu use the Arabic info and hide the plain name.
 */
package com.tornevex.hakimiapps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tornevex.hakimiapps.R;
import com.tornevex.hakimiapps.models.quran.Surah;
import com.tornevex.hakimiapps.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.Locale;

public class SurahAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private final ArrayList<Surah> data;
    private PreferencesManager preferencesManager;

    public SurahAdapter(Context context, ArrayList<Surah> data) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.preferencesManager = new PreferencesManager(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Passing parent with attach set to false lets the row take its layout params from the
            // list without adding it, since the ListView adds the row itself.
            convertView = inflater.inflate(R.layout.list_item_quran_surah, parent, false);
        }
        TextView tv_surahName = convertView.findViewById(R.id.tv_surah_name);
        TextView tv_surahNameAr = convertView.findViewById(R.id.tv_surah_name_ar);
        TextView tv_surahNumber = convertView.findViewById(R.id.tv_surah_number);
        TextView tv_surahAyatCount = convertView.findViewById(R.id.tv_surah_ayat_count);
        TextView tv_surahInfo = convertView.findViewById(R.id.tv_surah_info);

        Surah surah = data.get(position);
        tv_surahName.setText(surah.getName());
        tv_surahNameAr.setText(surah.getNameAr());
        // Converted to a String because setText with an int would be looked up as a string
        // resource id.
        tv_surahNumber.setText(String.valueOf(surah.getNumber()));
        tv_surahAyatCount.setText(mContext.getString(R.string.title_verses_count, surah.getAyahCount()));

        // A saved preference wins over the device language: a saved "en" on an Arabic device shows
        // the English info, while an empty preference on a Persian device falls through to the
        // locale and shows the Arabic info.
        String defaultLanguage = preferencesManager.getDefaultLanguage();
        if (!defaultLanguage.isEmpty()) {
            switch (defaultLanguage) {
                case "ar":
                case "fa":
                case "ur":
                    tv_surahInfo.setText(surah.getInfoAr());
                    // INVISIBLE keeps the name's space in the row; the default branch sets VISIBLE
                    // again because a recycled row may still be hidden from an earlier bind.
                    tv_surahName.setVisibility(View.INVISIBLE);
                    break;
                default:
                    tv_surahInfo.setText(surah.getInfo());
                    tv_surahName.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            String locale = Locale.getDefault().getLanguage();
            switch (locale) {
                case "ar":
                case "fa":
                case "ur":
                    tv_surahInfo.setText(surah.getInfoAr());
                    tv_surahName.setVisibility(View.INVISIBLE);
                    break;
                default:
                    tv_surahInfo.setText(surah.getInfo());
                    tv_surahName.setVisibility(View.VISIBLE);
                    break;
            }
        }
        return convertView;
    }
}
