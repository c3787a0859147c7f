/*
 * Binary codec: decode wraps the bytes in a stream, has ObjectReader read one value and converts
 * it to the requested Type with ValueConverter, while encode pushes values through an ObjectWriter
 * and returns its buffer.
 */
package codec.format;

import codec.wire.ObjectReader;
import codec.wire.ObjectWriter;
import codec.wire.ValueConverter;

import com.alibaba.wukong.auth.xa;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;

public class BinaryCodec
		implements Codec
{
	protected BinaryCodec()
	{

	}

	@Override
	public Object decode(byte[] value, Type clzz)
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException
	{
		// Null input yields null before any stream is created.
		if (value == null)
		{
			return null;
		}

		ByteArrayInputStream bytes = null;
		try
		{
			bytes = new ByteArrayInputStream(value);
			xa input = new xa(bytes, value.length);

			ObjectReader reader;
			Object result;

			reader = new ObjectReader(input);
			result = reader.read();

			return ValueConverter.convert(clzz, result);
		}
		finally
		{
			if (bytes != null)
			{
				try
				{
					bytes.close();
				}
				catch (Exception e)
				{

				}
			}
		}
	}

	@Override
	public byte[] encode(Object value, boolean keepBase)
			throws IOException, IllegalAccessException
	{
		ObjectWriter writer = null;
		try
		{
			writer = new codec.wire.ObjectWriter();
			// With keepBase false, a top-level array is written element by element with no
			// enclosing array, so {"a", 1} gives two consecutive values; lists and non-arrays are
			// written as one value either way.
			if (keepBase)
			{
				writer.writeObject(value);
			}
			else
			{
				if (value.getClass().isArray())
				{
					int length = Array.getLength(value);
					for (int i = 0; i < length; i++)
					{
						writer.writeObject(Array.get(value, i));
					}
				}
				else
				{
					writer.writeObject(value);
				}
			}
			// The bytes are taken here, before close runs in the finally block.
			return writer.toByteArray();
		}
		finally
		{
			// Close errors are swallowed, so they never replace the returned bytes or an exception
			// already thrown.
			if (writer != null)
			{
				try
				{
					writer.close();
				}
				catch (Exception e)
				{

				}
			}
		}
	}
}
