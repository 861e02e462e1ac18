/*
 * Loads a 612x792 page in the given ruler units, converts each entry to pixels and back to ruler
 * text, resizes the page with one layer, and prints the settings it saves.
 */
import LXXML.XMLObject;

import jlx.LXDocumentWorldSpace;
import jlx.LXLayerManager;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class WorldSpaceExample
{
public static void main( String[] args )
{
if (args.length < 1)
	{
	System.out.println("usage: WorldSpaceExample UNITS ENTRY...");
	return;
	}
XMLObject xr = new XMLObject("lxplot");
xr.addChild("docwidth", 612);
xr.addChild("docheight", 792);
xr.addChild("units", args[0]);
xr.addChild("originx", 306);
xr.addChild("originy", 396);
LXDocumentWorldSpace ws = new LXDocumentWorldSpace();
ws.setupWithXMLRoot(xr);

for (int i = 1; i < args.length; i++)
	{
	float px = ws.floatFromDocUnitsString(args[i]);
	System.out.println("[" + args[i] + "] = " + px + " px = " + ws.rulerStringFromFloat(px));
	}

List<Point2D.Float> objects = new ArrayList<>();
objects.add(new Point2D.Float(10, 10));
LXLayerManager layers = new LXLayerManager();
layers.addLayer(objects);
ws.setSizeWithRectangle(new Rectangle(50, -20, 700, 800), layers);
System.out.println("size " + ws.getWidth() + " x " + ws.getHeight() + ", origin " + ws.origin()
	+ ", object " + objects.get(0));

XMLObject saved = new XMLObject("lxplot");
ws.addToXMLRoot(saved);
for (String name : new String[] { "docwidth", "docheight", "units", "originx", "originy" })
	System.out.println(name + " = " + saved.queryOne("<lxplot><" + name + ">").getData());
}
}
