package de.evrelor.mphilos.model;

public abstract class AbstractThread extends Thread {
	
	/**
	 * Volatile, so a flag set from another thread is seen by this thread.
	 */
	protected volatile boolean stop = false;

	/**
	 * @return the stop
	 */
	public boolean isStop() {
		return stop;
	}

	/**
	 * @param _stop the stop to set
	 */
	public void setStop(boolean _stop) {
		this.stop = _stop;
	}

	
	
}
