/*
 * Abstract container of views placed in left, center and right positions, with subclasses
 * supplying storage, lookup and panel operations. Its shared logic is type lookup and routing of
 * bridge commands: handleNativeBridgeCall checks the command, finds the view whose id is the
 * second argument, drops the first argument and passes the command on to that view.
 */
package de.evrelor.mphilos.ui;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.config.ConfigView;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeCallback;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeCommand;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeListener;
import de.evrelor.mphilos.ui.view.MPHView;

import java.util.Arrays;

public abstract class MPHViewManager<View extends MPHView<? extends ConfigView>> implements MPHNativeBridgeListener {

	/* Which container are views placed in? */
	public static enum ContainerPosition  { LEFT, CENTER, RIGHT };

	/* Status functions */
	abstract public int getNumberOfViews();
	public boolean isViewOfClass(MPHView<?> view,Class<?> classType) {
		// True when the view's runtime class is classType or a subtype of it; for example a view
		// implementing MPHWebView matches both MPHWebView.class and MPHView.class.
		return classType.isAssignableFrom(view.getClass());
	}
	public View getFirstViewOfType(Class<?> searchedClass) {
		// Returns the first match in getViews order, or null when nothing matches; getViews must
		// not return null or the loop throws NullPointerException.
		for(View view:getViews()) {
			if(isViewOfClass(view,searchedClass)) return view;
		}
		return null;
	}
	abstract public boolean isShowingViews();
	abstract public View[] getViews();
	abstract public boolean hasLeftView();
	abstract public boolean hasCenterView();
	abstract public boolean hasRightView();
	abstract public View getLeftView();
	abstract public View getCenterView();
	abstract public View getRightView();
	abstract public View getView(String id);
	abstract public boolean hasView(String id);

	/* Manipulation */
	abstract public void onMemoryWarning();
	abstract public void reset();
	abstract public <Config extends ConfigView> void addView(Config inConfig);
	abstract public void removeView(String id);
	abstract public void hideViews();
	abstract public void showViews();
	abstract public void toggleLeftPanel();
	abstract public void toggleRightPanel();
	abstract public void moveViewToRightContainer(String viewID);
	abstract public void moveViewToCenterContainer(String viewID);
	abstract public void moveViewToLeftContainer(String viewID);

	/* Native Bridge Listener */
	@Override
	public void handleNativeBridgeCall(MPHNativeBridgeCommand command,
			MPHNativeBridgeCallback callback) {

		// Commands need at least three arguments; shorter ones are logged and dropped without
		// calling the callback.
		if(command.getArgs().length < 3) {
			Mphilos.log.info(this.toString()+" unexpected number of arguments: "+Integer.toString(command.getArgs().length) , ", expected at least 3" );
			return;
		}

		// Only commands whose module is view are routed, compared ignoring case.
		if(!command.getArgModule().equalsIgnoreCase("view")) {
			Mphilos.log.warn(this.toString()+" expected module: 'view', found: "+(command.getArgModule()));
			return;
		}

		View view = getView(command.getArgs()[1]);

		if(view == null) {
			Mphilos.log.warn(this.toString()+" no such view for native bridge: " +command.getArgs()[1]);
			return;
		} else {
			// The command object itself is changed: args {m, main, loadURL} become {main,
			// loadURL}, so the view id moves to the front and the caller also sees the shortened
			// arguments afterwards.
			command.setArgs(Arrays.copyOfRange(command.getArgs(), 1, command.getArgs().length));
			view.handleNativeBridgeCall(command,callback);
		}

	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName();
	}

}
