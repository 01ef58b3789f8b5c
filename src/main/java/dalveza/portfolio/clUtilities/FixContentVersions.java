/*
 * Runs a content-version repair job on every catalog whose storage type is Vault. It logs in to
 * the identity service on the admin port and uses that service to list catalogs and read each
 * one's storage type. Each vault then gets its own job on the asset service, reusing the same
 * session id and Job object. Jobs run one after another, each polled once a second until it
 * completes or is canceled before the next starts.
 */
package dalveza.portfolio.clUtilities;

import dalveza.portfolio.service.asset.AssetQuery;
import dalveza.portfolio.service.asset.AssetSEI;
import dalveza.portfolio.service.asset.Attribute;
import dalveza.portfolio.service.asset.Catalog;
import dalveza.portfolio.service.asset.CatalogDetail;
import dalveza.portfolio.service.asset.Job;
import dalveza.portfolio.service.asset.JobStatus;
import dalveza.portfolio.service.asset.Task;
import dalveza.portfolio.service.asset.TaskType;
import dalveza.portfolio.service.identity.IdentitySEI;
import dalveza.portfolio.util.ClientUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FixContentVersions {
	
	public static void doIt(String password, int port, int adminPort) throws Exception
	{
		Task fixVersions = new Task();
		fixVersions.setType(TaskType.FIX_CONTENT_VERSIONS);
	
		Job job = new Job();
		job.setDescription("JOB_TYPE_FIX_CONTENT_VERSIONS");
		job.getTasks().add(fixVersions);
		
		AssetSEI assetService = ClientUtils.getAssetService("127.0.0.1", String.valueOf(port));
		IdentitySEI identityService = ClientUtils.getIdentityService("127.0.0.1", String.valueOf(adminPort));
		
		// The password is hashed and sent to the identity service. The session id returned here is
		// then also used for the asset service calls.
		String sessionId = identityService.login("administrator", Utilities.hash(password));
		
		// Get a list of vaults.
		List <Catalog> catalogs = identityService.listCatalogs(sessionId);
		List <Catalog> vaultCatalogs = new ArrayList<Catalog>();
		for (Catalog c : catalogs)
		{
			// list catalogs doesn't return details; fetch catalog with details to determine type.
			Catalog catWithDetails = identityService.getCatalogDetails(sessionId, c.getName(), Arrays.asList(CatalogDetail.STORAGE_TYPE));
			if (isVault(catWithDetails))
			{
				// Keeps the catalog from the original list, whose id is passed to runJob.
				vaultCatalogs.add(c);
			}
		}

		// For each catalog, run fix versions job:
		for (Catalog c : vaultCatalogs)
		{
			System.out.println("Repairing content versions for catalog " + c.getName());
			System.out.println();
			
			String jobId = assetService.runJob(sessionId, c.getCatalogId(), new AssetQuery(), job);
			
			// Standard status checking stuff:
			boolean done = false;
			while (!done)
			{
				Thread.sleep(1000);
				List<JobStatus> l = assetService.getStatusForJobs(sessionId, Arrays.asList(jobId));
				if (!l.isEmpty())
				{
					JobStatus s = l.get(0);
					String currentIndex = Utilities.getAttributeValue(s.getJobDetails(), "currentIndex");
					String totalItems = Utilities.getAttributeValue(s.getJobDetails(), "totalFiles");
					// The carriage return rewrites the same console line on each poll. Unlike
					// CleanUpVault, a null totalFiles is printed as is.
					System.out.print("\r" + currentIndex + " / " + totalItems);
					done = true;
					switch (s.getStatus())
					{
					case COMPLETE:
						// Ends the progress line before the final message.
						System.out.println();
						System.out.println("Job completed. Further details may be found in the server.log.");
						break;
					case CANCELED:
						System.out.println();
						System.out.println("Job canceled.");
						break;
					default:
						done = false;
					}
				}
				else
				{
					// An empty status list stops polling this catalog silently and moves on to the
					// next vault.
					break; // !!!!!! -- Warning!!: breakout from loop; 
				}
			}
		}
	}
	
	private static boolean isVault(Catalog c)
	{
		boolean result = false;
		for (Attribute a : c.getDetails())
		{
			// Case-sensitive, exact comparison of both the attribute name and its value.
			if ("storageType".equals(a.getName()) && "Vault".equals(a.getValue()))
			{
				result = true;
				break; // !!!!! -- Warning!!: Out of loop
			}
		}
		return result;
	}
}
