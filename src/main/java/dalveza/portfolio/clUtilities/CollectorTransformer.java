/*
 * Acts as a streaming JSON handler that rebuilds the parsed document while feeding selected parts
 * of it to DataCollector objects. valueStack holds the containers, keys and values being built,
 * and keyStack mirrors the current key path, with "[]" standing for an array element. Every push
 * or pop on keyStack recomputes which collectors' paths match that path. Matching collectors get
 * begin() when their key or array starts, setData() with each value, and done() when an entry or
 * element object ends. getResult() returns the rebuilt root once parsing has finished.
 */
package dalveza.portfolio.clUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ContentHandler;
import org.json.simple.parser.ParseException;

public class CollectorTransformer implements ContentHandler {
    
    private Stack<Object> valueStack = new Stack<Object>();
    private KeyStack keyStack;
    
    public CollectorTransformer(List<DataCollector> collectors)
    {
        keyStack = new KeyStack(collectors);
    }
    
    /**
     * Keeps the cached list of matching collectors in step with the key path. Code that changes
     * the path must go through push and pop so the cache is refreshed.
     */
    static class KeyStack extends Stack<Object>
    {
        private static final long serialVersionUID = 5209265406934809078L;
        private List<DataCollector> collectors = null;
        private List<DataCollector> matchedCollectors = new ArrayList<DataCollector>();
        public KeyStack(List<DataCollector> collectors)
        {
            this.collectors = collectors;
        }

        @Override
        public Object push(Object item)
        {
            Object result = super.push(item);
            matchedCollectors = findMatchedCollectors();
            return result;
        }

        @Override
        public synchronized Object pop()
        {
            Object result = super.pop();
            matchedCollectors = findMatchedCollectors();
            return result;
        }

        public List<DataCollector> getMatchedCollectors() { return matchedCollectors; }

        /**
         * Matches each collector's path against the top of the stack, working backwards. A path
         * matches once it is used up, even if deeper keys remain. For example, pattern
         * [root,*,name] against stack [root,a,b,name]: "name" matches. The "*" takes b and is put
         * back, then sees that the key below a is "root", so it jumps to root, and the pattern
         * empties. getPath() returns a copy, so removing entries does not change the collector.
         */
        private List<DataCollector> findMatchedCollectors()
        {
            List<DataCollector> matched = new ArrayList<DataCollector>();
            for (DataCollector potentialMatch : collectors)
            {
                List<String> matchPath = potentialMatch.getPath();
                // Walk the key stack from the top down, consuming the pattern from its end.
                int keyDepth = size() - 1;
                // An empty stack, or a stack used up before the pattern is, adds no match for this
                // collector.
                while (matchPath.size() > 0 && keyDepth >= 0)
                {
                    String sourceKey = (String) get(keyDepth);
                    String nextKey = keyDepth > 0 ? (String) get(keyDepth - 1) : null;
                    keyDepth--;
                    String potentialKey = matchPath.remove(matchPath.size() - 1);
                    
                    // Tricky part #1: a '*' whose preceding pattern key equals the next key
                    // down the stack (e.g. '[]' of an array entry) skips ahead and matches
                    // that key instead.
                    if (potentialKey.equals("*") && !matchPath.isEmpty() && matchPath.get(matchPath.size() - 1).equals(nextKey))
                    {
                        potentialKey = matchPath.remove(matchPath.size() - 1);
                        sourceKey = nextKey;
                        keyDepth--; // Pop key stack again, too.
                    }
                    
                    if (potentialKey.equals(sourceKey) || potentialKey.equals("*"))
                    {
                        if (matchPath.isEmpty())
                        {
                            matched.add(potentialMatch);
                        }
                        else if (potentialKey.equals("*"))
                        {
                            // Tricky part #2: keep the wildcard at the end of the pattern so it
                            // can absorb further keys of the stack.
                            matchPath.add("*");
                        }
                    }
                    else 
                    {
                        // Not matched.
                        break; // !!!!!!! -- Warning!!: breakout from inner loop; 
                    }
                }
            }
            return matched;
        }
    }

    /**
     * After a full parse the root container is the only thing left on valueStack. During parsing
     * this returns whatever is on top.
     */
    public Object getResult() { 
        if (valueStack != null && valueStack.size() != 0)
        {
            return valueStack.peek();
        }
        else
        {
            return null;
        }
    }

