/*
 * An element of an XML tree: a name, its text and its child elements. Settings are stored as
 * children holding their value as text, and found again with a path of tag names.
 */
package LXXML;

import java.util.ArrayList;
import java.util.List;

public class XMLObject
{
String				_name;
String				_data;
List<XMLObject>		_children = new ArrayList<>();

public XMLObject( String name )
{ _name = name; }

/**
 * Appends a child holding the value as text: true, 792, 100.0, Scale Feet.
 */
public void addChild( String name, Object value )
{
XMLObject child = new XMLObject(name);
child._data = String.valueOf(value);
_children.add(child);
}

/**
 * In "<lxplot><flip>" the first tag names this element and each further tag a child of the
 * element reached so far; null when any step is missing.
 */
public XMLObject queryOne( String path )
{
String[] tags = path.substring(1, path.length() - 1).split("><");
if (!tags[0].equals(_name))		return null;
XMLObject xo = this;
for (int i = 1; i < tags.length && xo != null; i++)
	{
	XMLObject found = null;
	for (XMLObject child : xo._children)
		if (child._name.equals(tags[i]))
			{
			found = child;
			break;
			}
	xo = found;
	}
return xo;
}

public String getData()				{ return _data; }
public float getFloatData()			{ return safeParseFloat(_data); }
public boolean getBooleanData()		{ return "true".equals(_data); }

/**
 * The float, or 0 for null or text that is not a number.
 */
public static float safeParseFloat( String s )
{
if (s == null)		return 0;
try	{ return Float.parseFloat(s); }
catch (NumberFormatException e)	{ return 0; }
}
}
