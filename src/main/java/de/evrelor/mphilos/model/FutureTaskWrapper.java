package de.evrelor.mphilos.model;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 
 * wrapper class which provides addition information of the initial Callable object
 *
 */
public class FutureTaskWrapper<T> extends FutureTask<T> {

	/**
	 * Kept for inspection; setCallable changes this reference but not what the task runs.
	 */
	private Callable<?> callable;
	
	public FutureTaskWrapper(Callable<T> _callable) {
		super(_callable);
		this.callable = _callable;
	}

	/**
	 * @return the callable
	 */
	public Callable<?> getCallable() {
		return callable;
	}

	/**
	 * @param _callable the callable to set
	 */
	public void setCallable(Callable<?> _callable) {
		this.callable = _callable;
	}
	
	/**
	 * @return the class name of the contained Callable object
	 */
	@Override
	public String toString() {
		// Fails with NullPointerException after setCallable(null).
		return callable.getClass().getSimpleName();
	}

}
