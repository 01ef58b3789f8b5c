// Stand-in for the asset server, a host program that can't be had here: a plain server on
// 127.0.0.1 that answers the calls this program makes from a small JSON data file.
//   java -cp target/portfolio-utilities.jar dalveza.portfolio.server.StandInAssetServer stubs/server-data.json [port] [adminPort]
package dalveza.portfolio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import dalveza.portfolio.clUtilities.Utilities;
import dalveza.portfolio.service.asset.AssetQuery;
import dalveza.portfolio.service.asset.AssetSEI;
import dalveza.portfolio.service.asset.Attribute;
import dalveza.portfolio.service.asset.Catalog;
import dalveza.portfolio.service.asset.CatalogDetail;
import dalveza.portfolio.service.asset.Job;
import dalveza.portfolio.service.asset.JobStatus;
import dalveza.portfolio.service.asset.TaskType;
import dalveza.portfolio.service.identity.IdentitySEI;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;
import javax.xml.ws.WebServiceException;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class StandInAssetServer
{
	/** A job walks one file in this many milliseconds. */
	private static final long FILE_MILLIS = 300;
	
	private static JSONObject data;
	private static Set<String> sessions = ConcurrentHashMap.newKeySet();
	/** Job id to {start time, number of files}. */
	private static Map<String, long[]> jobs = new ConcurrentHashMap<String, long[]>();
	
	/**
	 * Starts both ports and returns; the servers run until the process stops.
	 */
	public static void main(String[] args) throws Exception
	{
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8090;
		int adminPort = args.length > 2 ? Integer.parseInt(args[2]) : 8091;
		
		HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		Endpoint.create(new Asset()).publish(web.createContext("/asset"));
		web.createContext("/netpublish-admin/", StandInAssetServer::serve);
		web.createContext("/auth/logout", StandInAssetServer::serve);
		web.start();
		
		HttpServer admin = HttpServer.create(new InetSocketAddress("127.0.0.1", adminPort), 0);
		Endpoint.create(new Identity()).publish(admin.createContext("/identity"));
		admin.start();
		log("Stand-in asset server on 127.0.0.1, web service port " + port + ", admin port " + adminPort);
	}
	
	@WebService(endpointInterface = "dalveza.portfolio.service.asset.AssetSEI", targetNamespace = "http://asset.service.portfolio.dalveza/", serviceName = "AssetService")
	public static class Asset implements AssetSEI
	{
		public String login(String username, String password)
		{
			return StandInAssetServer.login(username, password);
		}
		
		/**
		 * A clean-up walks the files of every vault catalog; any other job those of its catalog.
		 */
		public String runJob(String sessionId, String catalogId, AssetQuery query, Job job)
		{
			return call(() -> {
				checkSession(sessionId);
				TaskType type = job.getTasks().get(0).getType();
				List<Object> files = new ArrayList<Object>();
				JSONArray catalogs = data.getJSONArray("catalogs");
				for (int i = 0; i < catalogs.length(); i++)
				{
					JSONObject c = catalogs.getJSONObject(i);
					if (type == TaskType.CLEAN_UP_VAULT ? "Vault".equals(c.getString("storageType")) : c.getString("catalogId").equals(catalogId))
					{
						JSONArray f = c.getJSONArray("files");
						for (int j = 0; j < f.length(); j++)
						{
							files.add(c.getString("name") + "/" + f.getString(j));
						}
					}
				}
				String jobId = String.valueOf(jobs.size() + 1);
				jobs.put(jobId, new long[] { System.currentTimeMillis(), files.size() });
				log("runJob " + type + " as job " + jobId + ", walking " + files);
				return jobId;
			});
		}
		
		/**
		 * Unknown job ids are left out of the list.
		 */
		public List<JobStatus> getStatusForJobs(String sessionId, List<String> jobIds)
		{
			checkSession(sessionId);
			List<JobStatus> result = new ArrayList<JobStatus>();
			for (String jobId : jobIds)
			{
				long[] job = jobs.get(jobId);
				if (job != null)
				{
					long current = Math.min(job[1], (System.currentTimeMillis() - job[0]) / FILE_MILLIS);
					result.add(new JobStatus(current == job[1] ? JobStatus.Status.COMPLETE : JobStatus.Status.RUNNING,
						Arrays.asList(new Attribute("currentIndex", String.valueOf(current)), new Attribute("totalFiles", String.valueOf(job[1])))));
					log("getStatusForJobs " + jobId + ": " + current + " / " + job[1]);
				}
			}
			return result;
		}
	}
	
	@WebService(endpointInterface = "dalveza.portfolio.service.identity.IdentitySEI", targetNamespace = "http://identity.service.portfolio.dalveza/", serviceName = "IdentityService")
	public static class Identity implements IdentitySEI
	{
		public String login(String username, String password)
		{
			return StandInAssetServer.login(username, password);
		}
		
		public List<Catalog> listCatalogs(String sessionId)
		{
			return call(() -> {
				checkSession(sessionId);
				List<Catalog> result = new ArrayList<Catalog>();
				JSONArray catalogs = data.getJSONArray("catalogs");
				for (int i = 0; i < catalogs.length(); i++)
				{
					JSONObject c = catalogs.getJSONObject(i);
					result.add(new Catalog(c.getString("catalogId"), c.getString("name"), new ArrayList<Attribute>()));
				}
				log("listCatalogs: " + result.size());
				return result;
			});
		}
		
		public Catalog getCatalogDetails(String sessionId, String catalogName, List<CatalogDetail> details)
		{
			return call(() -> {
				checkSession(sessionId);
				JSONArray catalogs = data.getJSONArray("catalogs");
				for (int i = 0; i < catalogs.length(); i++)
				{
					JSONObject c = catalogs.getJSONObject(i);
					if (c.getString("name").equals(catalogName))
					{
						List<Attribute> attributes = new ArrayList<Attribute>();
						if (details.contains(CatalogDetail.STORAGE_TYPE))
						{
							attributes.add(new Attribute("storageType", c.getString("storageType")));
						}
						log("getCatalogDetails " + catalogName + ": storageType " + c.getString("storageType"));
						return new Catalog(c.getString("catalogId"), catalogName, attributes);
					}
				}
				throw new WebServiceException("No such catalog: " + catalogName);
			});
		}
	}
	
	/**
	 * The REST paths: the defaults need no session, the sites and logout do.
	 */
	private static void serve(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		String sessionId = query != null && query.startsWith("session=") ? query.substring("session=".length()) : null;
		String sitePrefix = "/netpublish-admin/site/";
		String note = "";
		int code = 200;
		String body = "";
		try
		{
			if (path.equals("/netpublish-admin/default-customization-values"))
			{
				body = data.getJSONObject("defaults").toString();
			}
			else if (sessionId == null || !sessions.contains(sessionId))
			{
				code = 401;
			}
			else if (path.equals("/auth/logout"))
			{
				sessions.remove(sessionId);
			}
			else if (path.equals("/netpublish-admin/site"))
			{
				body = data.getJSONArray("sites").toString();
			}
			else if (path.startsWith(sitePrefix) && exchange.getRequestMethod().equals("PUT"))
			{
				code = 404;
				JSONArray sites = data.getJSONArray("sites");
				for (int i = 0; i < sites.length(); i++)
				{
					if (sites.getJSONObject(i).getString("siteId").equals(path.substring(sitePrefix.length())))
					{
						JSONObject site = new JSONObject(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
						sites.put(i, site);
						note = ", stored colors " + site.getJSONObject("colors");
						code = 200;
					}
				}
			}
			else
			{
				code = 404;
			}
		}
		catch (Exception e)
		{
			code = 400;
			note = ", " + e;
		}
		log(exchange.getRequestMethod() + " " + path + ": " + code + note);
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(code, bytes.length > 0 ? bytes.length : -1);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
	
	/**
	 * A user of the data file with the hashed password gets a new session, shared by both ports.
	 */
	private static String login(String username, String hashedPassword)
	{
		return call(() -> {
			String password = data.getJSONObject("users").optString(username, null);
			if (password == null || !Utilities.hash(password).equals(hashedPassword))
			{
				log("login " + username + ": refused");
				throw new WebServiceException("Login failed for " + username);
			}
			String sessionId = UUID.randomUUID().toString();
			sessions.add(sessionId);
			log("login " + username + ": session " + sessionId);
			return sessionId;
		});
	}
	
	private static void checkSession(String sessionId)
	{
		if (sessionId == null || !sessions.contains(sessionId))
		{
			throw new WebServiceException("Invalid session");
		}
	}
	
	/**
	 * Runs a call, turning a checked exception into a SOAP fault.
	 */
	private static <T> T call(Callable<T> body)
	{
		try
		{
			return body.call();
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new WebServiceException(e);
		}
	}
	
	private static void log(String line)
	{
		System.out.println("[stand-in] " + line);
	}
}
