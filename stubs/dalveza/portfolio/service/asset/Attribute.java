// Stand-in for the asset server's client library: a name and value pair.
package dalveza.portfolio.service.asset;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class Attribute
{
	private String name;
	private String value;
	
	Attribute() {}
	
	public Attribute(String name, String value)
	{
		this.name = name;
		this.value = value;
	}
	
	public String getName() { return name; }
	public String getValue() { return value; }
}
