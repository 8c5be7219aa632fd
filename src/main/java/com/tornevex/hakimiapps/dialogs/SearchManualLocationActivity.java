/*
 * Lets the user pick a location in two steps: a searchable, paged list of countries, then a
 * searchable, paged list of cities in the chosen country, swapped in place by a ViewSwitcher.
 * LoadAllCountries and LoadCities each fetch one page from LocationHelper using the text typed in
 * their search field. Typing resets that list to page 1 and starts over, while reaching the end of
 * the list raises the page number and appends results until an empty page clears the matching
 * isMore flag. getSelectedCountry flips to the city list, and getSelectedCity saves the city,
 * broadcasts the change, updates preferences and closes. Each start method cancels the running
 * task of its kind first, and onDestroy cancels both.
 */
package com.tornevex.hakimiapps.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.tornevex.hakimiapps.R;
import com.tornevex.hakimiapps.adapters.CityAdapter;
import com.tornevex.hakimiapps.adapters.CountryAdapter;
import com.tornevex.hakimiapps.models.City;
import com.tornevex.hakimiapps.models.Country;
import com.tornevex.hakimiapps.utils.Functions;
import com.tornevex.hakimiapps.utils.GlobalVariables;
import com.tornevex.hakimiapps.utils.LocaleHelper;
import com.tornevex.hakimiapps.utils.PreferencesManager;
import com.tornevex.hakimiapps.utils.helper.DbHelperPrayer;
import com.tornevex.hakimiapps.utils.helper.LocationHelper;
import com.tornevex.hakimiapps.widgets.LoadMoreListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchManualLocationActivity extends Activity {

    private static final int REQUEST_LOCATION = 0;
    private LoadMoreListView listView_country, listView_city;
    private EditText et_search_country, et_search_city;
    private ViewSwitcher viewSwitcher_search;
    private ProgressBar progressBarCountry, progressBarCity;
    private Button cancelButton, returnButton;
    /**
     * Backing lists shared with the adapters. They are changed in place and followed by
     * notifyDataSetChanged, so these same instances must stay in use.
     */
    private ArrayList<Country> countryArrayList = new ArrayList<>();
    private ArrayList<City> cityArrayList = new ArrayList<>();
    private CountryAdapter countryAdapter;
    private CityAdapter cityAdapter;
    private LoadAllCountries loadAllCountries;
    private LoadCities loadCities;
    /**
     * Starts as an empty Country. LoadCities returns an empty page while its code is null.
     */
    private Country selectedCountry = new Country();
    /**
     * One-based page numbers. Page 1 means a fresh query and uses the full progress bar, while
     * later pages use the list's load-more footer.
     */
    private int pageCountry = 1, pageCity = 1;
    /**
     * Cleared after an empty page so load-more stops asking for further pages.
     */
    private Boolean isMoreCountry = true, isMoreCity = true;
    private PreferencesManager preferenceManager;
    private LocationHelper locationHelper;
    private static final String screenName = "Search Screen";

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        preferenceManager = new PreferencesManager(this.getApplicationContext());

        Functions.setLocale(this.getApplicationContext());
        setContentView(R.layout.activity_search_manual_location);

        initLayout();
        setTitle(this.getString(R.string.title_search_country));
        // The listeners refer to the adapters created further down, but they only fire on later
        // user actions.
        initComponents();

        // If the database cannot be opened the activity finishes, and no list is set up or loaded.
        try {
            locationHelper = new LocationHelper(this.getApplicationContext());
        } catch (SQLiteException sqlE) {
            Toast.makeText(this.getApplicationContext(), this.getString(R.string.message_error_unknown), Toast.LENGTH_LONG).show();
            this.finish();
            return;
        }

        // The adapters wrap the shared lists above, so later addAll and clear calls show up after
        // notifyDataSetChanged.
        countryAdapter = new CountryAdapter(SearchManualLocationActivity.this, countryArrayList);
        listView_country.setAdapter(countryAdapter);

        cityAdapter = new CityAdapter(SearchManualLocationActivity.this, cityArrayList);
        listView_city.setAdapter(cityAdapter);

        // First load: page 1 with an empty filter, so an unfiltered first page of countries.
        startLoadingCountry();

        if (Functions.isShowAdsInterstitial(this.getApplicationContext())) {
            Functions.showInterstitialAd(this.getApplicationContext());
        }

    }

    private void initLayout() {
        listView_country = findViewById(R.id.listView_country);
        listView_city = findViewById(R.id.listView_city);
        et_search_country = findViewById(R.id.et_search_country);
        et_search_city = findViewById(R.id.et_search_city);
        viewSwitcher_search = findViewById(R.id.viewSwitcher_search);
        progressBarCountry = findViewById(R.id.progressBar_search_country);
        progressBarCity = findViewById(R.id.progressBar_search_city);
        returnButton = findViewById(R.id.btn_return_search);
        cancelButton = findViewById(R.id.btn_cancel_search);
    }

    private void initComponents() {
        listView_country.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        listView_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchManualLocationActivity.this.finish();
            }
        });

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back to the country list and resets all city state, so the next country
                // starts at page 1 with an empty filter. cancelLoadingCity then stops any city
                // task still running, including one the text reset may have started.
                returnButton.setVisibility(View.GONE);
                setTitle(getString(R.string.title_search_country));
                viewSwitcher_search.showPrevious();
                cityArrayList.clear();
                cityAdapter.notifyDataSetChanged();
                et_search_city.setText("");
                cancelLoadingCity();
                isMoreCity = true;
                pageCity = 1;
            }
        });

        et_search_country.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every change in the text drops the shown rows and restarts from page 1.
                // startLoadingCountry cancels the task for the previous text.
                countryArrayList.clear();
                countryAdapter.notifyDataSetChanged();
                isMoreCountry = true;
                pageCountry = 1;
                startLoadingCountry();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_search_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                cityArrayList.clear();
                cityAdapter.notifyDataSetChanged();
                isMoreCity = true;
                pageCity = 1;
                startLoadingCity();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        listView_country.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number is raised before the task starts, since the task reads it. When
                // no pages remain, the list is told to end its load-more state.
                if (isMoreCountry) {
                    pageCountry++;
                    startLoadingCountry();
                } else {
                    listView_country.onLoadMoreComplete();
                }
            }
        });

        listView_city.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (isMoreCity) {
                    pageCity++;
                    startLoadingCity();
                } else {
                    listView_city.onLoadMoreComplete();
                }
            }
        });

    }

    public void getSelectedCountry(Country selectedCountry) {
        if (selectedCountry != null) {
            // Ignored when no country is given or its code is empty, so the view stays on the
            // country list.
            if (!selectedCountry.getCountryCode().isEmpty()) {
                this.selectedCountry = selectedCountry;
                setTitle(getString(R.string.title_search_city));
                viewSwitcher_search.showNext();
                returnButton.setVisibility(View.VISIBLE);
                // The city task reads the text currently in the city field, which the return
                // button clears.
                startLoadingCity();
            }
        }
    }

    public void getSelectedCity(City selectedCity) {
        // Saves the city as chosen, broadcasts ACTION_BROADCAST_CHANGE_LOCATION so listeners
        // reload, clears the first-time and custom-prayer-settings preferences, and closes. Unlike
        // the GPS screen, the city keeps its own coordinates.
        new DbHelperPrayer(this.getApplicationContext()).addLocation(selectedCity);
        Intent intent = new Intent();
        intent.setAction(GlobalVariables.ACTION_BROADCAST_CHANGE_LOCATION);
        this.sendBroadcast(intent);
        this.sendEventCrashlytics(selectedCity);
        preferenceManager.setFirstTime(false);
        preferenceManager.setCustomPrayerSettings(false);
        this.finish();
    }

    private void cancelLoadingCountry() {
        if (loadAllCountries != null) {
            if (loadAllCountries.getStatus() != AsyncTask.Status.FINISHED) {
                // A cancelled AsyncTask does not get onPostExecute, so its page is never appended
                // to the list.
                loadAllCountries.cancel(true);
            }
        }
    }

    private void startLoadingCountry() {
        cancelLoadingCountry();
        loadAllCountries = new LoadAllCountries();
        loadAllCountries.execute();
    }

    private class LoadAllCountries extends AsyncTask<String, String, ArrayList<Country>> {
        /**
         * Initialised when the task object is built in startLoadingCountry, so each task keeps the
         * text as it was at start.
         */
        String query = et_search_country.getText().toString();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (pageCountry == 1) {
                progressBarCountry.setVisibility(View.VISIBLE);
            }

            try {
                // URL-encodes the filter, then turns '+' back into a space. For example, "New
                // York" becomes "New+York" and then "New York" again, while "é" becomes "%C3%A9".
                query = URLEncoder.encode(query, "UTF-8").replace("+", " ");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected ArrayList<Country> doInBackground(String... params) {
            // Reads the shared pageCountry field when it runs on the background thread.
            return locationHelper.getAllCountry(pageCountry, query);
        }

        @Override
        protected void onPostExecute(ArrayList<Country> countries) {
            // An empty page ends paging. Nothing is appended, but the loading indicator is still
            // closed below.
            if (countries.size() == 0) {
                isMoreCountry = false;
            }

            countryArrayList.addAll(countries);
            countryAdapter.notifyDataSetChanged();

            // Closes whichever indicator this load used: the progress bar for page 1, or the list
            // footer for later pages.
            if (pageCountry == 1) {
                progressBarCountry.setVisibility(View.GONE);
            } else {
                listView_country.onLoadMoreComplete();
            }

        }
    }

    private void cancelLoadingCity() {
        if (loadCities != null) {
            if (loadCities.getStatus() != AsyncTask.Status.FINISHED) {
                loadCities.cancel(true);
            }
        }
    }

    private void startLoadingCity() {
        cancelLoadingCity();
        loadCities = new LoadCities();
        loadCities.execute();
    }

    private class LoadCities extends AsyncTask<String, String, ArrayList<City>> {
        String query = et_search_city.getText().toString();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (pageCity == 1) {
                progressBarCity.setVisibility(View.VISIBLE);
            }

            try {
                query = URLEncoder.encode(query, "UTF-8").replace("+", " ");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected ArrayList<City> doInBackground(String... params) {
            // No country chosen yet gives an empty page, which also clears isMoreCity in
            // onPostExecute.
            if (selectedCountry.getCountryCode() == null) {
                return new ArrayList<>();
            } else {
                return locationHelper.findCityByCountry(selectedCountry.getCountryCode(), pageCity, query);
            }
        }

        @Override
        protected void onPostExecute(ArrayList<City> cities) {
            if (cities.size() == 0) {
                isMoreCity = false;
            }
            // A page 1 result replaces the rows rather than adding to them, so a restarted search
            // never mixes with older results.
            if (pageCity == 1) {
                cityArrayList.clear();
            }
            cityArrayList.addAll(cities);
            cityAdapter.notifyDataSetChanged();
            if (pageCity == 1) {
                progressBarCity.setVisibility(View.GONE);
            } else {
                listView_city.onLoadMoreComplete();
            }
        }
    }


    private void sendEventCrashlytics(City selectedCity) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both lookups so no callback updates the views of a destroyed activity.
        cancelLoadingCity();
        cancelLoadingCountry();
    }

}
