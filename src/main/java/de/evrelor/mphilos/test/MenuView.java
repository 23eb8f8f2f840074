/*
 * An empty public class with no fields, constructors or methods.
 */
package de.evrelor.mphilos.test;

public class MenuView {

}
