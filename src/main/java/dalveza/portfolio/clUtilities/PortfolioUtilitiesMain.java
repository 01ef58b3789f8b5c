package dalveza.portfolio.clUtilities;

import java.io.File;
import java.io.PrintStream;

public class PortfolioUtilitiesMain {

	enum Command
	{
		showHelp,
		cleanUpVault,
		getSiteDefaults,
		customizeSite,
		fixContentVersions,
	}
	
	/**
	 * Holds the defaults used when a switch is omitted: user administrator, port 8090, admin port
	 * 8091, and prompting on.
	 */
	static class CommandLineData
	{
		public Command command = null;
		public String username = "administrator";
		public String password = null;
		public int port = 8090;
		public int adminPort = 8091;
		public boolean prompt = true;
		public String siteUrlName = null;
		public File settingsFile = null;
		
		public boolean fatalError = false;
		public String errorMessage = null;
		public void setFatalError(String message)
		{
			fatalError = true;
			errorMessage = message;
		}
	}
	
	static CommandLineData getCommandLineData(String[] args)
	{
		CommandLineData clData = new CommandLineData();
		
		// The command must come first. Any first word that matches no command, including -h or a
		// switch, leads to help.
		if (args.length > 0)
		{
			String firstArg = args[0];
			if (firstArg.equalsIgnoreCase(Command.cleanUpVault.toString()))
			{
				clData.command = Command.cleanUpVault;
			}
			else if (firstArg.equalsIgnoreCase(Command.customizeSite.toString()))
			{
				clData.command = Command.customizeSite;
			}
			else if (firstArg.equalsIgnoreCase(Command.getSiteDefaults.toString()))
			{
				clData.command = Command.getSiteDefaults;
			}
			else if (firstArg.equalsIgnoreCase(Command.fixContentVersions.toString()))
			{
				clData.command = Command.fixContentVersions;
			}
		}
		if (clData.command == null)
		{
			clData.command = Command.showHelp;
		}
		
		// Words that neither start with "-" nor follow a switch are ignored without a warning.
		for (int i = 1; i < args.length; i++)
		{
			String arg = args[i];
			if (arg.equals("-u"))
			{
				clData.username = getSwitchArgument(i, args, "username string is required after '-u' switch", clData);
				i++; // Consume the username argument.
			}
			else if (arg.equals("-p"))
			{
				clData.password = getSwitchArgument(i, args, "Password string is required after '-p' switch", clData);
				i++; // Consume the password argument.
			}
			else if (arg.equals("-port"))
			{
				clData.port = checkPortArg(i, args, clData);
				i++; // Consume the port argument.
			}
			else if (arg.equals("-adminport"))
			{
				clData.adminPort = checkPortArg(i, args, clData);
				i++; // Consume the port argument.
			}
			else if (arg.equals("-noprompt"))
			{
				clData.prompt = false;
			}
			else if (arg.equals("-site"))
			{
				clData.siteUrlName = getSwitchArgument(i, args, "Site url name is required after '-site' switch", clData);
				i++; // Consume the site argument.
			}
			else if (arg.equals("-settings"))
			{
				String path = getSwitchArgument(i, args, "Settings file path is required after '-settings' switch", clData);
				// A null path means getSwitchArgument has already recorded the error.
				if (path != null)
				{
					clData.settingsFile = new File(path);
					if (!clData.settingsFile.isFile())
					{
						clData.setFatalError("settings file not found or not a file: " + path);
					}
				}
				i++; // Consume the path argument.
			}
			else if (arg.startsWith("-"))
			{
				System.err.println("Warning: unknown switch '" + arg + "'");
			}
			
			// Parsing stops at the first fatal error, so errorMessage always describes that one.
			if (clData.fatalError)
			{
				break;
			}
		}
		
		return clData;
	}

	/**
	 * Returns -1 when the value is missing or not an integer. For example, "-port abc" leaves -1
	 * and records an error, and "-port 0" parses but fails the check for a value above zero.
	 */
	private static int checkPortArg(int index, String[] args, CommandLineData clData)
	{
		
		int port = -1;
		String sPort = Utilities.checkParam(index, args);
		if (sPort == null)
		{
			clData.setFatalError("Port number is required after '" + args[index] + "' switch");
		}
		else
		{
			String kBadPortMessage = "port must an integer greater than zero.";
			try
			{
				port = Integer.valueOf(sPort);
			}
			catch (Exception e)
			{
				clData.setFatalError(kBadPortMessage);
			}
			if (port <= 0)
			{
				clData.setFatalError(kBadPortMessage);
			}
		}
		return port;
	}
	
	private static String getSwitchArgument(int i, String[] args, String errorMessage, CommandLineData clData)
	{
		String result = Utilities.checkParam(i, args);
		if (result == null)
		{
			clData.setFatalError(errorMessage);
		}
		return result;
	}
	
	public static void main(String[] args) throws Exception
	{
		CommandLineData clData = getCommandLineData(args);

		if (clData.fatalError)
		{
			System.err.println(clData.errorMessage);
			System.exit(1);
		}

		if (clData.command == null)
		{
			showHelp();
		}
		else
		{
			switch (clData.command)
			{
			case cleanUpVault:
				// Logs in as administrator whatever -u says. The password may still be null if -p
				// was not given.
				CleanUpVault.doIt(clData.password, clData.port, clData.prompt);
				break;
				
			case customizeSite:
				// The host is fixed to the local address.
				CustomizeSite.updateSettings(clData.siteUrlName, clData.settingsFile, clData.username, clData.password, "127.0.0.1", clData.port);
				break;
				
			case getSiteDefaults:
				// Needs no credentials.
				CustomizeSite.writeDefaults("127.0.0.1", clData.port);
				break;
				
			case fixContentVersions:
				// Only this command uses the admin port.
				FixContentVersions.doIt(clData.password, clData.port, clData.adminPort);
				break;
				
			default:
				showHelp();
				break;
			}
		}
	}

	/**
	 * Commands are shown in lower case. Parsing is case-insensitive, so these spellings select
	 * them.
	 */
	private static void showHelp() {
		String kAppName = "portfolio-utilities";
		PrintStream out = System.out;
		out.println("Usage:");
		out.println("   " + kAppName + " cleanupvault -p <password> [-port <web service port (default 8090)>] [-noprompt]");
		out.println("   " + kAppName + " getsitedefaults [-port <web service port (default 8090)>]");
		out.println("   " + kAppName + " customizesite -p <password> -site <url name> -settings <settings file> [-u username] [-host <address>] [-port <web service port (default 8090)>]");
		out.println("   " + kAppName + " fixcontentversions -p <password> [-port <web service port (default 8090)] [-adminport <admin port> (default 8091)]");
		out.println("   " + kAppName + " -h|-help|--help");
		out.println();
		out.println("Examples:");
		out.println("  " + kAppName + " cleanupvault -p password");
		out.println("  " + kAppName + " getsitedefaults > ~/settings.json");
		out.println("  " + kAppName + " customizesite -p password -site my_site -settings ~/settings.json");
		out.println("  " + kAppName + " fixcontentversions -p password");
	}

}
