/*
 * Plain mutable holder of server endpoint settings, all kept as strings. It groups a main host
 * with HTTP and TCP ports, a TCP host, an sp host and port, an H5 URL and a tag. A separate group
 * holds drive-side host, port, TCP and HTTPS entries. Every field starts null and is reached only
 * through its getter and setter, with no checks or parsing. Ports therefore stay strings, and
 * turning them into numbers is left to the caller.
 */
package com.mivalio.biz.taxi.account.test;

public class ServerBean {
    /**
     * Ports are strings here too, so a value like 8080 is stored as text and never checked.
     */
    private String ip;
    private String httpPort;
    private String tcpPort;
    private String tcpIp;
    private String tag;
    private String spIp;
    private String spPort;
    /**
     * Exposed as getH5URL and setH5URL, so JavaBeans-style introspection sees a property named
     * h5URL rather than h5Url.
     */
    private String h5Url;
    /**
     * The drive-side fields are set independently of the main ip and ports; writing one group
     * never touches the other.
     */
    private String driveIp;
    private String drivePort;
    private String driveTcp;
    private String driveTcpPort;
    private String driveHttps;
    private String driveHttpsPort;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(String httpPort) {
        this.httpPort = httpPort;
    }

    public String getTcpPort() {
        return tcpPort;
    }

    public void setTcpPort(String tcpPort) {
        this.tcpPort = tcpPort;
    }

    public String getTcpIp() {
        return tcpIp;
    }

    public void setTcpIp(String tcpIp) {
        this.tcpIp = tcpIp;
    }

    /**
     * @return the spIp
     */
    public String getSpIp() {
        return spIp;
    }

    /**
     * @param spIp
     * the spIp to set
     */
    public void setSpIp(String spIp) {
        this.spIp = spIp;
    }

    /**
     * @return the spPort
     */
    public String getSpPort() {
        return spPort;
    }

    /**
     * @param spPort
     * the spPort to set
     */
    public void setSpPort(String spPort) {
        this.spPort = spPort;
    }

    public String getDriveIp() {
        return driveIp;
    }

    public void setDriveIp(String driveIp) {
        this.driveIp = driveIp;
    }

    public String getDrivePort() {
        return drivePort;
    }

    public void setDrivePort(String drivePort) {
        this.drivePort = drivePort;
    }

    /**
     * @return the driveTcp
     */
    public String getDriveTcp() {
        return driveTcp;
    }

    /**
     * @param driveTcp
     * the driveTcp to set
     */
    public void setDriveTcp(String driveTcp) {
        this.driveTcp = driveTcp;
    }

    /**
     * @return the driveTcpPort
     */
    public String getDriveTcpPort() {
        return driveTcpPort;
    }

    /**
     * @param driveTcpPort
     * the driveTcpPort to set
     */
    public void setDriveTcpPort(String driveTcpPort) {
        this.driveTcpPort = driveTcpPort;
    }

    /**
     * @return the driveHttps
     */
    public String getDriveHttps() {
        return driveHttps;
    }

    /**
     * @param driveHttps
     * the driveHttps to set
     */
    public void setDriveHttps(String driveHttps) {
        this.driveHttps = driveHttps;
    }

    /**
     * @return the driveHttpsPort
     */
    public String getDriveHttpsPort() {
        return driveHttpsPort;
    }

    /**
     * @param driveHttpsPort
     * the driveHttpsPort to set
     */
    public void setDriveHttpsPort(String driveHttpsPort) {
        this.driveHttpsPort = driveHttpsPort;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The getter name differs in case from the field; mapping by field name and by property name
     * will not agree.
     */
    public String getH5URL() {
        return h5Url;
    }

    /**
     * Overwrites the URL with the given value, null included.
     */
    public void setH5URL(String s) {
        h5Url = s;
    }
}
