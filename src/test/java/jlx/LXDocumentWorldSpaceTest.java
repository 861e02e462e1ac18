/*
 * Checks the page world space: ruler units and their pixel factors, origin and grid offsets,
 * text-to-pixel conversion both ways, XML save and load, and resizing that moves layer objects.
 * Most tests start from page(), a 612x792 page in one set of units, and then change origin, units
 * or flags step by step. Tests that depend on the default locale swap it and restore it in a
 * finally block.
 */
package jlx;

import static org.junit.Assert.*;

import LXXML.XMLObject;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class LXDocumentWorldSpaceTest
{
/**
 * Expected values such as 14.175 and 113.39 are rounded, so a tighter tolerance would fail them.
 */
static final float EPS = 0.01F;

static LXDocumentWorldSpace page( String units )
{
LXDocumentWorldSpace ws = new LXDocumentWorldSpace();
ws.setSize(612, 792);
ws.setRulerUnits(units);
return ws;
}

/**
 * The default locale is JVM-wide, so the finally block puts it back even if initRulerUnits throws;
 * otherwise other tests would run in the swapped locale.
 */
static String initUnitsIn( Locale l )
{
Locale saved = Locale.getDefault();
try
	{
	Locale.setDefault(l);
	LXDocumentWorldSpace ws = new LXDocumentWorldSpace();
	ws.initRulerUnits();
	return ws.rulerUnits();
	}
finally	{ Locale.setDefault(saved); }
}

@Test
public void rulerUnitsSetSpacingMetricAndIndex()
{
LXDocumentWorldSpace ws = page(LXDocumentWorldSpace.LXInchUnits);
// Inches give 18 px, a quarter inch at 72 px per inch; centimetres give 14.175, half of 28.35 px
// per cm.
assertEquals(18, ws.spacing(), EPS);
assertFalse(ws.usesMetricSystem());
assertEquals(2, ws.indexOfCurrentDocUnits());
ws.setRulerUnits(LXDocumentWorldSpace.LXCmUnits);
assertEquals(14.175, ws.spacing(), EPS);
assertTrue(ws.usesMetricSystem());
assertEquals(17.28, ws.lxglScaleConversionFactor(), EPS);
// An unknown unit name leaves the spacing at the centimetre value and makes the index 1.
ws.setRulerUnits("Furlongs");
assertEquals(14.175, ws.spacing(), EPS);
assertEquals(1, ws.indexOfCurrentDocUnits());
assertEquals("Scale Feet", initUnitsIn(Locale.US));
assertEquals("Scale Meters", initUnitsIn(Locale.GERMANY));
}

@Test
public void originSetsGridOffset()
{
LXDocumentWorldSpace ws = page(LXDocumentWorldSpace.LXScaleFtUnits);
ws.setOriginX(100);
ws.setOriginY(40);
// The -8 is 10 minus one spacing of 18, where 10 is 100 mod 18.
assertEquals(-8, ws.gridOffsetX(), EPS);
assertEquals(4, ws.gridOffsetY(), EPS);
ws.centerOriginX();
ws.centerOriginY();
assertEquals(new Point2D.Float(306, 396), ws.origin());
ws.setOriginY(100);
// With origin y 100 on a 792 page, flipping gives 792 - 100 = 692.
ws.flipOriginY();
assertEquals(692, ws.originY(), EPS);
ws.setSpacing(0);
// With zero spacing the expected X offset is simply the origin, 306.
assertEquals(306, ws.gridOffsetX(), EPS);
}

@Test
public void pixelsToRulerText()
{
LXDocumentWorldSpace ws = page(LXDocumentWorldSpace.LXScaleFtUnits);
// At 18 px per scale foot, 63 px is 3.5 ft; 100 px is 5 ft 6.67 in, shown to the nearest half inch
// as 6.5.
assertEquals("3'-6\"", ws.rulerStringFromFloat(63));
assertEquals("5'-6.5\"", ws.rulerStringFromFloat(100));
assertEquals("-1'-6\"", ws.rulerStringFromFloat(-27));
assertEquals("0'-0\"", ws.rulerStringFromFloatString("abc"));
assertEquals("2.54cm", ws.rulerStringFromFloat(72, LXDocumentWorldSpace.LXCmUnits));
assertEquals("12.5", ws.rulerStringFromFloat(12.5F, "Furlongs"));
ws.setOriginX(306);
ws.setOriginY(692);
// Origin X is 306, so 342 is 36 px, two feet, to the right; y 728 lies 36 px below origin 692 and
// reads as -2'-0", so ruler Y grows upward.
assertEquals("2'-0\"", ws.stringFromX(342));
assertEquals("2'-0\" , -2'-0\"", ws.stringFromPoint(new Point2D.Float(342, 728)));

ws.setRulerUnits(LXDocumentWorldSpace.LXInchUnits);
assertEquals("0.5\"", ws.rulerStringFromFloat(36));
ws.setRounding(4.5F);
ws.setShouldRound(true);
// 100 px is 1.389 in; with rounding on, the text is 1.38 instead of the unrounded 1.39.
assertEquals("1.38\"", ws.rulerStringFromFloat(100));
assertEquals("1.39\"", ws.unroundedRulerStringFromFloat(100, ws.rulerUnits()));
assertTrue(ws.shouldRound());
}

@Test
public void rulerTextToPixels()
{
LXDocumentWorldSpace ws = page(LXDocumentWorldSpace.LXScaleFtUnits);
assertEquals(63, ws.floatFromRulerString("3'-6\""), EPS);
// Half a foot is 9 px; "1.5" in inches is 1.5 x 72 = 108 px.
assertEquals(9, ws.floatFromRulerString("6\""), EPS);
assertEquals(108, ws.floatFromRulerString("1.5", LXDocumentWorldSpace.LXInchUnits), EPS);
assertEquals(113.39, LXDocumentWorldSpace.floatFromUnitsString("2m"), EPS);
assertEquals(-12, LXDocumentWorldSpace.floatWithAnnotatedString("-12cm", false), EPS);
// A malformed number yields 0, not an exception.
assertEquals(0, LXDocumentWorldSpace.floatWithAnnotatedString("1.2.3", false), EPS);
// a dash before the inch mark means feet and inches in both type functions
assertEquals(1, LXDocumentWorldSpace.typeOfUnitsForString("3-6\"", 3));
assertEquals(1, LXDocumentWorldSpace.typeOfUnitsForStringWithDefault("3-6\"", 3));
assertEquals(63, LXDocumentWorldSpace.floatFromUnitsString("3-6\""), EPS);
// An empty string returns the default type passed in.
assertEquals(4, LXDocumentWorldSpace.typeOfUnitsForString("", 4));
}

@Test
public void docUnitsEntryUsesPerDocFactors()
{
LXDocumentWorldSpace ws = page(LXDocumentWorldSpace.LXScaleFtUnits);
// A bare number is taken in the document's units: 2 scale feet is 36 px.
assertEquals(36, ws.floatFromDocUnitsString("2"), EPS);
assertEquals(63, ws.floatFromDocUnitsString("3-6\""), EPS);
// Metres entered on a Scale Feet page give 59.07 px, not the 56.69 per metre of the static parser.
assertEquals(59.07, ws.floatFromDocUnitsString("1m"), EPS);
ws.setRulerUnits(LXDocumentWorldSpace.LXInchUnits);
assertEquals(72, ws.floatFromDocUnitsString("1\""), EPS);
ws.setRulerUnits(LXDocumentWorldSpace.LXCmUnits);
assertEquals(28.35, ws.floatFromDocUnitsString("1cm"), EPS);
ws.setRulerUnits(LXDocumentWorldSpace.LXScaleMUnits);
assertEquals(17.28, ws.floatFromDocUnitsString("1'"), EPS);
ws.setOriginX(306);
// Under Scale Meters, 1 m is 56.69 px, added to origin X 306.
assertEquals(362.69, ws.xFromString("1m"), EPS);
}

@Test
public void coordinatesRelativeToOrigin()
{
LXDocumentWorldSpace ws = page(LXDocumentWorldSpace.LXScaleFtUnits);
ws.setOriginX(100);
ws.setOriginY(200);
assertEquals(105, ws.xFromFloat(5), EPS);
// Positive Y values go up the page, so 5 becomes 200 - 5.
assertEquals(195, ws.yFromFlippedFloat(5), EPS);
assertEquals(-50, ws.floatFromY(150), EPS);
assertEquals(692, ws.flipYIfNeeded(100), EPS);
// Without flip, 792 - 100 = 692, and the extra 50 is also subtracted.
assertEquals(642, ws.flipYIfNeeded(100, 50), EPS);
assertEquals(40, ws.dxFromMirrorX(80), EPS);
ws.setFlip(true);
// With flip set, the value passes through unchanged.
assertEquals(100, ws.flipYIfNeeded(100), EPS);
}

@Test
public void printingModesExcludeEachOther()
{
LXDocumentWorldSpace ws = new LXDocumentWorldSpace();
ws.toggleAllowZoomedPrinting();
assertTrue(ws.allowZoomedPrinting);
// Turning on one-page scaling switches zoomed printing off.
ws.toggleScaleToOnePageBeforePrinting();
assertTrue(ws.scaleToOnePageBeforePrinting());
assertFalse(ws.allowZoomedPrinting);
ws.toggleShouldKeepCenter();
// One toggle turns keep-centre off, so it starts on.
assertFalse(ws.shouldKeepCenterOnResize());
}

@Test
public void svgPointAndEtcFields()
{
LXDocumentWorldSpace ws = page(LXDocumentWorldSpace.LXScaleFtUnits);
ws.setOriginX(100);
ws.setOriginY(100);
assertEquals(new Point2D.Float(15, 50),
	ws.pointForSVGFromLocationAndSize(new Point2D.Float(110, 130), new Dimension(10, 20), 2));
// Each extra character adds 7 px of width.
assertEquals(14, ws.rectForETCField(1, "A").width, EPS);
assertEquals(21, ws.rectForETCField(1, "AB").width, EPS);
assertEquals(28, ws.rectForETCField(1, "ABC").width, EPS);
// Field 9 with no text gives a 65x20 box centred on 0,0.
assertEquals(new Rectangle2D.Float(-32.5F, -10, 65, 20), ws.rectForETCField(9, null));
assertTrue(ws.rectForETCField(2, "A").isEmpty());
}

static XMLObject fullRoot()
{
XMLObject xr = new XMLObject("lxplot");
xr.addChild("docwidth", 612);
xr.addChild("docheight", 792);
xr.addChild("units", "Scale Feet");
xr.addChild("originx", 306);
// Stored as 100 and loaded as 692, measured from the bottom of the 792 page.
xr.addChild("originy", 100);
xr.addChild("flip", true);
xr.addChild("shouldrnd", true);
xr.addChild("round", 4.5F);
xr.addChild("singlepage", true);
xr.addChild("min_sect_bottom", -36);
xr.addChild("min_sect_top", 72);
xr.addChild("fieldstylesize", 10);
xr.addChild("fieldstylewidth", 1.5F);
return xr;
}

static void assertLoaded( LXDocumentWorldSpace ws )
{
assertEquals(new Dimension(612, 792), ws.size());
assertEquals(LXDocumentWorldSpace.LXScaleFtUnits, ws.rulerUnits());
assertEquals(new Point2D.Float(306, 692), ws.origin());
assertTrue(ws.flip() && ws.shouldRound() && ws.scaleToOnePageBeforePrinting());
assertEquals(4.5, ws.rounding(), EPS);
assertEquals(-36, ws.minSectionBottom(), EPS);
assertEquals(72, ws.minSectionTop(), EPS);
assertEquals(10, ws.hexcircleSize(), EPS);
assertEquals(1.5, ws.hexcircleWidth(), EPS);
}

@Test
public void loadFromLxplotElement()
{
LXDocumentWorldSpace ws = new LXDocumentWorldSpace();
ws.setupWithXMLRoot(fullRoot());
assertLoaded(ws);
assertEquals(18, ws.spacing(), EPS);
assertEquals(8, ws.gridOffsetY(), EPS);

XMLObject partial = new XMLObject("lxplot");
partial.addChild("originx", 18);
Locale saved = Locale.getDefault();
try
	{
	Locale.setDefault(Locale.GERMANY);
	// The partial root has only originx: size, origin Y and rounding keep their earlier values,
	// while units are chosen again from the German locale.
	ws.setupWithXMLRoot(partial);
	}
finally	{ Locale.setDefault(saved); }
assertEquals(new Dimension(612, 792), ws.size());
assertEquals(new Point2D.Float(18, 692), ws.origin());
assertEquals(LXDocumentWorldSpace.LXScaleMUnits, ws.rulerUnits());
assertEquals(4.5, ws.rounding(), EPS);
}

@Test
public void saveAndReloadRoundTrips()
{
LXDocumentWorldSpace ws = new LXDocumentWorldSpace();
ws.setupWithXMLRoot(fullRoot());
XMLObject saved = new XMLObject("lxplot");
ws.addToXMLRoot(saved);
// The saved origin Y is the stored form 100.0, not the on-page 692.
assertEquals("100.0", saved.queryOne("<lxplot><originy>").getData());
assertEquals("792", saved.queryOne("<lxplot><docheight>").getData());
assertEquals("Scale Feet", saved.queryOne("<lxplot><units>").getData());
// A path whose first tag is not the root's name finds nothing.
assertNull(saved.queryOne("<other><units>"));

LXDocumentWorldSpace reloaded = new LXDocumentWorldSpace();
reloaded.setupWithXMLRoot(saved);
assertLoaded(reloaded);
}

@Test
public void resizingMovesLayerObjects()
{
LXDocumentWorldSpace ws = page(LXDocumentWorldSpace.LXScaleFtUnits);
ws.setOriginX(300);
ws.setOriginY(400);
List<Point2D.Float> objects = new ArrayList<>();
objects.add(new Point2D.Float(10, 10));
objects.add(new Point2D.Float(-5, 7));
LXLayerManager layers = new LXLayerManager();
layers.addLayer(objects);

ws.setSizeWithRectangle(new Rectangle(50, -20, 700, 800), layers);
assertEquals(new Dimension(700, 800), ws.size());
// Moving the page by (50, -20) moves the origin from (300, 400) to (250, 420).
assertEquals(new Point2D.Float(250, 420), ws.origin());
// Objects move by the same (-50, +20) so they stay fixed against the origin.
assertEquals(new Point2D.Float(-40, 30), objects.get(0));
assertEquals(new Point2D.Float(-55, 27), objects.get(1));
// A zero-width rectangle leaves the size unchanged.
ws.setSizeWithRectangle(new Rectangle(50, -20, 0, 800), layers);
assertEquals(new Dimension(700, 800), ws.size());
ws.setSize(600, 600, false, 0, 0, layers);
assertEquals(new Point2D.Float(250, 420), ws.origin());

// keep-centre on: the origin goes to the new centre and the objects follow
ws.setWidth(800, layers);
// Keep-centre moves origin X from 250 to 400, and the object's x from -40 to 110.
assertEquals(400, ws.originX(), EPS);
assertEquals(110, objects.get(0).x, EPS);
ws.setHeight("50'", layers);
// 50 ft at 18 px per foot is 900 px; origin Y goes 420 to 450 and the object's y 30 to 60.
assertEquals(900, ws.getHeight(), EPS);
assertEquals(450, ws.originY(), EPS);
assertEquals(60, objects.get(0).y, EPS);

ws.toggleShouldKeepCenter();
ws.setWidth("40'", layers);
// With keep-centre off, 40 ft (720 px) changes the width but moves neither origin nor objects.
assertEquals(720, ws.getWidth(), EPS);
assertEquals(400, ws.originX(), EPS);
assertEquals(110, objects.get(0).x, EPS);
}
}
