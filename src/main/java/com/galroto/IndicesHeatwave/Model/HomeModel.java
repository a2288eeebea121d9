/*
 * Mutable data holder for one item, with two name strings, an int value, a resource id and a
 * Txt_Per string. All are plain getters and setters with no checks.
 */
package com.galroto.IndicesHeatwave.Model;

public class HomeModel {

    String TxtD_Name;
    String Txt_Name;
    int ProcessValue;
    int resID;

    public HomeModel() {
        super();
    }

    //Constructor for initialize the model
    public HomeModel(String name, int value) {
        // Sets only the name and the value; TxtD_Name and Txt_Per stay null, and resID stays 0,
        // until their setters are called.
        Txt_Name = name;
        ProcessValue = value;
    }

    public String getTxtD_Name() {
        return TxtD_Name;
    }

    public void setTxtD_Name(String txtD_Name) {
        TxtD_Name = txtD_Name;
    }

    public String getTxt_Name() {
        return Txt_Name;
    }

    public void setTxt_Name(String name) {
        Txt_Name = name;
    }

    public int getProcessValue() {
        return ProcessValue;
    }

    public void setProcessValue(int value) {
        ProcessValue = value;
    }

    public int getResID() {
        return resID;
    }

    public void setResID(int resID) {
        this.resID = resID;
    }

    String Txt_Per;

    public String getTxt_Per() {
        return Txt_Per;
    }

    public void setTxt_Per(String txt_Per) {
        Txt_Per = txt_Per;
    }
}
