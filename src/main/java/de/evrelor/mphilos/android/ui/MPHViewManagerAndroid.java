/*
 * Keeps the list of created Android views and mirrors every add and remove to the application
 * transmitter, which places them on screen. Configs pass through createView, which only builds web
 * views; any other config adds nothing to the list. A boolean flag lets showViews and hideViews
 * switch the transmitter's Android UI once per change of state, and lookups by ID scan the list.
 * The left, right and center container and panel methods only log and report no view.
 */
package de.evrelor.mphilos.android.ui;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.android.AndroidLauncher;
import de.evrelor.mphilos.config.ConfigMenuView;
import de.evrelor.mphilos.config.ConfigView;
import de.evrelor.mphilos.config.ConfigWebView;
import de.evrelor.mphilos.ui.MPHViewManager;
import de.evrelor.mphilos.util.MPHApplicationTransmitter;
import de.evrelor.mphilos.view.MPHWebViewAndroid;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Manager implementation to handle MPHViews as specified by the MPHViewManager.
 * Any view to be shown in the app is stored, created and delegated to from the manager.
 *
 */
public class MPHViewManagerAndroid extends MPHViewManager<MPHViewAndroid<ConfigView>> {
  private static final String TAG = MPHViewManagerAndroid.class.getSimpleName();
  /**
   * Keeps insertion order; add does not reject a second view with an ID already present.
   */
  private List<MPHViewAndroid<ConfigView>> views = new ArrayList<MPHViewAndroid<ConfigView>>();

  /**
   * Looked up from the activity's content view when views are shown or hidden.
   */
  private android.view.View rootView;

  /**
   * Starts false, so hideViews does nothing until showViews has run once.
   */
  private boolean isShowingViews;
  private String leftViewID;
  private String rightViewID;
  private String centerViewID;

    private MPHApplicationTransmitter mTransmitter;

  public MPHViewManagerAndroid() {
    super();
  }

  public MPHViewManagerAndroid(MPHApplicationTransmitter transmitter) {
      super();
      mTransmitter = transmitter;
  }

  @Override
  public void showViews() {
    Mphilos.log.info(this.getClass().getSimpleName(), "showing views");
    // Repeated calls while already showing only log, so the transmitter gets one show per hide.
    if (isShowingViews) {
      Mphilos.log.info("we are already showing views");
    } else {

        rootView = AndroidLauncher.getAppActivity().getWindow().
                getDecorView().findViewById(android.R.id.content);
        mTransmitter.showAndroidUI(true);
        isShowingViews = true;
    }
  }

  @Override
  public void hideViews() {
    Mphilos.log.info("trying to hide views");

    if (!isShowingViews) {
      Mphilos.log.info("we are already hiding the views");
    } else {

        if(rootView == null) {

            rootView = AndroidLauncher.getAppActivity().getWindow().
                    getDecorView().findViewById(android.R.id.content);
        }
            // The flag is cleared after the transmitter call, so if that call throws the manager
            // still counts as showing.
            mTransmitter.showAndroidUI(false);
            isShowingViews = false;

    }
  }

  @Override
  public boolean isShowingViews() {
    return isShowingViews;
  }

  @Override
  public void addView(ConfigView config) {
    Mphilos.log.debug(this.getClass().getSimpleName(), "Adding a View " + config.id + " position " + config.position);
    MPHViewAndroid<ConfigView> view = (MPHViewAndroid<ConfigView>) createView(config);

    // A null view, from a menu or unknown config, is neither initialized, stored nor sent to the
    // transmitter, so hasView for its ID stays false.
    if (view != null) {
        // Configured before it is stored or shown, so lookups and the transmitter see a fully
        // set-up view.
        view.initWithConfig(config);
        views.add(view);
        mTransmitter.createView(view);
    }
  }


