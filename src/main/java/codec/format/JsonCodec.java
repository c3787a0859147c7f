/*
 * JSON codec built on fastjson: decode parses bytes straight into the requested Type, and encode
 * serializes through a configured SerializeWriter into UTF-8 bytes, ignoring keepBase.
 */
package codec.format;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.reflect.Type;

public class JsonCodec
		implements Codec
{
	protected JsonCodec()
	{

	}

	/**
	 * Each call returns a new writer: slashes and tabs are escaped, repeated references are
	 * written out in full instead of as $ref markers, and fields are not sorted.
	 */
	static SerializeWriter createWriter()
	{
		SerializeWriter writer = new SerializeWriter();
		writer.config(SerializerFeature.WriteSlashAsSpecial, true);
		writer.config(SerializerFeature.WriteTabAsSpecial, true);
		writer.config(SerializerFeature.DisableCircularReferenceDetect, true);
		writer.config(SerializerFeature.SortField, false);
		return writer;
	}

	@Override
	public Object decode(byte[] value, Type clzz)
	{
		if (value == null)
		{
			return null;
		}

		return JSON.parseObject(value, clzz);
	}

	@Override
	public byte[] encode(Object value, boolean keepBase)
	{
		// Null encodes to an empty array, while decode maps null input back to null.
		if (value == null)
		{
			return new byte[0];
		}

		SerializeWriter out = null;
		try
		{
			out = createWriter();
			JSONSerializer serializer = new JSONSerializer(out);
			serializer.write(value);
			return out.toBytes("UTF-8");
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (Exception e)
				{

				}
			}
		}
	}
}
