/*
 * Stateless Callable whose call returns null without doing any work.
 */
package de.evrelor.mphilos.model.tasks;

import java.util.concurrent.Callable;

public class CompareContentTask implements Callable<Boolean> {

	public CompareContentTask() {
		
	}
	
	@Override
	public Boolean call() throws Exception {

		return null;
	}	
}
