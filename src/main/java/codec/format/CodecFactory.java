/*
 * Returns the shared JsonCodec for mode "j" and the shared BinaryCodec for any other mode,
 * including null; both are built once.
 */
package codec.format;

public final class CodecFactory
{
	private static Codec jsonCodec = new JsonCodec();

	private static Codec binaryCodec = new BinaryCodec();

	public static Codec select(String mode)
	{
		if ((mode != null) && (mode.equals("j")))
		{
			return jsonCodec;
		}

		return binaryCodec;
	}
}
