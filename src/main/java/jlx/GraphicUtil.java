/*
 * Numeric helpers for drawing and ruler text.
 */
package jlx;

public class GraphicUtil
{
/**
 * v rounded to the nearest 1/precision: precision 2 gives halves, 100 gives hundredths.
 */
public static float fixPrecision( double v, int precision )
{ return (float) (Math.round(v * precision) / (double) precision); }
}
