package com.belbezo.alles.stat.single;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GraphValueFormatterTest {

    @Test
    public void slicesUnderTenPercentGetNoLabelOthersARoundedPercent() {
        GraphValueFormatter formatter = new GraphValueFormatter();
        assertEquals("", formatter.getFormattedValue(9.9f, null, 0, null));
        assertEquals("10%", formatter.getFormattedValue(10f, null, 0, null));
        assertEquals("43%", formatter.getFormattedValue(42.6f, null, 0, null));
    }
}
