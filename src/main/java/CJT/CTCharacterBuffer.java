/*
 * A growable character buffer: it starts with room for size characters and grows by a fixed step
 * whenever it is full. floatValue reads the collected characters as a number.
 */
package CJT;

import java.util.Arrays;

public class CTCharacterBuffer
{
char[]	_chars;
int		_length;
int		_growby;

public CTCharacterBuffer( int size, int growby )
{
_chars = new char[size];
_growby = growby;
}

public void addChar( char c )
{
if (_length == _chars.length)	_chars = Arrays.copyOf( _chars, _length + _growby );
_chars[_length++] = c;
}

/**
 * 0 when the buffer is empty or does not hold a number, such as "1.2.3".
 */
public float floatValue()
{
try	{ return Float.parseFloat( new String(_chars, 0, _length) ); }
catch (NumberFormatException e)	{ return 0; }
}
}
