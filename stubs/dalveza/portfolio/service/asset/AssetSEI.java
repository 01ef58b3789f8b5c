// Stand-in for the asset server's client library: the asset service's endpoint interface, with
// only the calls this program makes.
package dalveza.portfolio.service.asset;

import java.util.List;

import javax.jws.WebService;

@WebService
public interface AssetSEI
{
	/**
	 * Takes the hashed password and returns a new session id; a refused login is a SOAP fault.
	 */
	String login(String username, String password);
	
	/**
	 * Starts the job on the catalog (null for none) and returns its id.
	 */
	String runJob(String sessionId, String catalogId, AssetQuery query, Job job);
	
	List<JobStatus> getStatusForJobs(String sessionId, List<String> jobIds);
}