    public boolean endArray() throws ParseException, IOException {
        // Pops the "[]" key pushed by startArray, so the path returns to the array's own key.
        keyStack.pop();
        trackBack();
        return true;
    }

    public void endJSON() throws ParseException, IOException {}

    @SuppressWarnings("unchecked")
    public boolean endObject() throws ParseException, IOException {
        // For an object that is an entry's value, the key stack still holds that entry's key here.
        // The same collectors are therefore notified again by endObjectEntry.
        trackBack();
        // An object handed to a collector through setData is filled in place as its entries
        // arrive. The collector's map is therefore complete only when done() runs.
        for (DataCollector collector : keyStack.getMatchedCollectors())
        {
            collector.done();
        }
        return true;
    }
    
    @SuppressWarnings("unchecked")
    public boolean endObjectEntry() throws ParseException, IOException {
        // The value sits on top of its key, which in turn sits on the parent object. This holds
        // because startObjectEntry pushes the key and consumeValue pushes the value above it.
        Object value = valueStack.pop();
        Object key = valueStack.pop();
        JSONObject parent = (JSONObject) valueStack.peek();
        parent.put(key, value);
        
        for (DataCollector collector : keyStack.getMatchedCollectors())
        {
            collector.done();
        }
        // Pops only after notifying collectors, so done() reaches the collectors matched on this
        // entry's key.
        keyStack.pop();
        return true;
    }

    /**
     * startObject and startArray push their container a second time on top of the copy placed by
     * consumeValue. This pops that top copy and keeps it only if a key lies beneath it, leaving
     * the container in its entry slot, in its parent array, or as the lone root.
     */
    private void trackBack()
    {
        if (valueStack.size() > 1)
        {
            Object value = valueStack.pop();
            Object prev = valueStack.peek();
            if (prev instanceof String)
            {
                valueStack.push(value);
            }
        }
    }
    
    @SuppressWarnings("unchecked")
    private void consumeValue(Object value)
    {
        // Every value is offered to the matched collectors, containers included, before it is
        // placed in the tree.
        List<DataCollector> matchedCollectors = keyStack.getMatchedCollectors();
        for (DataCollector matchedCollector : matchedCollectors)
        {
            matchedCollector.setData(value);
        }

        if (valueStack.size() == 0)
        {
            // The first value parsed becomes the root.
            valueStack.push(value);
        }
        else
        {
            Object prev = valueStack.peek();
            // Array elements are appended in place rather than pushed, so nothing is left for an
            // end event to pop.
            if (prev instanceof JSONArray)
            {
                // Values handed to a collector are not kept in the array.
                if (matchedCollectors.isEmpty())
                {
                    JSONArray a = (JSONArray) prev;
                    a.add(value);
                }
            }
            else
            {
                // Make this the top of the stack.
                valueStack.push(value);
            }
        }
    }
    
    public boolean primitive(Object value) throws ParseException,
    IOException {
        consumeValue(value);
        return true;
    } 

    @SuppressWarnings("unchecked")
    public boolean startArray() throws ParseException, IOException {
        // consumeValue runs before "[]" is pushed, so collectors matched on the enclosing key
        // receive the whole array.
        JSONArray array = new JSONArray();
        consumeValue(array);
        valueStack.push(array);
        
        // Array entries are marked with a '[]' key so that collectors can match them.
        keyStack.push("[]");
        // Collectors whose path ends in "[]" are told that an element sequence begins.
        for (DataCollector matched : keyStack.getMatchedCollectors())
            matched.begin();
        
        return true;
    }

    public void startJSON() throws ParseException, IOException {}

    @SuppressWarnings("unchecked")
    public boolean startObject() throws ParseException, IOException {
        // Objects add no key of their own, so an object inside an array is matched under the "[]"
        // key.
        JSONObject object = new JSONObject();
        consumeValue(object);
        valueStack.push(object);
        
        return true;
    }

    public boolean startObjectEntry(String key) throws ParseException, IOException {
        // The key is also kept on valueStack so endObjectEntry can pair it with the value pushed
        // after it.
        valueStack.push(key);
        keyStack.push(key);
        for (DataCollector matched : keyStack.getMatchedCollectors())
            matched.begin();
        return true;
    } 
}
