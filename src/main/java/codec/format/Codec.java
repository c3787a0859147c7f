/*
 * Contract shared by the binary and JSON codecs: decode turns bytes into a value of the requested
 * Type, encode turns a value into bytes, and each implementation decides how keepBase is used.
 */
package codec.format;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;

public abstract interface Codec
{
	public abstract Object decode(byte[] data, Type type)
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException;

	public abstract byte[] encode(Object value, boolean keepBase)
			throws IOException, IllegalAccessException;
}
