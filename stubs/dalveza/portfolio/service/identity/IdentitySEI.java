// Stand-in for the asset server's client library: the identity service's endpoint interface, on
// the admin port, with only the calls this program makes.
package dalveza.portfolio.service.identity;

import dalveza.portfolio.service.asset.Catalog;
import dalveza.portfolio.service.asset.CatalogDetail;

import java.util.List;

import javax.jws.WebService;

@WebService
public interface IdentitySEI
{
	/**
	 * Takes the hashed password and returns a new session id; a refused login is a SOAP fault.
	 */
	String login(String username, String password);
	
	/**
	 * The catalogs, without details.
	 */
	List<Catalog> listCatalogs(String sessionId);
	
	Catalog getCatalogDetails(String sessionId, String catalogName, List<CatalogDetail> details);
}
