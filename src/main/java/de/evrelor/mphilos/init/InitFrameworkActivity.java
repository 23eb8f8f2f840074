package de.evrelor.mphilos.init;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Toast;

import de.evrelor.mphilos.controller.OperationService;
import de.evrelor.mphilos.controller.dao.file.JsonDAOImpl;
import de.evrelor.mphilos.model.DeviceInfo;
import de.evrelor.mphilos.model.Directory;
import de.evrelor.mphilos.model.JsonConfigObject;
import de.evrelor.mphilos.model.LogConfigurationModel;
import de.evrelor.mphilos.model.tasks.ConfigThroughJsonObjectTask;
import de.evrelor.mphilos.model.tasks.GetConfigJsonTask;
import de.evrelor.mphilos.model.tasks.SpeedCheckTask;
import de.evrelor.richter.R;

import java.io.File;

/**
 * This Activity is used to start the MPHILOS framework.
 * At creation, the filesystem, logging and the JSON configuration are initiated.
 */
public class InitFrameworkActivity extends ActionBarActivity {
	private static final String TAG = InitFrameworkActivity.class.getSimpleName();

    private KeyEvent.DispatcherState dispatcherState = new KeyEvent.DispatcherState();
    private static DeviceInfo deviceInfo;
    private OperationService operationService;
    private static JsonDAOImpl jsonDAO;
    private static InitFrameworkActivity instance;

    private int keypresscounter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);         //initialize Activity
        setVisible(false);                          //set activity invisible
        // This is set before the init steps, so getInstance() already returns this activity while
        // they run. Each new onCreate replaces it.
        instance = this;

        deviceInfo = new DeviceInfo(this);
        initFilesystem();                           //initialize filesystem
        initApplication();                          //initialize logging and configuration
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Initialize the filesystem by creating all necessary path and directories.
     */
    private void initFilesystem() {
        File file = new File(DeviceInfo.getAppPath());
        file.mkdirs();
        for (Directory dir : Directory.values()){
            // One subfolder is created per Directory constant, named by name(). Folders that
            // already exist are left as they are.
            File fileDir = new File(file.getPath() + DeviceInfo.getFileSeperator() + dir.name());
            fileDir.mkdirs();
        }
    }

    /**
     * Initialize the application by initiating logging,
     * the JSON DAO and the operation service.
     */
    private void initApplication(){
        //initiates first the LogConfigurationModel
        LogConfigurationModel.getInstance().initLogging();
        jsonDAO = new JsonDAOImpl();

        //initialize the operation service, that will handle all tasks throughout the code
        operationService = new OperationService();

        //task: checks speed of connection
        operationService.createFutureTask(new SpeedCheckTask());

        // A load failure is only logged. getFullJsonObject() then decides whether the
        // configuration is fetched.
        try {
            jsonDAO.loadJson();         //tries to load the stored json file
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }

        //configure from the loaded json object if present,
        //otherwise fetch the configuration json first
        if (JsonConfigObject.getFullJsonObject() != null) {
            configApplication();
        } else {
            operationService.createFutureTask(new GetConfigJsonTask());
        }

    }

    /**
     * Starts the task that configures the application through the json object.
     */
    private void configApplication() {
        //task: starts the configuration through the json object
        operationService.createFutureTask(new ConfigThroughJsonObjectTask());
    }

    /**
     * Sets the stop event at finish.
     */
    @Override
    public void finish() {
        // This requires initApplication to have run, because operationService is only assigned
        // there.
        operationService.setStop(true);
        super.finish();
    }

    /**
     * Handles the back button to close the application after repeated presses.
     * Returns true for the back key, false for all other keys.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean success = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Toast toast = Toast.makeText(this, R.string.exit_the_application, Toast.LENGTH_SHORT);
            toast.show();

            // Every back event counts, whether down or up. The counter resets only on a canceled
            // event.
            keypresscounter++;
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && !getDispatcherState().isTracking(event)) {
                getDispatcherState().startTracking(event, this);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                getDispatcherState().handleUpEvent(event);
            } else if (event.isCanceled()) {
                keypresscounter = 0;
            } else if (getDispatcherState().isTracking(event) && !event.isCanceled() && keypresscounter > 2) {
                toast.cancel();
                finish();
            }
        } else {
            // Other keys are reported unhandled; super.onKeyDown is never called.
            success = false;
        }
        return success;
    }

    /**
     * Sets content view to loading screen.
     */
    public void useMPHLoadingScreen() {
        setContentView(R.layout.loadingscreen);
        // The activity was hidden in onCreate, and only this call makes it visible.
        setVisible(true);
    }

    public static DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * This instance method writes the static field shared by all instances.
     */
    public void setDeviceInfo(DeviceInfo _deviceInfo) {
        deviceInfo = _deviceInfo;
    }

    public OperationService getOperationService() {
        return operationService;
    }

    public void setOperationService(OperationService _operationService) {
        this.operationService = _operationService;
    }

    public static JsonDAOImpl getJsonDAO() {
        return jsonDAO;
    }

    public KeyEvent.DispatcherState getDispatcherState() {
        return dispatcherState;
    }

    public void setDispatcherState(KeyEvent.DispatcherState _dispatcherState) {
        this.dispatcherState = _dispatcherState;
    }

    public static InitFrameworkActivity getInstance() {
        return instance;
    }
}
