/*
 * ArrayAdapter that renders each station as one row showing its address, for the station picker
 * dialog.
 */
package com.belbezo.alles.programs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belbezo.alles.R;
import com.belbezo.alles.api.models.StationModel;

import java.util.List;

public class StationAdapter extends ArrayAdapter<StationModel> {
    private Context mContext;

    private List<StationModel> stationList;

    private OnSelect mListener;

    /**
     * getView inflates station_list_item itself rather than relying on the passed resource id 0.
     */
    public StationAdapter(@NonNull Context context, @NonNull List<StationModel> list, OnSelect listener) {
        super(context, 0, list);
        mContext = context;
        stationList = list;
        mListener = listener;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Reuses a recycled row when one is handed in and inflates a new one only when none is
        // given; either way the title is reset to the station at this position.
        View listItem = convertView;
        if(listItem == null)
            listItem = LayoutInflater.from(mContext).inflate(R.layout.station_list_item,parent,false);

        StationModel station = stationList.get(position);

        TextView name = listItem.findViewById(R.id.tvTitle);
        name.setText(station.address);

        return listItem;
    }

    public interface OnSelect{
        void onSelect(StationModel item);
    }
}
