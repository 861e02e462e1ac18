/*
 * String checks shared by the unit parsers.
 */
package jlx;

public class CTStringUtil
{
/**
 * True for null or "".
 */
public static boolean isEmptyString( String s )
{ return s == null || s.length() == 0; }
}
