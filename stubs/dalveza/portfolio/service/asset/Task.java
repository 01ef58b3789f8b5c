// Stand-in for the asset server's client library: one task of a job.
package dalveza.portfolio.service.asset;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class Task
{
	private TaskType type;
	
	public TaskType getType() { return type; }
	public void setType(TaskType type) { this.type = type; }
}
