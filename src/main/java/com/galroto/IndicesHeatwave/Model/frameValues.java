/*
 * Mutable pair of a name and a double, set by the two-argument constructor or the setters. A
 * frameValues made with the no-argument constructor holds null and 0.0.
 */
package com.galroto.IndicesHeatwave.Model;

public class frameValues {

        String framename;
        double framevalue;

        public frameValues(){
            super();

        }

    public frameValues(String name, double value) {
        this.framename = name;
        this.framevalue = value;
    }

    public String getFramename() {
        return framename;
    }

    public void setFramename(String framename) {
        this.framename = framename;
    }

    public double getFramevalue() {
        return framevalue;
    }

    public void setFramevalue(double framevalue) {
        this.framevalue = framevalue;
    }
}
