/*
 * Builds a one-task job that cleans up orphaned vault items and logs in as administrator to the
 * asset service on the local host. It can ask for confirmation on the console first. It then
 * starts the job and polls its status once a second, printing "current / total" progress until the
 * job completes or is canceled.
 */
package dalveza.portfolio.clUtilities;

import dalveza.portfolio.service.asset.AssetQuery;
import dalveza.portfolio.service.asset.AssetSEI;
import dalveza.portfolio.service.asset.Job;
import dalveza.portfolio.service.asset.JobStatus;
import dalveza.portfolio.service.asset.Task;
import dalveza.portfolio.service.asset.TaskType;
import dalveza.portfolio.util.ClientUtils;

import java.util.Arrays;
import java.util.List;

public class CleanUpVault {
	
	public static void doIt(String password, int port, boolean prompt) throws Exception
	{
		Task cleanVault = new Task();
		cleanVault.setType(TaskType.CLEAN_UP_VAULT);
	
		Job job = new Job();
		job.setDescription("JOB_TYPE_CLEAN_UP_VAULT");
		job.getTasks().add(cleanVault);
		
		AssetSEI assetService = ClientUtils.getAssetService("127.0.0.1", String.valueOf(port));
		String sessionId = Utilities.loginToAssetService(assetService, "administrator", password);
		
		if (prompt)
		{
			// Needs an interactive console. Any reply other than exactly "yes", including an empty
			// line, exits with status 0 before the job is started.
			String response = System.console().readLine("Starting a job to clean up orphaned vault items. Continue? yes|[no] ");
			if (!"yes".equals(response))
			{
				System.out.println("aborted");
				System.exit(0);
			}
		}
		
		String jobId = assetService.runJob(sessionId, null, new AssetQuery(), job);
		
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
				// Early status reports may not carry totalFiles yet, so it prints as 0 rather than
				// "null". currentIndex gets no such default.
				if (totalItems == null)
				{
					totalItems = "0";
				}
				System.out.println(currentIndex + " / " + totalItems);
				// Assumes the job is finished. The default branch resets this, so only COMPLETE or
				// CANCELED end the polling loop.
				done = true;
				switch (s.getStatus())
				{
				case COMPLETE:
					System.out.println("Job completed.");
					break;
				case CANCELED:
					System.out.println("Job canceled.");
					break;
				default:
					done = false;
				}
			}
			else
			{
				// An empty status list ends polling without learning how the job turned out.
				System.out.println("Failed to get status for jobId " + jobId);
				break; // !!!!!! -- Warning!!: breakout from loop; 
			}
		}
	}
}
