// Stand-in for the asset server's client library: a catalog, with the details that were asked for.
package dalveza.portfolio.service.asset;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class Catalog
{
	private String catalogId;
	private String name;
	private List<Attribute> details = new ArrayList<Attribute>();
	
	Catalog() {}
	
	public Catalog(String catalogId, String name, List<Attribute> details)
	{
		this.catalogId = catalogId;
		this.name = name;
		this.details = details;
	}
	
	public String getCatalogId() { return catalogId; }
	public String getName() { return name; }
	public List<Attribute> getDetails() { return details; }
}
