package com.belbezo.alles.map;

import com.belbezo.alles.ApplicationController;
import com.belbezo.alles.api.models.AuthModel;
import com.belbezo.alles.api.models.StationModel;

import java.util.List;

import retrofit2.Call;

/**
 * The map of MapActivity with the stations of every organisation (`stationsall`).
 */
public class MapWelcomeActivity extends MapActivity {

    @Override
    Call<List<StationModel>> stations() {
        // Only the request differs. Marks and the centre are built by MapActivity.mapUrl, and no
        // org_id is needed.
        return ApplicationController.getApi().stationsAll(AuthModel.getInstance(this).sessionId);
    }
}
