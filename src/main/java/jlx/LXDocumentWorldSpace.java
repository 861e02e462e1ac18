/*
 * Holds one document's world-space geometry and converts between pixel coordinates and
 * unit-annotated text. It stores the page size, an origin, a flip flag, grid spacing and offset,
 * ruler units, rounding and printing preferences. setupWithXMLRoot reads these from an lxplot XML
 * tree and addToXMLRoot writes them back, converting origin y between a bottom-measured stored
 * value and the top-measured value kept here. Every origin change runs findGridOffset, which uses
 * the current spacing, and resizing shifts all layers through LXLayerManager.offsetAll by the same
 * amount the origin moved. Parsing pulls a number out with floatWithAnnotatedString, picks a unit
 * type from the string's marks or the ruler units, and scales it to pixels; rulerStringFromFloat
 * and floatFromRulerString convert between pixels and ruler text.
 */
package jlx;

import CJT.CTCharacterBuffer;

import LXXML.XMLObject;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Locale;

public class LXDocumentWorldSpace
{
/**
 * setRulerUnits, usesMetricSystem and indexOfCurrentDocUnits compare these names with equals, so a
 * stored units string must match one exactly to be recognised.
 */
public static final String LXInchUnits		= "Inches";
public static final String LXCmUnits		= "Centimeters";
public static final String LXScaleFtUnits	= "Scale Feet";
public static final String LXScaleMUnits	= "Scale Meters";
/**
 * indexOfCurrentDocUnits returns these values, and they match the LXUNIT_TYPE codes numerically (1
 * feet, 2 inch, 3 centimetre, 4 metre), so an index can serve as a default unit type.
 */
public static final int LXScaleFtUnits_INDEX	= 1;
public static final int LXInchUnits_INDEX	= 2;
public static final int LXCmUnits_INDEX		= 3;
public static final int LXScaleMUnits_INDEX	= 4;

/**
 * Pixels per ruler unit: 72 per inch and about 28.35 per centimetre, so 36 pixels shows as 0.5 on
 * an inch ruler and as 2 scale feet at 18 per foot.
 */
public static final double LXCONVERT_PIXELS_TO_IN	= 72;
public static final double LXCONVERT_PIXELS_TO_CM	= 28.3466457;
public static final double LXCONVERT_PIXELS_TO_SCALE_FT = 18.0;
public static final double LXCONVERT_PIXELS_TO_SCALE_M	= 56.692914;
    
/**
 * The order matters: floatFromDocUnitsString and floatWithUnitsString test ct against INCH and
 * CENTIMETER with < and >, treating 1 and 2 as imperial and 3 to 5 as metric.
 */
public static final int LXUNIT_TYPE_FEET 		= 1;
public static final int LXUNIT_TYPE_INCH 		= 2;
public static final int LXUNIT_TYPE_CENTIMETER 		= 3;
public static final int LXUNIT_TYPE_METER 		= 4;
public static final int LXUNIT_TYPE_MILLIMETER		= 5;

/**
 * size() returns this same object, so setSize changes it in place and any caller holding the
 * returned Dimension sees the new values.
 */
Dimension	_size	= new Dimension( 0, 0);
/**
 * Null until setRulerUnits or initRulerUnits runs, and the equals calls on it in usesMetricSystem
 * and indexOfCurrentDocUnits need it set first.
 */
String      _rulerunits;
/**
 * Origin in pixels, with y measured down from the top of the page; the X/Y string helpers measure
 * relative to it.
 */
float		_originx;
float		_originy;
boolean		_flip=false;
boolean		_scaleToOnePage=false;
boolean		_shouldround=false;
boolean		_should_keep_center = true;
/**
 * Step used by rulerStringFromFloat only when _shouldround is true and the step is above zero, so
 * the default of -1 leaves values unrounded.
 */
float		_rounding=-1.0F;	// all points are rounded to this amt
/**
 * Grid spacing in pixels, set by setRulerUnits and read by findGridOffset.
 */
float		_spacing;
float		_gridoffset_x;
float		_gridoffset_y;
float		_minsectionbottom;
float		_minsectiontop;
float		_hexcirclesize	= 8.0F;
float		_hexcirclewidth	= 0.5F;		// width of field style rect stroke
/**
 * The two toggle methods keep these flags from both being on, but direct assignment, as in
 * setupWithXMLRoot, does not enforce that.
 */
public boolean		allowZoomedPrinting=false;
public boolean		restoreZoomAfterPrinting=false;

/**
 * Each lxplot child is applied only if present, so missing elements keep the current values; units
 * are read before the origin so the origin setters compute the grid offset with the new spacing.
 */
public void setupWithXMLRoot( XMLObject xr )	
{
float u, ufy;
float tdh;

u = 0;
XMLObject xo = xr.queryOne("<lxplot><flip>");
if (xo != null)	setFlip(xo.getBooleanData());
// Defaults to the current height so originy can still be converted when docheight is absent.
tdh = (float)size().getHeight();
xo = xr.queryOne("<lxplot><docwidth>");
if ( xo != null )
    {
    u = xo.getFloatData();
    xo = xr.queryOne("<lxplot><docheight>");
	if (xo != null)
		{
		tdh = xo.getFloatData();
		// The size changes only when both docwidth and docheight are present.
		setSize (u, tdh);
		}
    }
xo = xr.queryOne("<lxplot><units>");
if (xo != null)		setRulerUnits( xo.getData() );
else				initRulerUnits();	// no saved ruler units, so pick them based on locale
xo = xr.queryOne("<lxplot><originx>");
if (xo!=null)		setOriginX( xo.getFloatData() );
xo = xr.queryOne("<lxplot><originy>");
if (xo!=null)
    {
    ufy = xo.getFloatData();
    // With height 792 and a stored originy of 100, the origin becomes 692 pixels down from the
    // top.
    setOriginY( tdh - ufy );	// flip, for Java y coords
    }
xo = xr.queryOne("<lxplot><shouldrnd>");
if (xo!=null)		setShouldRound( xo.getBooleanData() );
xo = xr.queryOne("<lxplot><singlepage>");
if (xo!=null)		setScaleToOnePageBeforePrinting( xo.getBooleanData() );

xo = xr.queryOne("<lxplot><allowZoomedPrinting>");
if (xo!=null)		allowZoomedPrinting= xo.getBooleanData();

xo = xr.queryOne("<lxplot><round>");
if (xo!=null)		setRounding( xo.getFloatData() );
xo = xr.queryOne("<lxplot><min_sect_bottom>");
if (xo!=null)		setMinSectionBottom( xo.getFloatData() );
xo = xr.queryOne("<lxplot><min_sect_top>");
if (xo!=null)		setMinSectionTop( xo.getFloatData() );
xo = xr.queryOne("<lxplot><fieldstylesize>");
if (xo!=null)		setHexcircleSize( xo.getFloatData() );
xo = xr.queryOne("<lxplot><fieldstylewidth>");
if (xo!=null)		setHexcircleWidth( xo.getFloatData() );
}

/**
 * Writes under the same element names setupWithXMLRoot queries, so the two methods round-trip the
 * settings.
 */
public void addToXMLRoot( XMLObject xr )	
{
	// save the doc parms
xr.addChild("flip",		flip());
xr.addChild("docheight",(int)getHeight());
xr.addChild("docwidth",	(int)getWidth());
xr.addChild("units",	rulerUnits());
xr.addChild("originx",	originX());
float tdh = (float)size().getHeight();

// Reverses the conversion in setup: 792 - 692 gives back 100, so the round trip needs the height
// unchanged in between.
xr.addChild("originy",	tdh - originY());	// flip again for y from top
xr.addChild("shouldrnd",shouldRound());
xr.addChild("singlepage",scaleToOnePageBeforePrinting());
xr.addChild("allowZoomedPrinting",allowZoomedPrinting);
xr.addChild("round",	rounding());
xr.addChild("min_sect_bottom",	minSectionBottom());
xr.addChild("min_sect_top",	minSectionTop());
xr.addChild("fieldstylesize",	hexcircleSize());
xr.addChild("fieldstylewidth",	hexcircleWidth());
}


//here start the major accesses of the world space dimensions; 
//sizes are HERE handled as units-sensitive
//NOTE: Flip/DontFlip is a whole different story!
//===============================================================================

public Dimension size()
{ return _size; }

/**
 * A rectangle at 0,0 with the current width and height.
 */
public Rectangle rectangle()
{ return new Rectangle( new Point(0,0), size() ); }

/**
 * Dimension keeps int fields and its double setSize rounds each value up, so a width of 100.2 is
 * stored as 101.
 */
public void setSize( float w, float h )
{ size().setSize(w, h); }		// no 'flip' or scaling issues 

/**
 * The origin deltas are taken before the new origin is assigned, so moving originX from 100 to 150
 * shifts every layer by +50; layers is used only when setorigin is true.
 */
public void setSize( float w, float h, boolean setorigin, 
	float x, float y, LXLayerManager layers)
{
	float dcx, dcy;
	
setSize( w, h );	// no 'flip' or scaling issues 
if (setorigin)
    {
    dcx = x - originX();
    dcy = y - originY();
    setOriginX(x);
    setOriginY(y);
    layers.offsetAll(dcx, dcy);
    }
}
    
/**
 * Same as the four-argument form with no origin adjustment.
 */
public void setSizeWithRectangle( Rectangle ext, LXLayerManager layers)
{ setSizeWithRectangle(ext, layers, 0.0F, 0.0F); }

/**
 * The extent's top-left becomes the new 0,0, so the origin moves by minus its position; with
 * origin (300,400) and ext at (50,-20) the new origin is (250,420), and layers move by (-50,+20).
 */
public void setSizeWithRectangle( Rectangle ext, LXLayerManager layers,
		float originAdjX, float originAdjY )
{
	boolean needs_set_width = false;
	boolean needs_set_height = false;
	float nox, noy, nsw, nsh;

// A zero or negative width or height changes nothing.
if (!(ext.width > 0) || !(ext.height > 0))
	{
	return;	// trap for a Rectangle without width or height
	}

// The adjustments are applied before the extent offset is subtracted.
nox = originX()+ originAdjX;
noy = originY()+ originAdjY;
if (ext.x!=0)
	{
	nox -= ext.x;
	needs_set_width = true;
	}
if (ext.y!=0)
	{
	noy -= ext.y;
	needs_set_height = true;
	}
nsw = ext.width;
nsh = ext.height;
if (nsw != getWidth() ) 		needs_set_width = true;
if (nsh != getHeight() ) 		needs_set_height = true;

// When the size is the same and ext sits at 0,0, nothing is set, and any originAdj values are
// dropped as well.
if ( needs_set_width || needs_set_height )
	{
	setSize( nsw, nsh, true,		// size and origin in one operation
			nox, noy, layers );		// setOriginX/Y update the grid offset too
	}
}
    
// ===================================   WIDTH, in doc units

public float getWidth()
{
return (float) size().getWidth();// no 'flip' or scaling issues 
}

/**
 * The string is read in the current doc units through floatFromDocUnitsString.
 */
public void setWidth( String xstr, LXLayerManager layers)
{ setWidth( floatFromDocUnitsString(xstr), layers);}

/**
 * When keep-center is on, the origin moves to half the new width even if it was not centred
 * before; with origin 300 and a new width 800, dcx is 100 and layers shift by 100.
 */
public void setWidth( float nx, LXLayerManager layers)
{
	float dcx;
setSize( nx, getHeight() );	// no 'flip' or scaling issues 
if ( _should_keep_center )
    {
    dcx = nx/2.0F - originX();
    setOriginX(nx/2);
    layers.offsetAll(dcx, 0.0F);
    }
}

// ===================================   HEIGHT, also in doc units

public float getHeight()
{
return (float) size().getHeight();// no 'flip' or scaling issues 
}

public void setHeight( String ystr, LXLayerManager layers)	// this is the "doc relative" string, not the Java coord
{ setHeight( floatFromDocUnitsString(ystr), layers);}

/**
 * Mirrors setWidth vertically: the origin goes to half the new height and layers shift by the
 * change in originY.
 */
public void setHeight( float ny, LXLayerManager layers)	// this is the "doc relative" value, not the Java coord
{
	float dcy;
setSize( getWidth(), ny );	// no 'flip' or scaling issues 
if ( _should_keep_center )
    { 
    dcy = ny/2 - originY();
    setOriginY(ny/2);
    layers.offsetAll(0.0F, dcy);      
    }
}

// --SCALING PREFERENCES
public boolean scaleToOnePageBeforePrinting()
{ return _scaleToOnePage; }

public void setScaleToOnePageBeforePrinting(boolean sp )
{ _scaleToOnePage = sp; }

/**
 * Turning one printing mode on clears the other, while turning it off leaves the other as it was.
 */
public void toggleScaleToOnePageBeforePrinting()
{
_scaleToOnePage = !_scaleToOnePage;
if (_scaleToOnePage)	allowZoomedPrinting = false;
}

public void toggleAllowZoomedPrinting()
{
allowZoomedPrinting = !allowZoomedPrinting;
if ( allowZoomedPrinting )	_scaleToOnePage = false;
}

// --KEEP CENTER ON RESIZE
public boolean shouldKeepCenterOnResize()
{ return _should_keep_center; }

public void toggleShouldKeepCenter()
{ _should_keep_center = !_should_keep_center; }

// harmonize the FLIP state
public boolean flip()				{ return _flip; }
public void setFlip( boolean f )	{ _flip = f; }
/**
 * When flip is false this converts between top-measured and bottom-measured y; with height 792,
 * 100 becomes 692. When flip is true the value is returned unchanged.
 */
public float flipYIfNeeded(float f)			
{ if (!flip() )		return getHeight() - f;
return f; }

/**
 * Also subtracts the extent h so the opposite edge maps: height 792, y 100, h 50 gives 642.
 */
public float flipYIfNeeded(float f, float h)	  // same for BOTTOM coordinates, Java and nonJava	
{ if (!flip() )		return getHeight() - f - h;
return f; }		

public float originX()			{ return _originx; }

public Point2D.Float origin() { return new Point2D.Float( _originx, _originy ); }

/**
 * Each origin setter recomputes the grid offset, so spacing should be set before the origin is
 * read for grid use.
 */
public void setOriginX( float x )
{ _originx=x; findGridOffset(); }

public void centerOriginX()
{ setOriginX( getWidth()/2 ); }  


public void setOriginY( float y )
{ _originy=y; findGridOffset(); }

public void centerOriginY()
{ setOriginY( getHeight()/2 ); }

/**
 * Mirrors the origin about the page height, the same conversion setupWithXMLRoot applies.
 */
public void flipOriginY()
{ setOriginY( getHeight()- originY() ); }


public float originY()			{ return _originy; }
public float spacing()			{ return _spacing; }
    
public void setSpacing( float sp)	
{
_spacing=sp; 
findGridOffset();
}
    
/**
 * The offset is the origin minus the nearest multiple of spacing, so it lies within half a spacing
 * of zero: origin 100 with spacing 18 gives 100/18 ≈ 5.56, which rounds to 6, so the offset is 100
 * - 108 = -8. With spacing 0 the product becomes 0 and the offset equals the origin.
 */
public void findGridOffset()
{
	float spacing = spacing();
_gridoffset_x = originX() - (Math.round(originX()/spacing) * spacing );
_gridoffset_y = originY() - (Math.round(originY()/spacing) * spacing );
}
public float gridOffsetX()		{ return _gridoffset_x; }
public float gridOffsetY()		{ return _gridoffset_y; }

public String rulerUnits()
{return _rulerunits;}

/**
 * Only the centimetre and scale-metre units count as metric.
 */
public boolean usesMetricSystem()
{
if (_rulerunits.equals(LXCmUnits))			return true;
else if (_rulerunits.equals(LXScaleMUnits))			return true;
return false;
}
   
/**
 * A name outside the four constants is still stored, but spacing stays unchanged; 18 is a quarter
 * inch at 72 per inch and 14.175 is about half of 28.35 per centimetre.
 */
public void setRulerUnits(String s)
{
_rulerunits=s;
if (_rulerunits.equals(LXInchUnits))		setSpacing(18);
else if (_rulerunits.equals(LXCmUnits))		setSpacing(14.175F);   // 14.175 points
else if (_rulerunits.equals(LXScaleFtUnits))	setSpacing(18);
else if (_rulerunits.equals(LXScaleMUnits))		setSpacing(14.175F);   // 14.175 points

}

/**
 * Chooses scale units from the default locale's country code and sets no spacing.
 */
public void initRulerUnits()
{
	if ( !Locale.getDefault().getCountry().equals("US") )		_rulerunits = LXScaleMUnits;
	else														_rulerunits = LXScaleFtUnits;
}

    
public boolean shouldRound()
{ return _shouldround; }

public void setShouldRound( boolean r )
{ _shouldround = r; }

public float rounding()
{ return _rounding; }

public void setRounding( float r )
{ _rounding = r; }


/**
 * These three show raw pixel values in ruler units, relative to 0 rather than the origin, and
 * ignore the rounding setting.
 */
public String originXString()
{ return unroundedRulerStringFromFloat( originX(), rulerUnits() ); }
    
public String originYString()
{ return unroundedRulerStringFromFloat( originY(), rulerUnits() ); }

public String roundingString()
{ return unroundedRulerStringFromFloat( rounding(), rulerUnits() ); }

public String stringFromX( float x ) 
{ return rulerStringFromFloat( x - originX() ); }

public String stringFromX( float x, float origin_x ) 
{return rulerStringFromFloat( x - origin_x ); }

public String reverseStringFromX( float x, float origin_x )		
{return rulerStringFromFloat( origin_x - x ); }

/**
 * Java y grows downward, so origin minus y makes points above the origin positive.
 */
public String stringFromY( float y )
{return rulerStringFromFloat( originY() - y ); }

public String stringFromY( float y, float origin_y )
{return rulerStringFromFloat( origin_y - y ); }

public String stringFromPoint( Point2D.Float pt )
{ return  stringFromX((float)pt.getX()) + " , " +
	stringFromY((float) pt.getY());
}


//================================================================================
//here start the various conversions to/from UnitsString/UnitsFloat
//we assume user entry means the current doc units; numeric values read from files are an exception
//BE CAREFUL about 'flip' -- NOT considered in the geometry here


public static float floatWithAnnotatedString(String s, boolean scale)
{
	// Collects digits and dots into main until a dash follows a digit; later digits go into part
	// and are added as twelfths, so "3'-6\"" gives 3.5. A dash before any digit makes the result
	// negative. Every other character is skipped, so "12cm" gives 12.
	int cc, fr;
	float r;
	char c;
	int len;
	boolean foundPart = false;
	boolean negative = false;
	boolean hitLeft = false;
	CTCharacterBuffer main = new CTCharacterBuffer(10 ,10);
	CTCharacterBuffer part = new CTCharacterBuffer(10 ,10);
len = s.length();
for (cc=0; cc<len; cc++)
	{
	c = s.charAt(cc);
	if (c=='-')
		{
		// After a digit, a dash separates feet from inches, and each later dash keeps the split.
		if (hitLeft) foundPart = true;
		else negative = true;		// set after we finish buff
		}
	else if ((c>='0' && c<='9') || (c=='.'))
		{
		hitLeft = true;
		if (foundPart)	part.addChar(c);
		else			main.addChar(c);
		}
	}

r = main.floatValue();
if (foundPart)				r += (part.floatValue()/12.0f);
else if (scale)
	{
	// Only when scale is set: a value with an inch mark and no foot mark is turned into feet, so
	// "6\"" becomes 0.5.
	fr = s.indexOf('\"');
	if (fr>=0)
		{
		fr = s.indexOf('\'');
		if (fr<0)				r /= 12.0f;		// no "foot" so we convert to feet
		}
	}
	
if (negative )		r = -r;
return r;
}

/**
 * Marks count only past index 0, and "m" is tested last because "cm" and "mm" contain it; "-5cm"
 * skips the leading dash and returns CENTIMETER, while "3-6" returns FEET.
 */
public static int typeOfUnitsForStringWithDefault(String s, int d)
{
	int fr;

fr = s.indexOf("\"");
boolean has_inch = (fr > 0);

fr = s.indexOf("'");
boolean has_foot = (fr > 0) || (has_inch && s.indexOf("-") > 0);	// "3-6\"" is feet-inches

if (has_inch && !has_foot)			return LXUNIT_TYPE_INCH;
if (has_foot)						return LXUNIT_TYPE_FEET;

// a dash between numbers indicates feet-inches notation
fr = s.indexOf("-");
if ( fr > 0 )						return LXUNIT_TYPE_FEET;
fr = s.indexOf("cm");
if (fr > 0)							return LXUNIT_TYPE_CENTIMETER;

fr = s.indexOf("mm");
if (fr > 0)							return LXUNIT_TYPE_MILLIMETER;

fr = s.indexOf("m");
if (fr > 0)							return LXUNIT_TYPE_METER;	

return d;	// no decoration -- must assume its the default
}

/**
 * Scales a number to pixels by unit type: an inch is 1.5, one twelfth of the 18 per scale foot,
 * and a centimetre is 0.567, about one hundredth of the scale-metre factor. Feet and unknown types
 * use 18, so 3.5 feet gives 63.
 */
public static float floatWithUnitsFloatAndType(float cf, int ct)
{
switch( ct )
	{
	case LXUNIT_TYPE_INCH:			return 1.5f	* cf;
	case LXUNIT_TYPE_CENTIMETER:	return 0.567f	* cf;
	case LXUNIT_TYPE_METER:			return (float) (LXCONVERT_PIXELS_TO_SCALE_M * cf);
	case LXUNIT_TYPE_MILLIMETER:	return 0.0567f	* cf;
	default:						return (float) (LXCONVERT_PIXELS_TO_SCALE_FT * cf);
	}
}
	
/**
 * Unmatched names fall back to the scale-feet index.
 */
public int indexOfCurrentDocUnits()
{
if ( rulerUnits().equals(LXScaleFtUnits) )			return LXScaleFtUnits_INDEX;
else if( rulerUnits().equals(LXScaleMUnits) )		return LXScaleMUnits_INDEX;
else if( rulerUnits().equals(LXCmUnits) )			return LXCmUnits_INDEX;
else if (rulerUnits().equals(LXInchUnits) )			return LXInchUnits_INDEX;
return LXScaleFtUnits_INDEX;		// unknown 
}

/**
 * Unlike typeOfUnitsForString, this checks marks with >= 0, so a mark at index 0 counts; "2m"
 * gives about 113.4, and an unmarked string is returned unscaled.
 */
public static float floatFromUnitsString	(String s)		// NOT AWARE OF DOC UNITS!
{
	int fr;

float cf = floatWithAnnotatedString(s,false);
fr = s.indexOf('\"');
boolean has_inch = (fr >= 0);
fr = s.indexOf('\'');
boolean has_foot = (fr >= 0) || (has_inch && s.indexOf('-') > 0);	// "3-6\"" is feet-inches

if (has_inch && !has_foot)
	{
	return 1.5f * cf;
	}
if (has_foot)
	{
	return (float) (LXCONVERT_PIXELS_TO_SCALE_FT * cf);
	}
fr = s.indexOf("cm");
if (fr >=0)		return 0.567f* cf;
fr = s.indexOf("mm");
if (fr >= 0)	return 0.0567f * cf;
fr = s.indexOf("m");
if (fr >= 0)	return (float) (LXCONVERT_PIXELS_TO_SCALE_M * cf);
return cf;	// assume the required scale value, pixels
}
	
/**
 * An undecorated string takes the doc's own unit type, because the default index lines up with the
 * type codes. The scaled value then gets a per-doc factor: in an inch document "1\"" is 1.5*48 =
 * 72, and in a centimetre document "1cm" is 0.567*50 ≈ 28.35, matching the LXCONVERT constants.
 */
public float floatFromDocUnitsString	(String s)
{
	int ct, cunits;
	float rf, cf;

cunits = indexOfCurrentDocUnits();
ct = typeOfUnitsForStringWithDefault( s, cunits );
cf = floatWithAnnotatedString(s,false);
rf = floatWithUnitsFloatAndType(cf, ct);

switch( cunits )
	{
	case LXInchUnits_INDEX:					// we convert the units based on doc type, using pixels as the bridge
		if (ct > LXUNIT_TYPE_INCH)		return rf * 50;	// pixels to inches
		return rf * 48;						// pixels to inches
	case LXCmUnits_INDEX:
		if (ct < LXUNIT_TYPE_CENTIMETER )	return rf * 48;	// pixels to cm
		return rf * 50;						// pixels to cm
	case LXScaleMUnits_INDEX:
		// In scale-metre documents imperial input is scaled by 0.96, so "1'" gives 18*0.96 = 17.28
		// and metric input stays as is.
		if (ct < LXUNIT_TYPE_CENTIMETER)		return rf * 0.96f;	// pixels to meters		
		return rf;							// pixels to meters
	case LXScaleFtUnits_INDEX:
		// In scale-feet documents metric input is scaled by 1.042 and imperial input stays as is.
		if (ct > LXUNIT_TYPE_INCH)		return rf * 1.042f;	// pixels to feet		
		return rf;
	}
return rf;		// for unknown ruler units type, just go do it
}

/**
 * Checks the foot mark and the dash before the inch mark, so "3-6\"" reads as feet here, as it
 * does in typeOfUnitsForStringWithDefault; empty input returns d.
 */
public static int typeOfUnitsForString(String string, int d)
{
	int fr;

if (!CTStringUtil.isEmptyString(string))
	{
	fr = string.indexOf('\"');
	boolean has_inch = (fr > 0);
	fr = string.indexOf('\'');
	boolean has_foot = (fr > 0);

	if (has_foot)						return LXUNIT_TYPE_FEET;
	fr = string.indexOf("-");
	if ( fr > 0 )						return LXUNIT_TYPE_FEET;
	if (has_inch && !has_foot)			return LXUNIT_TYPE_INCH;
	fr = string.indexOf("cm");
	if (fr > 0)							return LXUNIT_TYPE_CENTIMETER;
	fr = string.indexOf("mm");
	if (fr > 0)							return LXUNIT_TYPE_MILLIMETER;
	fr = string.indexOf("m");
	if (fr > 0)							return LXUNIT_TYPE_METER;
	}
return d;	// empty or undecorated -- assume the default
}

/**
 * Uses the same factors as floatWithUnitsFloatAndType.
 */
public static float floatWithUnitsFloat(float cf, int ct)
{
switch( ct )
	{
	case LXUNIT_TYPE_INCH:			return 1.5f	* cf;
	case LXUNIT_TYPE_CENTIMETER:	return 0.567f	* cf;
	case LXUNIT_TYPE_METER:			return (float) (LXCONVERT_PIXELS_TO_SCALE_M * cf);
	case LXUNIT_TYPE_MILLIMETER:	return 0.0567f	* cf;
	default:						return (float) (LXCONVERT_PIXELS_TO_SCALE_FT * cf);
	}
}

/**
 * No doc-unit factor is applied, so the result stays in floatWithUnitsFloat's scale base, with
 * "2'" giving 36.
 */
public static float floatWithStringAndDefaultUnits(String s, int dunits)
{
	int ct;
	float cf;

ct = typeOfUnitsForString( s, dunits );
cf = floatWithAnnotatedString(s,false);
return floatWithUnitsFloat(cf, ct);
}

/**
 * Works like floatFromDocUnitsString but uses typeOfUnitsForString's test order, and its per-doc
 * factors are the same.
 */
public float floatWithUnitsString(String s)
{
	int ct, cunits;
	float rf, cf;

cunits = indexOfCurrentDocUnits();
ct = typeOfUnitsForString( s, cunits );
cf = floatWithAnnotatedString(s,false);
rf = floatWithUnitsFloat(cf, ct);

switch( cunits )
	{
	case LXScaleFtUnits_INDEX:
		if (ct > LXUNIT_TYPE_INCH)		return rf * 1.042f;
		return rf;
	case LXInchUnits_INDEX:
		if (ct > LXUNIT_TYPE_INCH)		return rf * 50;
		return rf * 48;
	case LXCmUnits_INDEX:
		if (ct < LXUNIT_TYPE_CENTIMETER )	return rf * 48;
		return rf * 50;
	case LXScaleMUnits_INDEX:
		if (ct < LXUNIT_TYPE_CENTIMETER)		return rf * 0.96f;
		return rf;
	}
return rf;
}

/**
 * Any units other than inches, centimetres or scale feet fall through to scale metres; 36 pixels
 * in scale feet gives 2.
 */
public float scaleFloatWithFloat(float px)
{
if (rulerUnits().equals(LXInchUnits))			return (float) (px / LXCONVERT_PIXELS_TO_IN);
if (rulerUnits().equals(LXCmUnits))				return (float) (px / LXCONVERT_PIXELS_TO_CM);
if (rulerUnits().equals(LXScaleFtUnits))		return (float) (px / LXCONVERT_PIXELS_TO_SCALE_FT);
return (float) (px / LXCONVERT_PIXELS_TO_SCALE_M);
}

public float xFromString		(String s)	
{ return originX() + floatFromDocUnitsString(s); }

public float xFromString		(String s, float origin_x)	
{return origin_x + floatFromDocUnitsString(s); }
	
public float xFromFloat			(float x)
{ return originX() + x; }

public float floatFromX			(float x)
{ return x - originX(); }

/**
 * Strings measure upward from the origin, so the value is subtracted, while yFromFloat adds
 * without any inversion.
 */
public float yFromString		(String s)
{return originY() - floatFromDocUnitsString(s); }

public float yFromString		(String s, float origin_y)
{return origin_y - floatFromDocUnitsString(s); }
    
public float yFromFloat			(float y)
{return originY() + y; }

public float yFromFlippedFloat	(float y)
{ return originY() - y; }
    
public float floatFromY		(float y)
{ return y - originY(); }
    
/**
 * Twice the distance from mx to the origin: origin 100 and mx 80 give 40.
 */
public float dxFromMirrorX(float mx)
{return 2.f*(originX()-mx); }

public float dyFromMirrorY(float my)
{ return 2.f*(originY() - my); }


public float minSectionBottom()
{ return _minsectionbottom; }
public void setMinSectionBottom(float m)
{_minsectionbottom=m;}
public float minSectionTop()
{return _minsectiontop; }
public void setMinSectionTop(float m)
{ _minsectiontop=m; }

public float hexcircleSize()									{return _hexcirclesize;}
public void setHexcircleSize(float s)								{_hexcirclesize = s;}
public float hexcircleWidth()								{return _hexcirclewidth;}
public void setHexcircleWidth(float w)								{_hexcirclewidth = w;}


public String rulerStringFromFloatString(String f)
{
	float fv = XMLObject.safeParseFloat(f);
return rulerStringFromFloat(fv);
}

/**
 * Rounding is switched off only for this one call and the previous setting is put back afterwards.
 */
public String unroundedRulerStringFromFloat( float fv, String units )
{
	boolean		savround;
	String		rs;

savround = shouldRound();
setShouldRound( false );
rs =  rulerStringFromFloat( fv, units );
setShouldRound( savround );
return rs;
}
    
public String rulerStringFromFloat( float fv)
{ return rulerStringFromFloat(fv,rulerUnits());}
  
/**
 * With rounding on and a step of 4.5, 100 becomes round(22.2)*4.5 = 99 before formatting. In scale
 * feet, 63 pixels is 3.5 feet, which prints as 3'-6".
 */
public String rulerStringFromFloat( float fv, String units )
{	// interpret as user units
	float rnd;

rnd = rounding();
if ( shouldRound() && rnd>0 )	fv = Math.round(fv/rnd) * rnd;	
if ( units.equals(LXScaleFtUnits) )
    {
	String		rs;
	int ft;
	float	in;
    if (fv<0)
		{
		rs = "-";
		fv = -fv;
		}
	else rs = "";
	// Whole feet come from truncating the absolute value, and the remainder times 12 gives the
	// inches.
	ft = (int)(fv/LXCONVERT_PIXELS_TO_SCALE_FT);
	in = GraphicUtil.fixPrecision( (float) (12*(fv/LXCONVERT_PIXELS_TO_SCALE_FT - ft)), 2);
	rs += Integer.toString(ft) + "'-";
	// A whole-number inch value is printed without a decimal part.
	if ((int)in == in)			rs += Integer.toString((int)in) + "\"";
	else						rs += Float.toString(in) + "\"";
	return rs;
    }
   
if ( units.equals(LXCmUnits) )
	return Float.toString( GraphicUtil.fixPrecision(fv/LXCONVERT_PIXELS_TO_CM,100) ) + "cm";
if ( units.equals(LXInchUnits) )
	return Float.toString( GraphicUtil.fixPrecision(fv/LXCONVERT_PIXELS_TO_IN,100) ) + "\"";
if ( units.equals(LXScaleMUnits) )
	return Float.toString( GraphicUtil.fixPrecision(fv/LXCONVERT_PIXELS_TO_SCALE_M,100) ) + "m";
    
// Units outside the four names print the raw pixel value.
return Float.toString(fv);
}

/**
 * 17.28 for metric ruler units, otherwise 18.
 */
public float lxglScaleConversionFactor()
{
if (usesMetricSystem())	return 17.28f;
    else return 18;
}

public float floatFromRulerString( String s )
{return floatFromRulerString(s, rulerUnits());}

/**
 * Scale feet parse with scale on, so "6\"" becomes 0.5 foot and then 9 pixels, and "3'-6\"" gives
 * 63. The other units ignore the marks and multiply by their factor, and unknown units return the
 * bare number.
 */
public float floatFromRulerString( String s, String units )
{
	float cf;

if (units.equals(LXScaleFtUnits))
	{
	cf = floatWithAnnotatedString(s,true);
    return (float) (LXCONVERT_PIXELS_TO_SCALE_FT * cf);
	}

cf = floatWithAnnotatedString(s,false);
if (units.equals(LXInchUnits))				return (float) (LXCONVERT_PIXELS_TO_IN * cf);
if (units.equals(LXCmUnits))				return (float) (LXCONVERT_PIXELS_TO_CM * cf);
if (units.equals(LXScaleMUnits))			return (float) (LXCONVERT_PIXELS_TO_SCALE_M * cf);
return cf;
}

public String floatStringFromRulerString(String s)
{
float f = floatFromRulerString( s ) ;
return Float.toString(f);
}


/**
 * Unlike stringFromY, the y offset is not inverted, so points below the origin come out positive.
 */
public Point2D.Float pointForSVGFromLocationAndSize( Point2D.Float loc, Dimension dm, float scale )
{
	float x;
	float y;
	double tx;
	double ty;

	// the scaled location relative to the origin, shifted so dm is centred on it
	tx=-dm.getWidth()/2.0;
	ty=-dm.getHeight()/2.0;
	x=(float)( floatFromX(loc.x) * scale +tx);
	y=(float)( floatFromY(loc.y) * scale +ty);
	return new Point2D.Float(x,y);
}

// ETC field bounds by field type;
// type 1 is sized by the length of the target id
public Rectangle2D.Float rectForETCField(int type, String targetid )
{
// Rectangles are centred on 0,0. For type 1 the width is 14, 21 or 28 for ids of one, two or more
// characters, type 9 is a fixed 65 by 20, and any other type gets an empty rectangle. targetid is
// read only for type 1.
if ( type == 1 )
	{
	int tl = targetid.length();
	if ( tl==1 )						return new Rectangle2D.Float(-7.0f, -10.0f, 14.f, 20.f);
	else if ( tl==2 )					return new Rectangle2D.Float(-10.5f, -10.f, 21.f, 20.f);
	else								return new Rectangle2D.Float(-14.f, -10.f, 28.f, 20.f);
	}
else if( type == 9 )
	{
	return new Rectangle2D.Float( -32.5f, -10.0f, 65.f, 20.f);
    }
return new Rectangle2D.Float(0.f, 0.f, 0.f, 0.f);
}

}
