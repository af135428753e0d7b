/*
 * Stores six plugin strings in public fields, all null until set; version, name and zipUrl have
 * getters and setters, while fileList, initJar and reflectClass have setters only and are read
 * through the fields.
 */
package unnamed;

/**
 * Laya游戏插件信息
 */

public class LayaPluginInfo {
    public String version;
    public String name;
    public String zipUrl;
    public String fileList;
    public String initJar;
    public String reflectClass;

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

    public void setFileList(String fileList) {
        this.fileList = fileList;
    }

    public void setInitJar(String initJar) {
        this.initJar = initJar;
    }

    public void setReflectClass(String reflectClass) {
        this.reflectClass = reflectClass;
    }

    /**
     * Prints all six values, using "initjar" as the label for initJar.
     */
    @Override
    public String toString() {
        return "GamePluginLaya [version=" + version + ", name=" + name + ", zipUrl=" + zipUrl
                + ", fileList=" + fileList + ", initjar=" + initJar
                + ", reflectClass=" + reflectClass + "]";
    }
}
