/*
 * Maps one region row of the Region table for the xUtils database layer, binding each field to a
 * column through its @Column annotation, with id as the primary key. Besides its name, a region
 * keeps its regionId, a parent_region value, the spelling fields pinying, shortpinying,
 * firstpinying and allpinying, a short name, a flag, a city code and a zip code. Every text field
 * starts as an empty string, so a bean built by either constructor holds no null text unless null
 * is passed in.
 */
package com.cyrevel.wisdom.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "Region")
public class RegionBean {

    @Column(column = "id")
    @Id
    @NotNull
    private int id;

    @Column(column = "region_id")
    private String regionId = "";

    @Column(column = "parent_region")
    private String parent_region = "";

    @Column(column = "name")
    private String name = "";

    @Column(column = "pinying")
    private String pinying = "";

    @Column(column = "shortpinying")
    private String shortpinying = "";

    @Column(column = "firstpinying")
    private String firstpinying = "";

    @Column(column = "allpinying")
    private String allpinying = "";

    @Column(column = "shortname")
    private String shortname = "";

    @Column(column = "flag")
    private String flag = "";

    @Column(column = "citycode")
    private String citycode = "";

    @Column(column = "zipcode")
    private String zipcode = "";

    public RegionBean() {

    }

    /**
     * Sets every column except id, which stays 0 until the database supplies one. The arguments
     * are stored as given, so passing null here replaces the empty-string default.
     */
    public RegionBean(String regionId, String parent_region, String name, String pinying, String shortpinying, String firstpinying, String allpinying, String shortname, String flag, String citycode, String zipcode) {
        this.regionId = regionId;
        this.parent_region = parent_region;
        this.name = name;
        this.pinying = pinying;
        this.shortpinying = shortpinying;
        this.firstpinying = firstpinying;
        this.allpinying = allpinying;
        this.shortname = shortname;
        this.flag = flag;
        this.citycode = citycode;
        this.zipcode = zipcode;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getParent_region() {
        return parent_region;
    }

    public void setParent_region(String parent_region) {
        this.parent_region = parent_region;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinying() {
        return pinying;
    }

    public void setPinying(String pinying) {
        this.pinying = pinying;
    }

    public String getShortpinying() {
        return shortpinying;
    }

    public void setShortpinying(String shortpinying) {
        this.shortpinying = shortpinying;
    }

    public String getFirstpinying() {
        return firstpinying;
    }

    public void setFirstpinying(String firstpinying) {
        this.firstpinying = firstpinying;
    }

    public String getAllpinying() {
        return allpinying;
    }

    public void setAllpinying(String allpinying) {
        this.allpinying = allpinying;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
}
