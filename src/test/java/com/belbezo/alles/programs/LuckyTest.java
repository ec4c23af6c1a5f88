/*
 * Tests for LuckyActivity. During setup it loads the org's stations, then the daily sales of the
 * first station, and shows the status bonus, the chosen hour's bonus and their sum as bonuses.
 * start() queues both replies in the order they are requested and waits until tvWater is filled.
 * One test switches station through a dialog; the other taps an hour on the chart and checks the
 * axis and value formatters.
 */
package com.belbezo.alles.programs;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belbezo.alles.ApiRule;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AuthModel;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LuckyTest {

    @Rule
    public ApiRule api = new ApiRule();

    /**
     * Hourly bonus percents keyed by hour, plus a status giving 7%; these are the numbers the sums
     * below are built from.
     */
    private static final String SALES = "{\"data\":[{\"key\":\"22\",\"value\":\"2\"},{\"key\":\"23\",\"value\":\"6\"},{\"key\":\"24\",\"value\":\"9\"}],"
            + "\"status\":{\"title\":\"Серебро\",\"bonus_percent\":\"7\"}}";

    private LuckyActivity start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AuthModel auth = new AuthModel();
        auth.sessionId = "s1";
        auth.save(context);
        // Stations are requested first, and the sales of station 101, the first in this list,
        // second; the replies are queued in that same order.
        api.reply("[{\"station_id\":\"101\",\"address\":\"Профсоюзная, 56\"},{\"station_id\":\"102\",\"address\":\"Варшавское ш., 118\"}]");
        api.reply(SALES);
        LuckyActivity activity = Robolectric.buildActivity(LuckyActivity.class,
                new Intent(context, LuckyActivity.class).putExtra("org_id", "1")).setup().get();
        // tvWater is set from the sales reply, so non-empty text means both replies have been
        // handled.
        ApiRule.await(() -> text(activity, R.id.tvWater).length() > 0);
        assertEquals("/api/stations?session_id=s1&id=1", api.request().getPath());
        assertEquals("/api/daylySales?session_id=s1&id=101", api.request().getPath());
        return activity;
    }

    private static String text(LuckyActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void luckyHoursShowTheFirstStationThenOneFromTheDialog() throws Exception {
        LuckyActivity activity = start();
        assertEquals("Профсоюзная, 56", text(activity, R.id.buttonStations));
        assertEquals("Серебро, 7%", text(activity, R.id.textViewStatus));
        assertEquals("6%", text(activity, R.id.hourValue));
        // Worked sum: status 7% plus hour 6% gives 13%, which tvWater shows as "+13 бонусов".
        assertEquals("7% + 6% = 13%", text(activity, R.id.textViewDate));
        assertEquals("+13 бонусов", text(activity, R.id.tvWater));

        activity.findViewById(R.id.buttonStations).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        // Station 102's reply has no hours, so the hour part is 0% and the total equals the status
        // 5%.
        api.reply("{\"data\":[],\"status\":{\"title\":\"Бронза\",\"bonus_percent\":\"5\"}}");
        // Item 1 in the dialog is the second station, 102, which triggers its own daily sales
        // request.
        shadowOf(dialog.getListView()).performItemClick(1);
        ApiRule.await(() -> text(activity, R.id.tvWater).equals("+5 бонусов"));
        assertEquals("/api/daylySales?session_id=s1&id=102", api.request().getPath());
        assertEquals("Варшавское ш., 118", text(activity, R.id.buttonStations));
        assertEquals("Бронза, 5%", text(activity, R.id.textViewStatus));
        assertEquals("5% + 0% = 5%", text(activity, R.id.textViewDate));
    }

    @Test
    public void aTappedHourAddsItsBonusAndHoursPastMidnightWrap() throws Exception {
        LuckyActivity activity = start();
        LineChart chart = activity.findViewById(R.id.line_chart);
        // The chart's highlightValue takes x, y and the dataset index; x 24 with y 9 selects the
        // hour keyed "24", giving 7% + 9% = 16%.
        chart.highlightValue(24, 9, 0);
        assertEquals("9%", text(activity, R.id.hourValue));
        assertEquals("7% + 9% = 16%", text(activity, R.id.textViewDate));
        assertEquals("+16 бонусов", text(activity, R.id.tvWater));

        // The axis formatter is read from AxisBase's private mValueFormatter field so the test
        // checks the very instance the activity installed.
        Field field = AxisBase.class.getDeclaredField("mValueFormatter");
        field.setAccessible(true);
        IAxisValueFormatter hours = (IAxisValueFormatter) field.get(chart.getXAxis());
        assertEquals("23", hours.getFormattedValue(23, chart.getXAxis()));
        // Hours past 23 wrap around: x 24 shows "0" and x 25 shows "1".
        assertEquals("0", hours.getFormattedValue(24, chart.getXAxis()));
        assertEquals("1", hours.getFormattedValue(25, chart.getXAxis()));

        GraphLuckyValueFormatter values = new GraphLuckyValueFormatter();
        // Chart values are rounded to the nearest whole number, 12.6 to "13" and 12.4 to "12", and
        // the formatter is called with null for its other arguments.
        assertEquals("13", values.getFormattedValue(12.6f, null, 0, null));
        assertEquals("12", values.getFormattedValue(12.4f, null, 0, null));
    }
}
