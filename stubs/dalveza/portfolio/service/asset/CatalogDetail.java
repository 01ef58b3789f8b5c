// Stand-in for the asset server's client library: the catalog details that can be asked for.
package dalveza.portfolio.service.asset;

public enum CatalogDetail
{
	STORAGE_TYPE
}
