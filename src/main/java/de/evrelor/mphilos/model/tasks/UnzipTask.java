/*
 * An empty class with no members or behaviour.
 */
package de.evrelor.mphilos.model.tasks;

public class UnzipTask{
}
