/*
 * Extends PrintStream so that calls to println(String) and println() also write to one extra
 * PrintStream given at construction. Other print methods are not overridden and write only to the
 * wrapped output stream.
 */
package dalveza.portfolio.clUtilities;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class MultiPrintStream extends PrintStream
{
	List<PrintStream> otherStreams = new ArrayList<PrintStream>();
	public MultiPrintStream(OutputStream os, PrintStream ps) {
		super(os);
		otherStreams.add(ps);
	}

	@Override
	public void println(String s)
	{
		super.println(s);
		for (PrintStream ps : otherStreams)
		{
			ps.println(s);
		}
	}
	
	@Override
	public void println()
	{
		super.println();
		for (PrintStream ps : otherStreams)
		{
			ps.println();
		}
	}
}
