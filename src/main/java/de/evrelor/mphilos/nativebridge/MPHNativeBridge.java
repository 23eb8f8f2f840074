/*
 * Carries calls between web views and native listeners in both directions. Inbound,
 * callFromWebview splits a URL into parts, checks that the call is for this web view, and
 * URL-decodes the data into a JSON string array. It wraps that array in a command and sends it to
 * the listener registered under the command's module argument, with a callback bound to the web
 * view and callback ID when one is given. A listener can hand the command to callForObject, which
 * uses reflection to find a method marked with MPHNativeBridgeMethod by name (ignoring case) and
 * by argument count, and puts the callback at its parameter position; the method name "ls" lists
 * those methods instead. Outbound, call(String) runs a JavaScript string in the web view named by
 * a leading Mphilos.call('id' prefix, or else in the view returned by getFirstViewOfType. The
 * listener map belongs to each instance, while the JSON parser and the empty callback are static
 * and shared.
 */
package de.evrelor.mphilos.nativebridge;

import com.badlogic.gdx.utils.Json;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.ui.view.MPHView;
import de.evrelor.mphilos.ui.view.MPHWebView;
import de.evrelor.mphilos.util.MPHConstants;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

public class MPHNativeBridge
{
    /**
     * Created on the first decode in callFromWebviewInner and then reused by every bridge
     * instance.
     */
    private static Json cachedJson;
    /**
     * Lets call(command) pass listeners a non-null callback, because call(command, callback)
     * rejects a null one.
     */
    private static MPHNativeBridgeCallbackNoCallback emptyCallback = new MPHNativeBridgeCallbackNoCallback();

    public final MPHNativeBridgeAppAPI API = new MPHNativeBridgeAppAPI();

    /**
     * Keyed by module ID, and call() looks it up with command.getArgModule(). HashMap keys are
     * case-sensitive, unlike the web view ID check.
     */
    private HashMap<String, MPHNativeBridgeListener> listeners = new HashMap<String, MPHNativeBridgeListener>(MPHConstants.BRIDGE_DEFAULT_CAPACITY);

    /**
     * Invalid input is only logged and ignored. Registering an ID that already exists replaces the
     * old listener after a warning.
     */
    public void addListener(String id, MPHNativeBridgeListener listener)
    {
        if(id == null || id.length() < 1 || listener == null)
        {
            Mphilos.log.error("Native bridge: adding listener with invalid/null parameters: " + id + ", "  + listener);
            return;
        }
        if(listeners.containsKey(id)) Mphilos.log.warn("Native bridge: overwriting listener with ID " + id);
        Mphilos.log.info("Adding native bridge listener: " + listener.toString() + " as " + id);
        listeners.put(id, listener);
    }

    /**
     * An unknown or null ID is logged as an error, and nothing is thrown.
     */
    public void removeListener(String id)
    {
        if(id == null) Mphilos.log.error("Native bridge: cannot remove listener with null ID");
        else if(listeners.remove(id) ==  null)
            Mphilos.log.error("Native bridge: cannot remove listener with ID: " + id);
    }

