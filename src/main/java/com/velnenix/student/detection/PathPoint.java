/*
 * Mutable sample holding coordinates, a time value, pressure and a type code. The code is 1 for
 * start, 2 for move and 3 for end, set through the chained with* calls. The class also gives the
 * space-separated text form used when points are sent.
 */
package com.velnenix.student.detection;

import java.util.Locale;

public class PathPoint {

    private int x;
    private int y;
    private long time;
    private int type = 1;
    private float pressure;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public long getTime() {
        return time;
    }

    public float getPressure() {
        return pressure;
    }

    public int getType() {
        return type;
    }

    public static String format(PathPoint point) {
        // Locale.US keeps the decimal point a dot, and pressure is rounded to two places; e.g. x
        // 10, y 20, time 567890123100, pressure 0.5005 and type 2 give "10 20 567890123100 0.50
        // 2".
        return String.format(Locale.US, "%d %d %d %.2f %d", point.getX(), point.getY(),
                point.getTime(), point.getPressure(), point.getType());
    }

    private void setValues(int type, int x, int y, float p, long t) {
        this.type = type;
        this.x = x;
        this.y = y;
        time = t;
        pressure = p;
    }

    public PathPoint withStart(int x, int y, float pressure, long time) {
        setValues(1, x, y, pressure, time);
        return this;
    }

    public PathPoint withMove(int x, int y, float pressure, long time) {
        setValues(2, x, y, pressure, time);
        return this;
    }

    public PathPoint withEnd(int x, int y, float pressure, long time) {
        setValues(3, x, y, pressure, time);
        return this;
    }
}
