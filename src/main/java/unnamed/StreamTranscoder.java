/*
 * Template for byte-stream transformers. process wraps the input in a PushbackInputStream and
 * calls onStart. It then repeatedly takes a block length from readLength and hands that block to
 * writeBlock in chunks of at most getFrameSize bytes, calling onBlockEnd after each block. The
 * loop ends only when writeBlock throws EndOfStreamException, which runs onEnd. The default
 * writeBlock throws at once, so a subclass must override it to produce output, while the other
 * hooks are empty by default.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public abstract class StreamTranscoder
{
	protected abstract int getFrameSize();

	protected abstract int getBlockSize();

	/**
	 * Reads byte by byte into buffer starting at pos. It returns countToRead when it fills the
	 * request, the partial count if the stream ends midway, and -1 if the stream ends before any
	 * byte. For example, asking for 4 bytes from a stream holding 3 returns 3.
	 */
	protected int readBytes( InputStream is, byte buffer[], int pos, int countToRead ) throws IOException
	{
		int readData = -1;
		int i = 0;
		while( i < countToRead )
		{
			final int readValue = is.read();
			if( readValue == -1 )
			{
				if( i != 0 )
				{
					readData = i;
				}
				return readData;
			}
			buffer[i + pos] = (byte)readValue;
			++i;
		}
		readData = countToRead;
		return readData;
	}

	public void process( InputStream is, OutputStream os ) throws IOException
	{
		final PushbackInputStream pis = new PushbackInputStream( is );
		this.onStart( pis, os );
		try
		{
			int totalLength = 0;
			// runs until writeBlock signals the end of the input
			while( true )
			{
				final int readLength = this.readLength( pis, os );
				int offset;
				// Full frames are written while a whole frame still fits short of the block end,
				// and the tail is handled after the loop. With frame 4 and block 10, frames are
				// written at offsets 0 and 4, then 2 bytes at offset 8. With block 8, one frame is
				// written in the loop and the last full frame below.
				for( offset = 0; this.getFrameSize() + offset < readLength; offset += this.getFrameSize() )
				{
					this.writeBlock( pis, os, this.getFrameSize() );
					totalLength += this.getFrameSize();
				}
				if( this.getFrameSize() + offset == readLength )
				{
					this.writeBlock( pis, os, this.getFrameSize() );
					totalLength += this.getFrameSize();
				}
				else
				{
					this.writeBlock( pis, os, readLength - offset );
					totalLength += readLength - offset;
				}
				// onBlockEnd runs once per block, after all its chunks, whatever their sizes.
				this.onBlockEnd( pis, os );
			}
		}
		catch( EndOfStreamException e )
		{
			this.onEnd( pis, os );
			return;
		}
	}

	protected void onStart( PushbackInputStream pis, OutputStream os )
	{
	}

	protected int readLength( PushbackInputStream pis, OutputStream os )
	{
		return this.getBlockSize();
	}

	protected void onBlockEnd( PushbackInputStream pis, OutputStream os )
	{
	}

	protected void onEnd( PushbackInputStream pis, OutputStream os )
	{
	}

	protected void writeBlock( PushbackInputStream pis, OutputStream os, int toWrite ) throws IOException
	{
		throw new EndOfStreamException();
	}

	public byte[] processString( String input ) throws IOException
	{
		final byte[] inputBytes = new byte[input.length()];
		// This deprecated getBytes keeps only the low 8 bits of each char. Characters above 255
		// lose their high byte, and each char maps to exactly one byte.
		input.getBytes( 0, input.length(), inputBytes, 0 );
		final InputStream is = new ByteArrayInputStream( inputBytes );
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		this.process( is, bos );
		return bos.toByteArray();
	}
}
