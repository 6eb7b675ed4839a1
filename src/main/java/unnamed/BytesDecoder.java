/*
 * Decodes Base64 text through StreamTranscoder's processString. Each writeBlock call skips line
 * breaks, collects one atom of toWrite characters and writes that atom's decoded bytes to the
 * output stream.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.util.Base64;

/**
 * Base64 decoder over StreamTranscoder: reads the text in 4-character atoms, skipping line breaks,
 * and decodes each atom with java.util.Base64.
 */
public class BytesDecoder extends StreamTranscoder
{
	protected int getFrameSize()
	{
		return 4;
	}

	protected int getBlockSize()
	{
		return 72;
	}

	protected void writeBlock( PushbackInputStream pis, OutputStream os, int toWrite ) throws IOException
	{
		int first;
		do
		{
			first = pis.read();
			if( first == -1 )
			{
				// Input that ends before an atom starts raises EndOfStreamException, as does input
				// that ends part-way through an atom.
				throw new EndOfStreamException();
			}
		}
		while( first == '\n' || first == '\r' );
		final byte[] atom = new byte[toWrite];
		atom[0] = (byte)first;
		if( this.readBytes( pis, atom, 1, toWrite - 1 ) != toWrite - 1 )
		{
			throw new EndOfStreamException();
		}
		try
		{
			os.write( Base64.getDecoder().decode( atom ) );
		}
		catch( IllegalArgumentException e )
		{
			// Malformed Base64 is rethrown as an IOException with the decoder's message.
			throw new IOException( e.getMessage() );
		}
	}

	public byte[] decode( String input ) throws IOException
	{
		return this.processString( input );
	}
}
