package dalveza.portfolio.clUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collecting stuff for CollectorTransformer for later use.
 */
public abstract class DataCollector {
    
    private List<String> searchPath = null;
    

    /**
     * Takes the list of keys leading to the target key, starting at the root;
     * a '*' entry matches any key.
     * 
     * All collectors must be delivered to the CollectorTransformer in order to try
     * matching, and when they are a match (each time), one or more of the overridden
     * methods will be called by the CollectorTransformer depending on the data found.
     */
    public DataCollector(List<String> searchPath)
    {
        this.searchPath = searchPath;
    }

    /**
     * Returns a new copy on each call. CollectorTransformer removes entries from it while
     * matching.
     */
    public List<String> getPath()
    {
        return new ArrayList<String>(searchPath);
    }

    protected Map<String, Object> mapData = null;
    protected Object primitiveData = null;
    /**
     * Maps go to mapData and everything else to primitiveData. Each call overwrites only its own
     * field, so an earlier value in the other field remains.
     */
    @SuppressWarnings("unchecked")
    public void setData(Object obj)
    {
        if (Map.class.isInstance(obj))
            mapData = (Map<String,Object>) obj;
        else
            primitiveData = obj;
    }
    
    public Map<String, Object> getData() { return mapData; }
    public void setStringData(String s) { primitiveData = s; }
    public String getStringData() { return (primitiveData != null) ? primitiveData.toString() : null; }
    
    /**
     * notifies consumer that the results are complete for this collector. safe to harvest.
     */
    public void done() { }
    
    /**
     * Called by the CollectorTransformer when a key matching the search path begins;
     * the incoming value is then given to the collector.
     */
    public void begin() { }
    
    /**
     * Only a missing or null entry yields defaultValue. Any other value that is not "true"
     * (ignoring case) gives false, since Boolean.valueOf does not throw.
     */
    protected static Boolean getBoolean(String key, Map<String, Object> object, Boolean defaultValue)
    {
        Object o = object.get(key);
        Boolean result = defaultValue;
        if (o != null)
        {
            try
            {
                result = Boolean.valueOf(o.toString());
            }
            catch (Exception e)
            {
                result = defaultValue;
            }
        }
        return result;
    }

    protected static String getString(String key, Map<String, Object> object, String defaultValue)
    {
        String result = defaultValue;
        
        Object o = object.get(key);
        if (o != null)
        {
            result = o.toString();
        }
        
        return result;
    }
    
    /**
     * Text such as "12.5" or "abc" falls back to defaultValue. In all three helpers, object must
     * be non-null.
     */
    protected static Integer getInteger(String key, Map<String, Object> object, Integer defaultValue)
    {
        Object o = object.get(key);
        Integer result = defaultValue;
        if (o != null)
        {
            try
            {
                result = Integer.valueOf(o.toString());
            }
            catch (Exception e)
            {
                result = defaultValue;
            }
        }
        return result;
    }
}
