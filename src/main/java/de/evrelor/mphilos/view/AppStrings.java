/*
 * Holds a single public text constant for the view package.
 */
package de.evrelor.mphilos.view;

public class AppStrings {
    public static final String isInitiated = "is initiated";
}
