/*
 * Grid geometry constants for X10_B positions.
 */
package cn.renrador.pen.utils;

/**
 * X10_B reports its position on a grid of pages, in 0.1 mm (PositionHandler). One grid cell is an A4
 * page, ten pages make a row, and a page's origin lies 5 mm in from its corner.
 */
public class RobotConstants {

    /**
     * 2100 by 2970 tenths of a millimetre is 210 by 297 mm; the origins of 50 are the 5 mm inset.
     */
    public static final int GRID_WIDTH = 2100;
    public static final int GRID_HEIGHT = 2970;
    public static final int GRID_COLUMNS = 10;
    public static final int ORIGIN_X = 50;
    public static final int ORIGIN_Y = 50;
}
