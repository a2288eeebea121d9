/*
 * Declares an empty class with no fields or methods.
 */
package com.galroto.IndicesHeatwave.Model;

public class ValuesModel {

}
