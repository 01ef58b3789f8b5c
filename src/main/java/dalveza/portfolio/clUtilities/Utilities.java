package dalveza.portfolio.clUtilities;

import dalveza.portfolio.service.asset.AssetSEI;
import dalveza.portfolio.service.asset.Attribute;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

/**
 * Helpers shared by the commands.
 */
public class Utilities {
	
	/**
	 * The argument after index, or null when there is none.
	 */
	public static String checkParam(int index, String[] args)
	{
		return index + 1 < args.length ? args[index + 1] : null;
	}
	
	public static String baseAssetUrl(String host, int port)
	{
		return "http://" + host + ":" + port;
	}
	
	/**
	 * The hex SHA-256 digest of the password; the server's logins take it instead of the password.
	 */
	public static String hash(String password) throws Exception
	{
		StringBuilder result = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)))
		{
			result.append(String.format("%02x", b));
		}
		return result.toString();
	}
	
	/**
	 * Returns the session id; a refused login throws.
	 */
	public static String loginToAssetService(AssetSEI assetService, String username, String password) throws Exception
	{
		return assetService.login(username, hash(password));
	}
	
	/**
	 * The value of the first attribute with that name, or null.
	 */
	public static String getAttributeValue(List<Attribute> attributes, String name)
	{
		for (Attribute a : attributes)
		{
			if (name.equals(a.getName()))
			{
				return a.getValue();
			}
		}
		return null;
	}
}
