/*
 * Lists prayer times, each row showing a name, a time and an alarm icon, and forwards user actions
 * to a PrayerTimeInterfaceClick callback. Tapping the icon toggles the alarm flag on the
 * PrayerTime object itself, redraws the list, then reports the row and its new flag. Tapping the
 * time or the settings icon asks the callback to open an offset dialog for that row. The adapter
 * holds a reference to the caller's list, not a copy, so toggles are visible to whoever owns it.
 */
package com.tornevex.hakimiapps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevex.hakimiapps.R;
import com.tornevex.hakimiapps.models.PrayerTime;
import com.tornevex.hakimiapps.utils.PreferencesManager;

import java.util.ArrayList;

public class PrayerTimeAdapter extends BaseAdapter {
    private final ArrayList<PrayerTime> prayerTimes;
    private final PrayerTimeInterfaceClick prayerTimeCallback;
    private LayoutInflater inflater;
    private PreferencesManager preferencesManager;

    public PrayerTimeAdapter(Context context, ArrayList<PrayerTime> prayerTimes, PrayerTimeInterfaceClick prayerTimeCallback) {
        // Cache the LayoutInflater to avoid asking for a new one each time.
        inflater = LayoutInflater.from(context);
        this.prayerTimes = prayerTimes;
        this.prayerTimeCallback = prayerTimeCallback;
        this.preferencesManager = new PreferencesManager(context);
    }

    @Override
    public int getCount() {
        return prayerTimes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, so getItem(2) yields the Integer 2 rather than a
        // PrayerTime.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_prayer_time, null);
        }
        TextView mPrayerName = convertView.findViewById(R.id.tv_prayer_name);
        TextView mPrayerTime = convertView.findViewById(R.id.tv_prayer_time);
        ImageView mPrayerAlarm = convertView.findViewById(R.id.iv_prayer_alarm);
        ImageView mPrayerTimeSetting = convertView.findViewById(R.id.iv_prayer_time_setting);

        // Final so the listeners below can capture this row's model and position; they are
        // replaced on every bind, so a recycled row acts on the prayer it now shows.
        final PrayerTime current = prayerTimes.get(position);
        mPrayerName.setText(current.getPrayerName());
        mPrayerTime.setText(current.getPrayerTime());

        if (current.isAlarm()) {
            mPrayerAlarm.setImageResource(R.drawable.ic_sound_on);
        } else {
            mPrayerAlarm.setImageResource(R.drawable.ic_sound_off);
        }
        // The model is flipped in place, the new state is passed on and the list is bound again,
        // so the icon shows the new state at once.
        mPrayerAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // E.g. an alarm that was on is set to false, so the rebind draws ic_sound_off and
                // the callback receives (position, false).
                if (current.isAlarm()) {
                    current.setIsAlarm(false);
                } else {
                    current.setIsAlarm(true);
                }
                notifyDataSetChanged();
                if (prayerTimeCallback != null) {
                    prayerTimeCallback.onSetPrayerAlarm(position, current.isAlarm());
                }
            }
        });
        mPrayerTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prayerTimeCallback.onOpenOffsetDialog(position);
            }
        });
        mPrayerTimeSetting.setOnClickListener(v -> prayerTimeCallback.onOpenOffsetDialog(position));
        return convertView;
    }

    /**
     * Implemented by the adapter's host; onSetPrayerAlarm gets the flag as it is after the toggle,
     * and both methods receive the row index in prayerTimes.
     */
    public interface PrayerTimeInterfaceClick {
        void onSetPrayerAlarm(int position, Boolean isPrayerAlarm);

        void onOpenOffsetDialog(int position);
    }

}
