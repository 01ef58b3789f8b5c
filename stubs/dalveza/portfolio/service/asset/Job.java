// Stand-in for the asset server's client library: a job of one or more tasks.
package dalveza.portfolio.service.asset;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class Job
{
	private String description;
	private List<Task> tasks = new ArrayList<Task>();
	
	public void setDescription(String description) { this.description = description; }
	public List<Task> getTasks() { return tasks; }
}
