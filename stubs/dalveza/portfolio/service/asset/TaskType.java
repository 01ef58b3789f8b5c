// Stand-in for the asset server's client library: the task types this program runs.
package dalveza.portfolio.service.asset;

public enum TaskType
{
	CLEAN_UP_VAULT,
	FIX_CONTENT_VERSIONS
}
