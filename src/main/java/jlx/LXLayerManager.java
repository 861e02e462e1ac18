/*
 * Holds the document's layers, each a list of object locations that the caller keeps, and moves
 * them all together when the origin moves.
 */
package jlx;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class LXLayerManager
{
List<List<Point2D.Float>>	_layers = new ArrayList<>();

public void addLayer( List<Point2D.Float> objects )
{ _layers.add(objects); }

/**
 * Moves every object of every layer by dx, dy, in place.
 */
public void offsetAll( float dx, float dy )
{
for (List<Point2D.Float> layer : _layers)
	for (Point2D.Float pt : layer)
		{
		pt.x += dx;
		pt.y += dy;
		}
}
}
