/*
 * Keeps track of finished tasks on its own thread, started by the constructor, while the callables
 * themselves run on a cached thread pool. createFutureTask wraps a callable, submits it and
 * records it in the shared tasks list; every four seconds the loop in run checks that list under
 * the same lock. When a GetConfigJsonTask finishes, the full JSON configuration is saved through
 * the JSON DAO and a ConfigThroughJsonObjectTask is submitted as its follow-up; the other listed
 * task types are just dropped once done. The loop ends only after setStop(true).
 */
package de.evrelor.mphilos.controller;

import de.evrelor.mphilos.init.InitFrameworkActivity;
import de.evrelor.mphilos.model.FutureTaskWrapper;
import de.evrelor.mphilos.model.JSONObjectWrapper;
import de.evrelor.mphilos.model.JsonConfigObject;
import de.evrelor.mphilos.model.Log;
import de.evrelor.mphilos.model.tasks.ConfigThroughJsonObjectTask;
import de.evrelor.mphilos.model.tasks.DoZipTask;
import de.evrelor.mphilos.model.tasks.DownloadTask;
import de.evrelor.mphilos.model.tasks.GetConfigJsonTask;
import de.evrelor.mphilos.model.tasks.SpeedCheckTask;
import de.evrelor.mphilos.model.tasks.UnzipTask;
import de.evrelor.mphilos.model.tasks.UploadTask;

import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OperationService implements Runnable, Observer,
		Thread.UncaughtExceptionHandler {
	private static final String TAG = OperationService.class.getSimpleName();
	/**
	 * Volatile, so a setStop call from another thread is seen by the polling loop on its next
	 * check.
	 */
	private volatile boolean stop = false;
	private ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Shared between the polling thread and callers of createFutureTask, and every access is
	 * synchronized on the list itself.
	 */
	private List<FutureTaskWrapper> tasks = new LinkedList<FutureTaskWrapper>();
	private Thread thread;

	public OperationService() {
		thread = new Thread(this);
		thread.start();
		Log.i("started!", getClass());
	}

	@Override
	public void uncaughtException(Thread _thread, Throwable _ex) {
		Log.e("error occured in" + _thread.getName(), _ex, getClass());
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void run() {
		while (!stop) {
			synchronized (tasks) {
				// Additions and removals are collected here and applied after the loop, because
				// changing tasks while iterating over it would throw
				// ConcurrentModificationException.
				List<FutureTaskWrapper> tasksToBeAdd = new LinkedList<FutureTaskWrapper>();
				List<FutureTaskWrapper> tasksToBeRemove = new LinkedList<FutureTaskWrapper>();
				// A done task whose callable matches none of the types below is neither removed
				// nor retried, so it stays in the list and is looked at again on every pass.
				for (FutureTaskWrapper task : tasks) {
					if (task.isDone()) {
						Log.i(task + " has finished", getClass());
						try {
							Callable callable = task.getCallable();
							if (callable instanceof GetConfigJsonTask) {
								JSONObjectWrapper joW = new JSONObjectWrapper();
								joW.setJsonString(JsonConfigObject
										.getFullJsonObject().toString());
								InitFrameworkActivity.getJsonDAO().saveJson(
										joW);
								tasksToBeRemove.add(task);
								FutureTaskWrapper fT = new FutureTaskWrapper(
										new ConfigThroughJsonObjectTask());
								executor.submit(fT);
								tasksToBeAdd.add(fT);
								Log.i("created new Task " + fT, getClass());
								Log.d("running Tasks " + tasks.size(), getClass());
							} else if (callable instanceof ConfigThroughJsonObjectTask) {
								tasksToBeRemove.add(task);
								
							} else if (callable instanceof DownloadTask) {
								tasksToBeRemove.add(task);
							} else if (callable instanceof DoZipTask) {
								tasksToBeRemove.add(task);
							}else if (callable instanceof UnzipTask) {
								tasksToBeRemove.add(task);
							} else if (callable instanceof UploadTask) {
								tasksToBeRemove.add(task);
							} else if (callable instanceof SpeedCheckTask) {
									tasksToBeRemove.add(task);
							}

						} catch (Exception e) {
							// a finished task whose follow-up failed is not handled again
							Log.e(e.getMessage(), e, getClass());
							tasksToBeRemove.add(task);
						}
					}
				}
				for (FutureTaskWrapper task : tasksToBeRemove) {
					if (tasks.remove(task)) {
						Log.w("task was removed " + task.getClass().getSimpleName(),
								getClass());
					}
				}
				for (FutureTaskWrapper task : tasksToBeAdd) {
					tasks.add(task);
				}
			}
			try {
				// An interrupt only cuts this sleep short; the loop keeps running until stop is
				// set.
				Thread.sleep(4000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Log.i("is shutting down", getClass());
	}

	@SuppressWarnings("rawtypes")
	public void createFutureTask(Callable<?> _callable) {
		FutureTaskWrapper fT = new FutureTaskWrapper(_callable);
		executor.submit(fT);
		Log.i("created new Task " + fT, getClass());
		synchronized (tasks) {
			tasks.add(fT);
			Log.d("running Tasks " + tasks.size(), getClass());
		}
	}

	public boolean isStop() {
		return stop;
	}

	public void setStop(boolean _stop) {
		this.stop = _stop;
	}

	@Override
	public void update(Observable _observable, Object _data) {

	}

}
