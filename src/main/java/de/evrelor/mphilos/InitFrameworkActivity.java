/*
 * Starts the framework from a hidden activity: onCreate stores this activity and a new DeviceInfo
 * in static fields, creates the app directory with one subdirectory per Directory constant, and
 * then runs initApplication. initApplication sets up logging, a JSON DAO and an OperationService,
 * queues a speed check, and tries to load the local JSON config. If that config is present it
 * queues a task that configures the app from it; otherwise it queues a task that fetches it. Other
 * code reaches the activity, DeviceInfo and DAO through static getters, and finish stops the
 * operation service.
 */
package de.evrelor.mphilos;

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
 * This class initializes the whole framework.
 *
 */
public class InitFrameworkActivity extends ActionBarActivity {


    private static final String TAG = InitFrameworkActivity.class.getSimpleName();
    private static InitFrameworkActivity instance;
    private KeyEvent.DispatcherState dispatcherState = new KeyEvent.DispatcherState();
    private static DeviceInfo deviceInfo;
    private static JsonDAOImpl jsonDAO;
    private OperationService operationService;

    private int keypresscounter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity stays hidden until useMPHLoadingScreen sets a layout and calls
        // setVisible(true).
        setVisible(false); //Make Activity invisible!

        // Static fields are set before the filesystem and tasks are set up, so getInstance and
        // getDeviceInfo return these objects from then on.
        instance = this;
        //Initialize DeviceInfo
        deviceInfo = new DeviceInfo(this);

        //Create mPHILOS filesystem
        initFilesystem();

        //Initialize the application
        initApplication();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Creates the different directories on the devices filesystem
     */
    private void initFilesystem() {
        //Create Directory
        File file = new File(DeviceInfo.getAppPath());
        file.mkdirs();

        //Create all the other subfolders
        for (Directory directory : Directory.values()) {
            // Each subdirectory is named after its enum constant, so a constant named X becomes
            // appPath + separator + "X".
            File dir = new File(file.getPath() + DeviceInfo.getFileSeperator() + directory.name());
            dir.mkdirs();
        }
    }

    private void initApplication() {
        //Prepare logging
        LogConfigurationModel.getInstance().initLogging();

        //Initializing Json DAO
        jsonDAO = new JsonDAOImpl();

        //Initialize Operation/Background Service
        operationService = new OperationService();

        // The speed check is queued before the local config is read.
        operationService.createFutureTask(new SpeedCheckTask());

        try {
            //Try to load local config
            jsonDAO.loadJson();
        } catch (Exception ex) {
            // A failed load is only logged, and the null check below then leads to the fetch task.
            Log.d(TAG, ex.getMessage());
        }

        //Check if there is a configuration in the device!
        //If there is none, the configuration must be fetched
        if (JsonConfigObject.getFullJsonObject() != null) {
            //Create Configuration through the JsonConfigObject
            configApplication();
        } else {
            // This path is taken when loadJson did not leave a full JSON object in
            // JsonConfigObject, for example on a device with no stored config.
            operationService.createFutureTask(new GetConfigJsonTask());
        }


    }


    /**
     * This method configures the application through the JsonConfigObject.
     */
    private void configApplication() {
        operationService.createFutureTask(new ConfigThroughJsonObjectTask());
    }

    @Override
    public void finish() {
        //Stop the background operation service
        operationService.setStop(true);
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The counter rises on every back event, both down and up, so one tap adds 2 and a second
        // press's first down reaches 3. Holding back makes the system send repeated downs while
        // tracking is active; one of those, once the counter is above 2, falls through to the
        // branch that finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //Show Toast
            Toast toast = Toast.makeText(this, R.string.exit_the_application, Toast.LENGTH_SHORT);
            toast.show();
            //If Backbutton pressed more than 2 times -> Close App
            keypresscounter++;
            if (event.getAction() == KeyEvent.ACTION_DOWN && !getDispatcherState().isTracking(event)) {
                getDispatcherState().startTracking(event, this);
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                getDispatcherState().handleUpEvent(event);
                return true;
            } else if (event.isCanceled()) {
                // Only a canceled event resets the count to zero.
                keypresscounter = 0;
                return true;
            } else if (getDispatcherState().isTracking(event) && !event.isCanceled()
                    && keypresscounter > 2) {
                toast.cancel();
                this.finish();
                return true;
            }
            // Every back event is consumed, and other keys return false so the default handling
            // applies.
            return true;
        }
        return false;
    }

    /**
     * This method displays the loading screen and makes the activity visible.
     */
    public void useMPHLoadingScreen() {
        setContentView(R.layout.loadingscreen);
        setVisible(true);
    }

    public static DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        // This assigns the static field, so it replaces the DeviceInfo that every caller of
        // getDeviceInfo sees.
        this.deviceInfo = deviceInfo;
    }

    public OperationService getOperationService() {
        return operationService;
    }

    public void setOperationService(OperationService operationService) {
        this.operationService = operationService;
    }

    public static JsonDAOImpl getJsonDAO() {
        return jsonDAO;
    }

    public KeyEvent.DispatcherState getDispatcherState() {
        return dispatcherState;
    }

    public void setDispatcherState(KeyEvent.DispatcherState dispatcherState) {
        this.dispatcherState = dispatcherState;
    }

    public static InitFrameworkActivity getInstance() {
        return instance;
    }
}
