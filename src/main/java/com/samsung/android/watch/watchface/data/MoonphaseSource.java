package com.samsung.android.watch.watchface.data;

import android.content.Context;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The moon phase of the clock's date as a position 0..27 in the synodic month: 0 is new moon, 7
 * first quarter, 14 full moon, 21 last quarter. While started it follows TimeSource's date.
 */
public class MoonphaseSource extends DataSource implements DataListener {
    // 2000-01-01 12:00 UTC (J2000.0), the epoch of the mean elements below.
    private static final long J2000_MILLIS = 946728000000L;
    private static final double DAY_MILLIS = 86400000.0;

    private final TimeSource timeSource;
    private int position;

    MoonphaseSource(Context context, TimeSource timeSource) {
        super(context);
        this.timeSource = timeSource;
        position = positionOf(timeSource.getCurrentTimestamp(), TimeZone.getDefault());
    }

    @Override
    protected void onStart() {
        timeSource.addListener(DataKey.DAY_0_30, this);
        refresh();
    }

    @Override
    protected void onStop() {
        timeSource.removeListener(DataKey.DAY_0_30, this);
    }

    @Override
    public void onDataChanged(DataChange change, DataValue value) {
        refresh();
    }

    private void refresh() {
        final int newPosition = positionOf(timeSource.getCurrentTimestamp(), TimeZone.getDefault());
        if (newPosition != position) {
            position = newPosition;
            notifyChange(DataKey.MOONPHASE_POSITION, position);
        }
    }

    public int getPosition() {
        return position;
    }

    /**
     * The phase at local noon of the date of millis: the moon's elongation from the sun (ecliptic
     * longitudes from the main terms of the lunar and solar theories, within about half a degree)
     * in 28 steps, rounded, so the step of a full moon's date is 14 and a new moon's 0.
     */
    static int positionOf(long millis, TimeZone zone) {
        Calendar noon = Calendar.getInstance(zone);
        noon.setTimeInMillis(millis);
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        noon.set(Calendar.SECOND, 0);
        noon.set(Calendar.MILLISECOND, 0);
        final double d = (noon.getTimeInMillis() - J2000_MILLIS) / DAY_MILLIS;

        final double sunAnomaly = Math.toRadians(357.529 + 0.98560028 * d);
        final double sunLongitude = 280.459 + 0.98564736 * d
                + 1.915 * Math.sin(sunAnomaly) + 0.020 * Math.sin(2 * sunAnomaly);
        final double moonAnomaly = Math.toRadians(134.963 + 13.064993 * d);
        final double meanElongation = Math.toRadians(297.850 + 12.190749 * d);
        final double moonLongitude = 218.316 + 13.176396 * d
                + 6.289 * Math.sin(moonAnomaly)
                + 1.274 * Math.sin(2 * meanElongation - moonAnomaly)
                + 0.658 * Math.sin(2 * meanElongation)
                + 0.214 * Math.sin(2 * moonAnomaly)
                - 0.186 * Math.sin(sunAnomaly);

        final double phase = ((moonLongitude - sunLongitude) % 360 + 360) % 360;
        return (int) Math.round(phase / 360 * 28) % 28;
    }

    @Override
    protected String describe() {
        return "position=" + position;
    }
}
