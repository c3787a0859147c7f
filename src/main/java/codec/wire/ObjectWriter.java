/*
 * Recursively writes an object graph into an in-memory buffer through the packer: writeObject
 * picks a branch by runtime class, and maps, lists, arrays and WireBean instances call back into
 * it for each element. One instance accumulates every value written, so callers write, then call
 * toByteArray, then close.
 */
package codec.wire;

import com.alibaba.wukong.auth.ck;
import com.alibaba.wukong.auth.ka;
import com.alibaba.wukong.auth.na;
import com.alibaba.wukong.auth.oa;
import com.alibaba.wukong.auth.pa;
import com.alibaba.wukong.auth.ra;
import com.alibaba.wukong.auth.va;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ObjectWriter
{
	ByteArrayOutputStream bytes;
	DataOutputStream dataStream;
	va outStream;
	ra packer;

	/**
	 * Streams are chained as buffer, DataOutputStream, va, ra, so toByteArray returns whatever has
	 * reached the buffer.
	 */
	public ObjectWriter()
	{
		this.bytes = new ByteArrayOutputStream();
		this.dataStream = new DataOutputStream(bytes);
		this.outStream = new va(dataStream);
		this.packer = new ra(outStream);
	}

	private void writeArray(Class<?> clzz, Object obj)
			throws IOException, IllegalAccessException
	{
		// A byte[] goes to packer.m in one call; any other array, including a list turned into
		// Object[], is written as Od(length), each element through writeObject, then aB, so a List
		// of 1 and 2 gives Od(2), two Integer writes, aB.
		Class<?> comp = clzz.getComponentType();
		if (comp == byte.class)
		{
			packer.m((byte[]) obj);
		}
		else
		{
			int len = Array.getLength(obj);
			packer.Od(len);
			for (int i = 0; i < len; i++)
			{
				writeObject(Array.get(obj, i));
			}
			packer.aB();
		}
	}

	private void writeMap(Map map) throws IOException, IllegalAccessException
	{
		packer.Pd(map.size());
		Iterator<Map.Entry<?, ?>> iter = map.entrySet().iterator();
		Map.Entry<?, ?> entry;
		Object key, value;
		while (iter.hasNext())
		{
			entry = iter.next();
			key = entry.getKey();
			value = entry.getValue();
			writeObject(key);
			writeObject(value);
		}
		packer.aC();
	}

	public void writeBean(Class<?> clzz, Object bean)
			throws IOException, IllegalAccessException
	{
		// A bean uses the same Pd/aC framing as a map, with each key being the field id written as
		// a short; a bean with no fields gets the empty-array framing Od(0), aB instead.
		na beanDesc = na.a(clzz);
		List<ka> fields = beanDesc.FAb;
		if (fields == null || fields.size() == 0)
		{
			packer.Od(0);
			packer.aB();
		}
		else
		{
			packer.Pd((short) fields.size());
			Object propV;
			for (ka property : fields)
			{
				packer.a((short) property.fieldId);
				propV = property.BAb.get(bean);
				writeObject(propV);
			}
			packer.aC();
		}
	}

	public void close()
	{
		try
		{
			outStream.close();
			dataStream.close();
		}
		catch (Exception localException)
		{

		}
	}

	public byte[] toByteArray()
	{
		return bytes.toByteArray();
	}

	@SuppressWarnings("unchecked")
	public void writeObject(Object obj)
			throws IOException, IllegalAccessException
	{
		if (obj == null)
		{
			packer.ed();
		}
		else
		{
			Class<WireBean> base = codec.wire.WireBean.class;
			Class<?> clzz = obj.getClass();
			// Checks run in this order, so a WireBean is written as a bean even if it is also a
			// Map or List, and a Map wins over a List.
			if (base.isAssignableFrom(clzz))
			{
				writeBean(clzz, obj);
			}
			else if (obj instanceof Map)
			{
				writeMap((Map) obj);
			}
			else if (obj instanceof List)
			{
				List list = (List) obj;
				Object[] value = list.toArray();
				writeArray(value.getClass(), value);
			}
			else if (clzz.isArray())
			{
				writeArray(clzz, obj);
			}
			else if (clzz == String.class)
			{
				packer.Me((String) obj);
			}
			else if (clzz == Integer.class)
			{
				packer.a((Integer) obj);
			}
			else if (clzz == Short.class)
			{
				packer.a((Short) obj);
			}
			else if (clzz == Date.class)
			{
				// oa.fd selects between passing the Date itself to b and passing its epoch
				// milliseconds to d.
				if (oa.fd)
				{
					packer.b((Date) obj);
				}
				else
				{
					packer.d(((Date) obj).getTime());
				}
			}
			else if (clzz == Long.class)
			{
				packer.m((Long) obj);
			}
			else if (clzz == Boolean.class)
			{
				packer.a((Boolean) obj);
			}
			else if (clzz == Float.class)
			{
				packer.a((Float) obj);
			}
			else if (clzz == Double.class)
			{
				packer.f((Double) obj);
			}
			else if (clzz == Byte.class)
			{
				packer.a((Byte) obj);
			}
			else if (clzz.isEnum())
			{
				// Enums are cast to pa, so any other enum throws ClassCastException; the value
				// from zb is written with Nd.
				pa typeEnum = (pa) obj;
				packer.Nd(typeEnum.zb());
			}
			else
			{
				throw new ck("unknown objectype:" + clzz.getName());
			}
		}
	}
}
