/*
 * Implements Velocity's LogSystem with empty methods, so every Velocity log message handed to it
 * is discarded.
 */
package com.belletia.pomclient.util;

import org.apache.velocity.runtime.RuntimeServices;
import org.apache.velocity.runtime.log.LogSystem;

public class Log implements LogSystem {
	public Log(){
	}

	@Override
	public void init(RuntimeServices runtimeServices) throws Exception {
	}
	@Override
	public void logVelocityMessage(int level, String message) {
	}
}
