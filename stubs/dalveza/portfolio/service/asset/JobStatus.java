// Stand-in for the asset server's client library: a job's state and progress details.
package dalveza.portfolio.service.asset;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class JobStatus
{
	public enum Status
	{
		RUNNING,
		COMPLETE,
		CANCELED
	}
	
	private Status status;
	private List<Attribute> jobDetails = new ArrayList<Attribute>();
	
	JobStatus() {}
	
	public JobStatus(Status status, List<Attribute> jobDetails)
	{
		this.status = status;
		this.jobDetails = jobDetails;
	}
	
	public Status getStatus() { return status; }
	public List<Attribute> getJobDetails() { return jobDetails; }
}
