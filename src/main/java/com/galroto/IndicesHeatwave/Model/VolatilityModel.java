/*
 * Mutable pair of a name and a double, set by the two-argument constructor or the setters. The
 * no-argument constructor leaves pillowName null and pillowValue 0.0.
 */
package com.galroto.IndicesHeatwave.Model;

public class VolatilityModel {

    public VolatilityModel() {
        super();
    }

    public VolatilityModel(String pillowname, double pillowvalue) {
        this.pillowName = pillowname;
        this.pillowValue = pillowvalue;
    }
    String pillowName;
    double pillowValue;

    public String getPillowName() {
        return pillowName;
    }

    public void setPillowName(String pillowName) {
        this.pillowName = pillowName;
    }

    public double getPillowValue() {
        return pillowValue;
    }

    public void setPillowValue(double pillowValue) {
        this.pillowValue = pillowValue;
    }
}
