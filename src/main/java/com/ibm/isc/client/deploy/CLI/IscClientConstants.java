/*
 * Defines the numeric status codes shared by the command-line clients, used both as process exit
 * codes and, as decimal strings, as request results. Values are not in declaration order and some
 * are far apart, so look codes up by name rather than by position.
 */
package com.ibm.isc.client.deploy.CLI;

public class IscClientConstants {

	  private final static java.lang.String copyright = Copyright.ISC_v500;

	public static final int SUCCESS=0;
    public static final int ERROR=-1;
	public static final int SYNTAX_ERROR=1;
	public static final int FILE_NOT_FOUND=2;
	public static final int ERROR_URL=3;
	public static final int INVALID_UPDATESITE=6;
	/**
	 * INVALID_UPDATESITE (6) is declared above these two even though both have smaller values.
	 */
	public static final int SERVER_NOT_FOUND=4;
	public static final int BAD_RESPONSE=5;
    public static final int INVALID_CREDENTIALS=104;
	public static final int DEPLOY=50;
	public static final int PREREQCHK=51;
	public static final int REMOVE=52;
	public static final int DEPENDCHK=53;
	public static final int REPLACE=54;

	public final static int  SUCCESS_DEPLOY = 1001;
	public final static int  SUCCESS_PREREQCHK = 1002;
	public final static int  SUCCESS_REMOVE = 1003;
	public final static int  SUCCESS_DEPENDCHK = 1004;
	public final static int  SUCCESS_REPLACE = 1005;

	public final static int ERROR_CMDLINE_NUM_OF_ARGS = 10;
	public final static int ERROR_CMDLINE_SYNTAX = 11;

}
