/*
 * Carries one IP location lookup result as thirteen string fields. Their names follow the
 * snake_case keys listed in the comment below, and each field has a setter and a getter. A
 * toString prints all thirteen fields in one line.
 */
package com.ws.wsplus.bean;

public class IpInfo {
    /**
     * country	中国	国家
     * country_id	CN	国家id
     * area	华北	区域
     * area_id	100000	区域id
     * region	北京市	省市
     * region_id	110000	地区编码
     * city	北京市	城市
     * city_id	110000	城市编码
     * county		区县
     * county_id	-1	县编码
     * isp	联通	运营商
     * isp_id	100026	运营商编码
     * ip	203.0.113.96	IP地址
     */

    private String country;
    /**
     * Numeric codes such as region_id are kept as strings, so this class does no parsing or range
     * checking.
     */
    private String country_id;
    private String area;
    private String area_id;
    private String region;
    private String region_id;
    private String city;
    private String city_id;
    private String county;
    private String county_id;
    private String isp;
    private String isp_id;
    private String ip;

    /**
     * Each setter stores the reference as given and each getter returns it; nothing trims,
     * validates or rejects null or empty text.
     */
    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getCountry_id() {
        return country_id;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getArea() {
        return area;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getRegion_id() {
        return region_id;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty_id(String county_id) {
        this.county_id = county_id;
    }

    public String getCounty_id() {
        return county_id;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public String getIsp() {
        return isp;
    }

    public void setIsp_id(String isp_id) {
        this.isp_id = isp_id;
    }

    public String getIsp_id() {
        return isp_id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    @Override
    public String toString() {
        // Fields are joined in declaration order, each wrapped in single quotes; a null field
        // prints as 'null', e.g. an unset county gives county='null', which looks the same as the
        // text "null".
        return "IpInfo{" +
                "country='" + country + '\'' +
                ", country_id='" + country_id + '\'' +
                ", area='" + area + '\'' +
                ", area_id='" + area_id + '\'' +
                ", region='" + region + '\'' +
                ", region_id='" + region_id + '\'' +
                ", city='" + city + '\'' +
                ", city_id='" + city_id + '\'' +
                ", county='" + county + '\'' +
                ", county_id='" + county_id + '\'' +
                ", isp='" + isp + '\'' +
                ", isp_id='" + isp_id + '\'' +
                ", ip='" + ip + '\'' +
                '}';
    }
}
