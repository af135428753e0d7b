/*
 * Holds public driver fields, with a toString that lists all seven, name and mob included.
 */
package com.mivalio.bridge.http.drive.response;

public class DriverBriefInfo {

    public long did;// 司机ID

    public int driveringAge;// 司机驾龄

    public int driveringCount;// 接单数

    public String name;// 司机姓名

    /**
     * Held as a float, so a rating of 4.8f prints as 4.8 in toString.
     */
    public float starLevel;// 司机星级

    public String mob;// 司机电话

    public String headTitleUrl;

    @ Override
    public String toString() {
        return "DriverBriefInfo [did=" + did + ", driveringAge=" + driveringAge + ", driveringCount=" + driveringCount + ", name=" + name + ", starLevel=" + starLevel + ", mob=" + mob + ", headTitleUrl=" + headTitleUrl + "]";
    }
}
