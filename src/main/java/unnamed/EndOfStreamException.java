package unnamed;

import java.io.IOException;

/**
 * Thrown by a StreamTranscoder block writer when its input has no more data; process() ends on it.
 */
public class EndOfStreamException extends IOException
{
}
