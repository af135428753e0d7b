/*
 * Holds one plugin's version, name, zip URL and library map as public fields, with accessors for
 * the first three and a toString listing all four.
 */
package unnamed;

import java.util.HashMap;

public class EgretPluginInfo {
    public String version;
    public String name;
    public String zipUrl;
    public HashMap librarys;

    /**
     * Starts librarys as an empty map, so it is non-null unless someone reassigns the public
     * field.
     */
    public EgretPluginInfo() {
        librarys = new HashMap();
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    @Override
    public String toString() {
        return "GamePluginEgret [version=" + version + ", name=" + name + ", zipUrl=" + zipUrl + ", librarys=" + librarys + "]";
    }
}