    /**
     * Parses one inbound bridge URL and dispatches the command. Every rejection is logged and then
     * returns, so the caller never sees a partial result.
     */
    private void callFromWebviewInner(String url, MPHWebView webview)
    {
        if(url == null || url.length() < 1)
            Mphilos.log.info("Native bridge: called from webview with empty data");
        else
        {
            if(webview == null)
            {
                Mphilos.log.info("Native bridge: called from webview, webview is null");
                return;
            }
            // Pattern.split without a limit drops trailing empty strings, so an empty last field
            // lowers the count and the call is rejected here.
            String[] parts = MPHConstants.PATTERN_COLON.split(url);
            if(parts.length != MPHConstants.BRIDGE_PARTS_COUNT)
            {
                Mphilos.log.info("Unexpected parts count after splitting: " + Integer.toString(parts.length) + " native bridge expected: "
                    + Integer.toString(MPHConstants.BRIDGE_PARTS_COUNT) + " for input: " + url);
                return;
            }
            // An empty target field means any web view may run the command. A non-empty one must
            // match this web view's ID, ignoring case.
            if(parts[MPHConstants.BRIDGE_INDEX_TARGET_WEBVIEW].length() > 0)
            {   //if we have a view ID, check if its the right one
                if(!parts[MPHConstants.BRIDGE_INDEX_TARGET_WEBVIEW].equalsIgnoreCase(webview.getID()))
                {   // this command seems to be for another webview
                    Mphilos.log.info("Native bridge command for other webview: " + parts[MPHConstants.BRIDGE_INDEX_TARGET_WEBVIEW] + " in webview " + webview.getID());
                    return;
                }
            }   
            // now get JSON string
            String data = parts[MPHConstants.BRIDGE_INDEX_DATA];
            // %22 and %5C are the URL-encoded double quote and backslash, and they are removed
            // before decoding. Example: %22%5B%5C%22a%5C%22%5D%22 loses its outer quotes and its
            // %5C sequences, giving %5B%22a%22%5D, which decodes to ["a"].
            if(data.startsWith("%22")) data = data.substring("%22".length()); // if JSON string has opening quotation marks remove them
            if(data.endsWith("%22")) data = data.substring(0, data.length() - "%22".length()); // remove closing quotation marks
            data = data.replace("%5C", ""); //remove backslashes (variable escaping)
            Mphilos.log.info("JSON data for native bridge call: " + data);
            try
            {
                // URLDecoder also turns '+' into a space.
                data = URLDecoder.decode(data, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                Mphilos.log.error("Native bridge error: call from webview:  decoding exception while decoding given data: " + e.getMessage());
                return;
            }
            if(cachedJson == null) cachedJson = new Json();
            // The data must be a JSON array of strings. Malformed input throws here and is caught
            // in callFromWebview.
            String[] dataArray = cachedJson.fromJson(String[].class, data);
            MPHNativeBridgeCommand command = new MPHNativeBridgeCommand(dataArray);
            // With no callback ID, the command is sent with the shared empty callback.
            if(parts[MPHConstants.BRIDGE_INDEX_CALLBACK_ID].length() < 1)
                this.call(command);
            else
            {
                MPHNativeBridgeCallback callback = new MPHNativeBridgeCallback(webview, parts[MPHConstants.BRIDGE_INDEX_CALLBACK_ID]);
                this.call(command, callback);
            }
        }
    }

    /**
     * This is called from the native implementation of the webview that communicates with the
     * native bridge. The bridge call arrives as a URL, which has to be parsed, the parameters
     * extracted and the resulting command dispatched. This is where it happens.
     */
    public void callFromWebview(String url, MPHWebView webview)
    {
        // Catches every exception, so a bad message from a web view is only logged and never
        // reaches the web view's native caller.
        try
        {
            callFromWebviewInner(url, webview);
        }
        catch(Exception e)
        {
            Mphilos.log.error("Native bridge error handling call from webview: " + e.getClass().getSimpleName() + ": " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns the text between the quotes after "Mphilos.call(". Example: "Mphilos.call('main',
     * x)" has a 13-character prefix, substring(14) gives "main', x)", and cutting at the next
     * quote gives "main". Input shorter than 24 characters, or with an empty ID, yields null.
     */
    private String extractTargetView(String data, String quoteChar)
    {
        int cmdStartLen = "Mphilos.call(".length();
        if(data.startsWith("Mphilos.call(" + quoteChar) && data.length() >= cmdStartLen + 11)
        {
            String out = data.substring(cmdStartLen + 1);
            int targetEndIndex = out.indexOf(quoteChar);
            if(targetEndIndex == -1) return null;
            out = out.substring(0, targetEndIndex);
            if(out.length() < 1) return null;
            return out;
        }
        return null;
    }

    /**
     * Tries single quotes first, then double quotes.
     */
    private String extractTargetView(String data)
    {
        String targetView = extractTargetView(data, "'");
        if(targetView == null) targetView = extractTargetView(data, "\"");
        return targetView;
    }

    /**
     * A null command or a null web view is only logged, and no JavaScript runs.
     */
    private void executeInWebView(String command, MPHWebView webView)
    {
        if(command == null) Mphilos.log.info("Error executing command in webview: command is null");
        else if(webView == null) Mphilos.log.warn("Error executing command: " + command + ": no webview / webview is null");
        else webView.executeJS(command);
    }

    private void executeInDefaultWebView(String command)
    {
        // getFirstViewOfType may return null; executeInWebView handles that case.
        MPHWebView webView = (MPHWebView) Mphilos.ui.views.getFirstViewOfType(MPHWebView.class);
        executeInWebView(command, webView);
    }

    /**
     * The whole data string is run as JavaScript. The extracted ID only chooses which web view
     * runs it.
     */
    private void callParseForWebview(String data)
    {
        if(data == null || data.length() < 1)
        {
            Mphilos.log.info("Native bridge error: Called with empty/null string");
            return;
        }
        Mphilos.log.info("Native bridge call with data string: " + data);
        String targetViewID = extractTargetView(data);
        if(targetViewID == null) // no target view given
        {
            Mphilos.log.info("Native bridge: No target view found, using default");
            executeInDefaultWebView(data);
            return;
        }
        Mphilos.log.info("Native bridge looking for target view: " + targetViewID);
        // An unknown ID, or a view that is not a web view, is logged and nothing runs.
        MPHView<?> target = Mphilos.ui.views.getView(targetViewID);
        if(target == null)
            Mphilos.log.info("Native bridge error: No such view: " + targetViewID);
        else if(!Mphilos.ui.views.isViewOfClass(target, MPHWebView.class))
            Mphilos.log.info("Native bridge error: Target view is no webview: " + targetViewID + ": " + target.getClass().getSimpleName());
        else
        {
            MPHWebView webView = (MPHWebView)target;
            executeInWebView(data, webView);
        }
    }

    /**
     * Exceptions from parsing or execution are logged and not rethrown.
     */
    public void call(String data)
    {
        try {
            callParseForWebview(data); }
        catch(Exception e) { Mphilos.log.error("Native bridge error: " + e.toString() + ": " + e.getMessage()); }
    }

    public void call(MPHNativeBridgeCommand command)
    {
        this.call(command, emptyCallback);
    }

    /**
     * Sends the command to the listener registered under its module argument. A null command, a
     * null callback or a missing listener is logged and dropped.
     */
    public void call(MPHNativeBridgeCommand command, MPHNativeBridgeCallback callback)
    {
        if(command == null)
        {
            Mphilos.log.info("Native bridge call error: command given is null");
            return;
        }
        if(callback == null)
        {
            Mphilos.log.info("Native bridge call error: callback given is null");
            return;
        }
        Mphilos.log.info("Native bridge call: " + command.toString() + ", with callback: " + callback.toString());
        MPHNativeBridgeListener listener = listeners.get(command.getArgModule());
        if(listener == null)
        {
            Mphilos.log.error("Native bridge error: no listener found for "+ command.getArgModule() + " for command " + command.toString());
            return;
        }
        listener.handleNativeBridgeCall(command, callback);
    }

    /**
     * Wraps callForObjectInner, so reflection and invocation errors are logged instead of being
     * thrown to the listener.
     */
    public void callForObject(MPHNativeBridgeCommand command, MPHNativeBridgeCallback callback, Object object)
    {
        try
        {
            this.callForObjectInner(command, callback, object);
        }
        catch(Exception e)
        {
            Mphilos.log.error("Native bridge error: error calling object: " + e.getClass().getName() + ": " + e.getMessage() + " handling command " + command.toString()
                + " with callback " + callback.toString() + " for object " + object.getClass().getSimpleName() + " with stacktrace: " + Mphilos.util.stacktraceToString(e));
        }
    }

    /**
     * Invokes the first annotated public method whose name and argument count match. The first two
     * command arguments are bridge arguments: index 1 holds the method name, and the rest become
     * the method's String arguments.
     */
    private void callForObjectInner(MPHNativeBridgeCommand command, MPHNativeBridgeCallback callback, Object object)
        throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
    {
        if(command == null || callback == null || object == null)
        {
            Mphilos.log.error("Native bridge error: callForObject called with null");
            return;
        }
        // A command with fewer than two arguments throws here, and callForObject catches it.
        String targetMethod = command.getArgs()[1];
        boolean listMethods = targetMethod.equalsIgnoreCase("ls"); //"ls" as method name is a list command
        // getMethods returns public methods, inherited ones included, in no set order. Among
        // overloads with equal counts, whichever comes first is called.
        Method[] methods = object.getClass().getMethods();
        ArrayList<String> methodList = null;
        for(Method method : methods)
        {
            MPHNativeBridgeMethod annotation = method.getAnnotation(MPHNativeBridgeMethod.class);
            if(annotation != null)
            {
                if(listMethods)
                {
                    // Created only when at least one annotated method exists, so null means there
                    // is nothing to list.
                    if(methodList == null) methodList = new ArrayList<String>(3);
                    methodList.add(methodDescription(method));
                }
                else
                {
                    if(method.getName().equalsIgnoreCase(targetMethod))
                    {
                        Mphilos.log.info("Native bridge found match for method, calling " + targetMethod + " on object " + object.toString() + " of class " + object.getClass().getSimpleName());
                        int numberOfArgsToIgnore = 2; //bridge arguments in command that should be ignored
                        boolean methodNeedsCallback = false;
                        int callbackParamIndex = 0;
                        // are we looking for a callback?
                        for(Class<?> parameterType : method.getParameterTypes())
                        {
                            // Only the first callback-typed parameter is detected. If none exists,
                            // the index ends equal to the parameter count.
                            if(MPHNativeBridgeCallback.class.isAssignableFrom(parameterType))
                            {
                                Mphilos.log.info("Method needs callback as parameter at index " + Integer.toString(callbackParamIndex));
                                methodNeedsCallback = true;
                                break;
                            }
                            ++callbackParamIndex;
                        }
                        // Example: args ["mod","isAppLoaded","x"] give argsGiven 1, which matches
                        // isAppLoaded(String). Args ["mod","getLocation"] give 0, and the callback
                        // parameter raises the expected count to 1.
                        int argsGiven = command.getArgs().length - numberOfArgsToIgnore;
                        if(method.getParameterTypes().length != (methodNeedsCallback ? argsGiven + 1 : argsGiven))
                        {
                            Mphilos.log.info("Parameter length mismatch for found method: " + Integer.toString(method.getParameterTypes().length)
                                + " parameters expected, " + Integer.toString(argsGiven) + " given");
                            continue; // an overload of the same name may take these arguments
                        }
                        // now, we have the right numbers of parameters, find the right ones according to the method (ignoring the callback, with a fixed index)
                        Object[] params = buildParams(command.getArgs(), numberOfArgsToIgnore, methodNeedsCallback, callbackParamIndex, callback);
                        Object result;
                        // buildParams returns null when there are neither arguments nor a
                        // callback.
                        if(params == null || params.length < 1)
                        {
                            Mphilos.log.info("Calling method with no parameters");
                            result = method.invoke(object);
                        }
                        else
                        {
                            Mphilos.log.info("Calling method with " + Integer.toString(params.length) + " parameters");
                            result = method.invoke(object, params);
                        }
                        // Method.invoke returns null for void methods, so those send nothing. A
                        // result is also skipped when the callback has no target.
                        if(result == null || !callback.hasCallback()) return;
                        Mphilos.log.info("Native bridge returning result " + object.toString() + " for callback " + callback.toString() + " of command " + command.toString());
                        callback.sendObject(result);
                        return;
                    }
                    else continue; //method doesn't match
                }
            }
        }
        // The list is sent only when it is non-empty and a callback is present.
        if(listMethods)
        {
            if(methodList == null || methodList.isEmpty() || !callback.hasCallback())
                return;
            callback.send(methodList.toArray(new String[methodList.size()]));
            return;
        }
        // Reached when no annotated method matched both the name and the argument count.
        Mphilos.log.error("No native bridge match found for method " + targetMethod + " on object " + object.toString() + " of class " + object.getClass().getSimpleName());
    }

    /**
     * Builds the argument array for a bridge method call: the leading bridge arguments are
     * skipped, the remaining arguments are taken in order and the callback is placed at its
     * fixed parameter index.
     */
    private Object[] buildParams(String[] params, int numberOfParamsToIgnore, boolean needsCallback, int callbackParamIndex, MPHNativeBridgeCallback callback)
    {
        Object[] outArray = null;
        // Without a callback, the index equals the method's parameter count, which equals the
        // given arguments, so this check passes and the index is never reached in the fill loop
        // below.
        if(callbackParamIndex > params.length - numberOfParamsToIgnore)
        {
            Mphilos.log.warn("Invalid callback parameter index: " + Integer.toString(callbackParamIndex) + ", parameter number is " + Integer.toString(params.length - numberOfParamsToIgnore) + ", ignoring "
            + Integer.toString(numberOfParamsToIgnore) + " parameters");
            return outArray;
        }
        boolean hasParams = false;
        int outArrayLength = 0;
        if(params.length > numberOfParamsToIgnore)
        {
            hasParams = true;
            outArrayLength = params.length + outArrayLength - numberOfParamsToIgnore;
        }
        if(needsCallback) ++outArrayLength;
        if(outArrayLength <1) return outArray;
        // A method whose only parameter is the callback gets a one-element array.
        if(outArrayLength == 1 && needsCallback) return new Object[]{ callback };
        outArray = new Object[outArrayLength];
        for(int i=0; i<outArray.length; ++i)
        {
            if(i == callbackParamIndex) { outArray[i] = callback; continue; }
            // numberOfParamsToIgnore acts as a read cursor, advanced after each copy. Example:
            // ["mod","setData","k","v"] fills slot 0 with "k" and slot 1 with "v". With the
            // callback at index 0, ["mod","m","x"] gives [callback, "x"].
            for(int t = 0; t < params.length; ++t)
            {
                if(t >= numberOfParamsToIgnore)
                {
                    outArray[i] = params[t];
                    ++numberOfParamsToIgnore;
                    break;
                }
            }
        }
        return outArray;
    }

    /**
     * Builds the text that "ls" returns for one method. Example:
     * getLocation(MPHNativeBridgeCallback) becomes "getLocation() -> void".
     */
    private static String methodDescription(Method method)
    {
        String out = method.getName() + "(";
        boolean firstParam = true;
        for(Class<?> paramType : method.getParameterTypes())
        {
            // Callback parameters are left out because the caller never supplies them as
            // arguments.
            if(MPHNativeBridgeCallback.class.isAssignableFrom(paramType)) continue; // dont send callbacks
            if(firstParam) { out += paramType.getSimpleName(); firstParam = false; }
            else out += ", " + paramType.getSimpleName();
        }
        return out + ") -> " + method.getReturnType().getSimpleName();
    }
}
