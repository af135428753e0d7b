/*
 * Registry of string keys kept in a Hashtable; a key counts as registered while it maps to a
 * Placeholder.
 */
package unnamed;

import java.util.Hashtable;

public class NameRegistry {
    private Hashtable entries = new Hashtable();
 
    public void unregister(String hashCode) {
        entries.remove(hashCode);
    }
    
    public boolean isRegistered(String hashCode) {
        return entries.get(hashCode) != null;
    }

    /**
     * Registering a key again replaces its entry, and a null key throws because Hashtable rejects
     * null.
     */
    public void register(String hashCode) {
        int syncNum = 0;
        entries.put(hashCode, new Placeholder(hashCode,syncNum));
    }    
}