  private <Config extends ConfigView> MPHViewAndroid createView(Config config) {

    MPHViewAndroid<? extends ConfigView> view = null;
    if (config != null) {
      Class<? extends ConfigView> target = config.getClass();
      // isAssignableFrom also accepts subclasses, so any ConfigWebView subtype yields an
      // MPHWebViewAndroid.
      if (ConfigWebView.class.isAssignableFrom(target)) {
          view = new MPHWebViewAndroid();

      } else if (ConfigMenuView.class.isAssignableFrom(target)) {
        // we don't add those as real views - they are handled by showMenu for instance
      } else {
        Mphilos.log.warn(TAG, "Unknown Viewtype given: " + target.getSimpleName() + " for config " + config.toString());
      }



    }


    // returning null is ok: the Config can be used for native UI Components
    return view;

  }


  @Override
  public boolean hasView(String id) {
    Mphilos.log.debug(TAG, "has view with ID? " + id);
    return getView(id) != null;
  }

  @Override
  public MPHViewAndroid<ConfigView> getView(String id) {
    MPHViewAndroid<ConfigView> viewToReturn = null;
    Mphilos.log.debug(TAG, "trying to get View: " + id);

    for (MPHViewAndroid<ConfigView> view : views) {
      // IDs are compared ignoring case, and with no break the last matching entry wins; no match
      // returns null.
      if (view.getID().equalsIgnoreCase(id)) {
        viewToReturn = view;
      }
    }

    return viewToReturn;
  }


  @Override
  public MPHViewAndroid<ConfigView>[] getViews() {
    Mphilos.log.debug(TAG, "trying to get Views");
    // Gives a new array, so later adds and removes do not change what a caller already holds.
    return views.toArray(new MPHViewAndroid[views.size()]);
  }


  @Override
  public int getNumberOfViews() {
    Mphilos.log.debug(TAG, "getting number of Views");
    return views.size();
  }


  @Override
  public void removeView(String id) {
    Mphilos.log.debug(TAG, "removing View with ID: " + id);
    MPHViewAndroid<ConfigView> view = getView(id);
    // The transmitter is told before the list entry goes; List.remove drops only the first equal
    // entry.
    mTransmitter.removeView(view);
    views.remove(view);
  }


  @Override
  public void reset() {
    Mphilos.log.debug(TAG, "reset");
    // iterate over a copy, removeView modifies the list
    for (MPHViewAndroid<ConfigView> view : new ArrayList<MPHViewAndroid<ConfigView>>(views)) {
      removeView(view.getID());
    }
  }


  @Override
  public void moveViewToLeftContainer(String id) {
    // Container moves are only logged; the left, right and center ID fields are not changed here.
    Mphilos.log.debug(TAG, "move View to the Left: " + id);

  }


  @Override
  public void moveViewToRightContainer(String id) {
    Mphilos.log.debug( TAG, "move View to the Right: " + id);

  }


  @Override
  public void moveViewToCenterContainer(String id) {
    Mphilos.log.debug( TAG, "move View to Center: " + id );

  }


  @Override
  public MPHViewAndroid<ConfigView> getLeftView() {
    // Container getters always return null and the has-checks below always return false.
    Mphilos.log.debug(TAG, "trying to get View on the left");
      return null;
  }

  @Override
  public MPHViewAndroid<ConfigView> getRightView() {
    Mphilos.log.debug(TAG, "trying to get View on the right");
      return null;
  }


  @Override
  public MPHViewAndroid<ConfigView> getCenterView() {
    Mphilos.log.debug(TAG, "trying to get View on center");
      return null;
  }


  @Override
  public boolean hasLeftView() {
    Mphilos.log.debug(TAG, "has a View on the left?");
      return false;
  }

  @Override
  public boolean hasRightView() {
    Mphilos.log.debug(TAG, "has a View on the right?");
      return false;
  }

    @Override
    public boolean hasCenterView() {
        Mphilos.log.debug(TAG, "has a View on center?");
        return false;
    }


    @Override
    public void onMemoryWarning() {
        // Low memory is only logged; no views are released.
        Mphilos.log.info("there is low memory");

    }


    @Override
    public void toggleLeftPanel() {
      // Panel toggles only log and change no state.
      Mphilos.log.info("toggle left panel viewstate");
    }


    @Override
    public void toggleRightPanel() {
      Mphilos.log.info( "toggle right panel viewstate");
    }
}
