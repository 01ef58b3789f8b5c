// Stand-in for the asset server's client library: a query this program always sends empty.
package dalveza.portfolio.service.asset;

public class AssetQuery
{
}
