// Stand-in for the asset server's client library: JAX-WS proxies for the server's services.
package dalveza.portfolio.util;

import dalveza.portfolio.service.asset.AssetSEI;
import dalveza.portfolio.service.identity.IdentitySEI;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

public class ClientUtils
{
	public static AssetSEI getAssetService(String host, String port) throws Exception
	{
		return getPort(host, port, "asset", "AssetService", AssetSEI.class);
	}
	
	public static IdentitySEI getIdentityService(String host, String port) throws Exception
	{
		return getPort(host, port, "identity", "IdentityService", IdentitySEI.class);
	}
	
	/**
	 * The service is published at /name, in the namespace JAX-WS derives from the interface's
	 * package.
	 */
	private static <T> T getPort(String host, String port, String name, String serviceName, Class<T> sei) throws Exception
	{
		URL wsdl = new URL("http://" + host + ":" + port + "/" + name + "?wsdl");
		return Service.create(wsdl, new QName("http://" + name + ".service.portfolio.dalveza/", serviceName)).getPort(sei);
	}
}
