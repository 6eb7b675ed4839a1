package unnamed;

import java.util.Base64;

/**
 * Base64 encoder writing lines of 76 characters separated by a line feed, the text form that
 * BytesDecoder reads back.
 */
public class BytesEncoder
{
	public String encode( byte[] data )
	{
		// For example, 57 input bytes make one full 76-character line; no line feed follows the
		// last line.
		return Base64.getMimeEncoder( 76, new byte[] { '\n' } ).encodeToString( data );
	}
}
