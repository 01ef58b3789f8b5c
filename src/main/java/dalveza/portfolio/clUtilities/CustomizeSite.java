/*
 * Supports customizing a site's appearance from the command line. updateSettings validates a JSON
 * settings file, logs in, finds the site by its urlName and replaces its colors object. It then
 * PUTs the whole site object back and always logs out in a finally block. writeDefaults prints the
 * server's default customization values. The color patterns only produce warnings; a value that
 * fits none of them does not block the update.
 */
package dalveza.portfolio.clUtilities;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import dalveza.portfolio.service.asset.AssetSEI;
import dalveza.portfolio.util.ClientUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.regex.Pattern;

import javax.ws.rs.core.MediaType;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class CustomizeSite {
	
	private static final String COLORS_KEY = "colors";
	
	public static void updateSettings(String siteUrlName, File settingsFile, String username, String password, String host, int port) throws Exception
	{
		String kBaseUrl = Utilities.baseAssetUrl(host, port);
		// Validation runs before login, so an unreadable file or a missing colors object fails
		// without opening a session.
		JSONObject settings = validateSettingsFile(settingsFile);
		
		// Log in so we can use the netpublish-admin REST API to do our work.
		AssetSEI assetService = ClientUtils.getAssetService(host, String.valueOf(port));
		// The session id is passed as a query parameter on each REST call below, including logout.
		String sessionId = Utilities.loginToAssetService(assetService, username, password);
		try
		{
			// Replace the entire colors dictionary to avoid any uncertainty about the result
			JSONObject site = getSiteByUrlName(siteUrlName, sessionId, kBaseUrl);
			// Returns without an update; the finally block still logs out.
			if (site == null)
			{
				System.err.println("Site not found: " + siteUrlName);
				return;
			}
			// Only the colors key changes. Every other field of the fetched site goes back as it
			// was received in the PUT below.
			site.put(COLORS_KEY, settings.getJSONObject(COLORS_KEY));
			
			// Here's the call to put everything back.
			Client client = Client.create();
			WebResource resource = client.resource(kBaseUrl + "/netpublish-admin/site/" + site.getString("siteId") + "?session=" + sessionId);
			ClientResponse response = resource.accept(MediaType.APPLICATION_JSON).type(MediaType.APPLICATION_JSON).entity(site.toString(), MediaType.APPLICATION_JSON).put(ClientResponse.class);
			int httpResult = response.getClientResponseStatus().getStatusCode();
			response.close();
			// Only status 200 counts as success. Any other code, including other 2xx codes, is
			// reported as a failure.
			if (httpResult == 200)
			{
				System.out.println("Site update succeeded.");
			}
			else
			{
				System.err.println("Site update failed with code " + httpResult);
			}
		}
		finally
		{
			// Access the logout URL directly, and don't hassle with the printed result.
			Client client = Client.create();
			WebResource resource = client.resource(kBaseUrl + "/auth/logout?session=" + sessionId);
			resource.post();
		}
	}
	
	public static void writeDefaults(String host, int port) throws Exception
	{
		String kBaseUrl = Utilities.baseAssetUrl(host, port);

		// Just grab the data and spew it to std out.
		Client client = Client.create();
		WebResource resource = client.resource(kBaseUrl + "/netpublish-admin/default-customization-values");
		// Uses no session and no status check. The body is parsed as a JSON object and printed
		// with an indent of 2, so a non-object body throws.
		ClientResponse response = resource.accept(MediaType.APPLICATION_JSON).type(MediaType.APPLICATION_JSON).get(ClientResponse.class);
		System.out.println(new JSONObject(response.getEntity(String.class)).toString(2));
	}
	
	// Static helper to fetch the complete site configuration object based on the site's urlName.
	// This site object can then be sent back to the server using the site/siteId service. 
	private static JSONObject getSiteByUrlName(String siteUrlName, String sessionId, String baseUrl) throws Exception
	{
		Client client = Client.create();
		WebResource resource = client.resource(baseUrl + "/netpublish-admin/site?session=" + sessionId);
		ClientResponse response = resource.accept(MediaType.APPLICATION_JSON).type(MediaType.APPLICATION_JSON).get(ClientResponse.class);
		// The response body is expected to be a JSON array of site objects.
		JSONArray sites = new JSONArray(response.getEntity(String.class));
		JSONObject result = null;
		
		for (int i = 0; i < sites.length(); i++)
		{
			JSONObject site = sites.getJSONObject(i);
			// The first site whose urlName equals the argument wins. getString throws if a site
			// has no urlName. The method returns null when nothing matches.
			if (siteUrlName.equals(site.getString("urlName")))
			{
				result = site;
				break;
			}
		}
		return result;
	}

	/**
	 * These accept a six-digit hex color such as #1a2B3c, anything starting with "rgb(" or
	 * "rgba(", or a token that starts with a lowercase letter, optionally after a "$".
	 */
	private static Pattern[] colorValuePatterns = {
		Pattern.compile("^#[0-9a-fA-F]{6}$"),
		Pattern.compile("^rgba?\\(.*"),
		Pattern.compile("^\\$?[a-z]\\S*")
	};
	
	public static void main(String[] args) throws Exception
	{
		// "rgba(78" matches the second pattern because it accepts anything after the opening
		// parenthesis, so this prints "yah".
		if (colorValuePatterns[1].matcher("rgba(78").matches())
		{
			System.out.println("yah");
		}
		else
		{
			System.out.println("bummer");
			
		}
	}
	
    private static JSONObject validateSettingsFile(File settingsFile) throws Exception
    {
    	JSONObject settings = null;
    	try
    	{
    		// Reads the whole file as UTF-8. Read and parse errors are reported and then rethrown
    		// to the caller.
    		settings = new JSONObject(new String(Files.readAllBytes(settingsFile.toPath()), "UTF-8"));
    	}
    	catch (Exception e)
    	{
    		System.err.println("Invalid JSON in settings file");
    		throw e;
    	}
    	
    	// optJSONObject yields null both when colors is missing and when it is not an object.
    	JSONObject colors = settings.optJSONObject(COLORS_KEY);
    	if (colors == null)
    	{
    		throw new Exception("no colors in settings");
    	}
    	
    	Iterator <?> keys = colors.keys();

    	while (keys.hasNext())
    	{
    	    String key = (String)keys.next();

    	    String value = colors.optString(key, null);
    	    // A missing value aborts validation. A value that fits no pattern only prints a
    	    // warning below.
    	    if (value == null)
    	    {
    	    	throw new Exception("no string value for " + key);
    	    }
    	    boolean matched = false;
    	    for (Pattern p : colorValuePatterns)
    	    {
    	    	if (p.matcher(value).matches())
    	    	{
    	    		matched = true;
    	    		break;
    	    	}
    	    }
    	    
    	    if (!matched)
    	    {
    	    	System.err.println("Warning: key '" + key + "' value '" + value + "' may be invalid.");
    	    }
    	}

    	return settings;
    }
}
