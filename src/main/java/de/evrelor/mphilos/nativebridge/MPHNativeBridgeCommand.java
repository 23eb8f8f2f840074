/*
 * Wraps the argument array of a call from JavaScript into Java. The public constructor goes
 * through setArgs, which rejects a null array or one with fewer than two entries, so each
 * constructed command holds at least two arguments. getArgModule reads the module entry at a fixed
 * index of that array.
 */
package de.evrelor.mphilos.nativebridge;

import de.evrelor.mphilos.util.MPHConstants;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Object to transport a command (+ arguments) from JavaScript to Java so it can be executed natively.
 * 
 */
public class MPHNativeBridgeCommand {
	private String[] args;
	
	private MPHNativeBridgeCommand() {
	}
	
	public MPHNativeBridgeCommand(String[] args) {
		this();
		this.setArgs(args);
	}

	public String[] getArgs() {
		return args;
	}

	public String getArgModule() {
		return args[MPHConstants.BRIDGE_COMMAND_INDEX_MODULE];
	}
	
	/**
	 * Minimum number of arguments; a one-element array throws IllegalArgumentException whose
	 * message ends in "1, expected: 2".
	 */
	private static final int expectedArgCount = 2;
	
	public void setArgs(String[] args) {
		if(args == null || args.length < expectedArgCount) {
			throw new IllegalArgumentException("Native bridge command created with invalid number of "+
			 	"arguments: " + (args == null ? "null" : Integer.toString(args.length) + 
			 	", expected: " + Integer.toString(expectedArgCount)));
		}
		this.args = args;
	}
	
	private String getArgsDescription() {
		// Repeats the rule from setArgs, so toString gives a plain text instead of failing on an
		// array that breaks it.
		if(this.args == null || this.args.length < expectedArgCount) {
			return "null or invalid number of arguments";
		}
		
		return ToStringBuilder.reflectionToString(this.args);
	}
	
    @Override
    public String toString() {
        return super.toString() + 
        	" (native bridge command with arguments " + this.getArgsDescription() + ")";
    }
}
