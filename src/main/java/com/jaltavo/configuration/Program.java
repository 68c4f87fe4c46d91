/*
 * Lists the programs this code can run as; HandlerRequest branches on BANKSMAN.
 */
package com.jaltavo.configuration;

public enum Program {   
    SERVTRAK,
	BANKSMAN,
	ROADTRAK
}
