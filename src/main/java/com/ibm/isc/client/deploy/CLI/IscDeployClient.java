package com.ibm.isc.client.deploy.CLI;

import java.io.File;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.SortedMap;
import java.util.logging.Logger;

/**
 * A client that is used to invoke the deployment of a plugin into an ISC Runtime environment.
 */
public class IscDeployClient {

	  private final static java.lang.String copyright = Copyright.ISC_v500;

	  /**
	   * State is static: parseArguments fills it, and main then passes it to deploy.
	   */
	  static private String updateSiteUrl;
	  static private String userID;
      static private String password;
      static private String urlRequested;
	  static private Logger logger;
	  static {
		IscDeployClient.logger = Logger.getLogger(IscDeployClient.class.getName());
	  }
	  static private String CLASSNAME = "IscDeployClient";
	  /**
	   * Sent unchanged as the Check form field of the deploy request. It stays "false" unless a
	   * fifth argument is given.
	   */
	  static private String restartCheck="false";
	/**
	 * Creates the HttpUrlConnection that connects to the deploy servlet and 
	 * deploys the plugin.
	 */
	public static void main(String args[]) 
	{
		String result;
		IscDeployClient.logger.entering(IscDeployClient.CLASSNAME,"main"+args);
		int success = parseArguments(args);
		if(success==IscClientConstants.SUCCESS){
			try{
				result = deploy(IscDeployClient.updateSiteUrl,userID,password,
						        		urlRequested);
				System.out.println(result);	
				// The server's response text becomes the exit code, so it must parse as an
				// integer. If it does not, the exception is printed and main exits with
				// BAD_RESPONSE (5).
				System.exit(new Integer(result).intValue());
			}
			catch(java.lang.Exception e){
				System.out.println("<" + e + ">");
				System.exit(IscClientConstants.BAD_RESPONSE);
			}
		} 
		else{
			System.out.println(success);
			System.exit(success);
		}	
	}

	
	/**
	 * Method deploy -- creates the IscHttpClient instance that connects to the 
	 * deploy servlet
	 * @param updateSiteUrl - the directory of the update site containing site.xml
	 * @param userName - the userid to be used to access the deploy servlet 
	 * @param password - the password corresponding to the userid
	 * @param url - the url of the machine containing the deploy servlet  
	 * @return String return code indicating the outcome of the deployment
	 */
	public static String deploy(String updateSiteUrl, String userName, String password,
			String url) throws Exception 
	{
		String retval = null;
		IscDeployClient.logger.entering(IscDeployClient.CLASSNAME,"deploy updatesite:"+updateSiteUrl+"User:"+userName);
		
		if(!url.startsWith("http://"))
			url = "http://"+url;
		IscHttpClient httpclient = new IscHttpClient(userName,password,url);
		httpclient.restartRequired=IscDeployClient.restartCheck;
		//check for file existence
		String thisUpdateSiteUrl = updateSiteUrl;
		//Take care of some issues with URLs
		if(thisUpdateSiteUrl.lastIndexOf('/')!=-1){
			thisUpdateSiteUrl = thisUpdateSiteUrl.replace('/',File.separatorChar);
		}else if(thisUpdateSiteUrl.lastIndexOf('\\')!=-1){
			thisUpdateSiteUrl = thisUpdateSiteUrl.replace('\\',File.separatorChar);
		}
		// The update site must be a local directory containing site.xml. If it is not,
		// INVALID_UPDATESITE (6) is returned without contacting the server.
		File siteXmlFile = new File(thisUpdateSiteUrl + File.separatorChar + "site.xml");
		if(siteXmlFile.exists())
		{
			// The path as the user typed it is what the server receives as updateSiteUrl.
			IscHttpClient.updateSiteUrl = updateSiteUrl;
			retval = httpclient.executeDeployRequest();
		}
		else{
			retval = (new Integer(IscClientConstants.INVALID_UPDATESITE)).toString();
		}
		IscDeployClient.logger.exiting(IscDeployClient.CLASSNAME,"deploy"+retval);
		return retval;
	    
	}//end deploy
	
	
	
	/**
	 * Method checkArguments - validates parameters supplied by the user, returns 
	 * 0 or success or 3 for errors in the URL
	 * @param url - the url of the machine containing the deploy servlet  
	 * @return int - return code of whether the URL passed vlaidates
	 */
	public static int checkArguments(String url){
		String urlstring;
		IscDeployClient.logger.entering(IscDeployClient.CLASSNAME,"checkArguments");
		URL requestedURL = null;
		try{
			requestedURL = new URL(url);
		}
		catch(Exception e){
			IscDeployClient.logger.exiting(IscDeployClient.CLASSNAME,"checkArguments"+IscClientConstants.ERROR_URL);
			return IscClientConstants.ERROR_URL;
		}
		//Check if the server is local
		boolean servletHostLocal = false;
		String host = requestedURL.getHost().toLowerCase();
		if(host.equals("localhost")||host.equals("127.0.0.1" )){
			servletHostLocal = true;
		}
		else{
			java.net.InetAddress inetAddrV4;
			try{
				inetAddrV4 = java.net.InetAddress.getLocalHost();
			}
			catch(Exception e){
				IscDeployClient.logger.exiting(IscDeployClient.CLASSNAME,"checkArguments"+IscClientConstants.ERROR_URL);
				return IscClientConstants.ERROR_URL;
			}
			String ipAddressV4 = inetAddrV4.getHostAddress();
  			String localHostName = inetAddrV4.getHostName();
  			// The name test is a substring match. A host of "myhost.example.com" counts as local
  			// when the local name is "myhost".
  			if(( host.equals(ipAddressV4)||host.indexOf(localHostName.toLowerCase())!=-1)){
  				servletHostLocal = true;
  			}
		}
		if(servletHostLocal){
			// getFile includes any query string, so a URL ending in "?x=1" fails the path
			// comparison.
			urlstring = requestedURL.getFile();
			if(urlstring.equals("/ISCComponentManager/ISCComponentManagerServlet")){
				IscDeployClient.logger.fine("Servlet requested does not match"+"/ISCComponentManager/ISCComponentManagerServlet");
				IscDeployClient.logger.exiting(IscDeployClient.CLASSNAME,"checkArguments"+IscClientConstants.SUCCESS);
				return IscClientConstants.SUCCESS;
			}
			else{
				IscDeployClient.logger.exiting(IscDeployClient.CLASSNAME,"checkArguments"+IscClientConstants.ERROR_URL);
				return IscClientConstants.ERROR_URL;
			}
		}
		else{
	
			IscDeployClient.logger.fine("Remote server not supported");
			IscDeployClient.logger.exiting(IscDeployClient.CLASSNAME,"checkArguments"+IscClientConstants.ERROR_URL);
			return IscClientConstants.ERROR_URL;
		}
	}//end checkArguments

	/**
	 * Method parseArguments - validates parameters supplied by the user, returns 
	 * 0 for success or 10 if the number of arguments is in error and returns
	 * 3 if there is an error in the URL
	 * @param args - string array containing the arguments provided by the user  
	 * @return int - return code
	 */
	public static int parseArguments(String [] args){
		// Four or five arguments are taken positionally: update site, user ID, password, servlet
		// URL, and an optional restart flag. With no arguments, the same four values are read from
		// standard input. One to three, or six and more, print usage and return
		// ERROR_CMDLINE_NUM_OF_ARGS (10).
		IscDeployClient.logger.entering(IscDeployClient.CLASSNAME,"parseArguments"+args);
		if ((args.length != 4) && args.length !=5 ){
			if(args.length <1){
				// examine and translate command line char encoding if necessary
				SortedMap sm = Charset.availableCharsets();
				Charset cs = null;
				if (null != sm) {
					cs = (Charset) sm.get("UTF-8");
				}
	
				java.io.BufferedReader inbuf = null;
				if (null != cs) {
					inbuf = new java.io.BufferedReader(new java.io.InputStreamReader(System.in, cs));
				} else {
					inbuf = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
				}
				try {
					// If no input is waiting yet, the user is prompted for each value. If input is
					// already buffered, as with piped input, the same four lines are read without
					// prompts in the same order.
					if (!inbuf.ready()) {
						//prompt for the values
						System.out.print("Enter the update Site URL: ");
						// readLine returns null at end of input. A null value is kept, and a null
						// URL makes checkArguments return ERROR_URL.
						IscDeployClient.updateSiteUrl = inbuf.readLine();
						if (null != IscDeployClient.updateSiteUrl)
							IscDeployClient.updateSiteUrl = IscDeployClient.updateSiteUrl.trim();
						System.out.print("Enter the user ID of a valid user: ");
						IscDeployClient.userID = inbuf.readLine();
						if (null != IscDeployClient.userID)
							IscDeployClient.userID = IscDeployClient.userID.trim();

						System.out.print("Enter the user password: ");
						IscDeployClient.password = inbuf.readLine();
						if (null != IscDeployClient.password)
							IscDeployClient.password = IscDeployClient.password.trim();
						
						System.out.print("Enter the fully-qualified host name, plus the port number, plus the" 
								+" Deployment Servlet. Example: http://localhost:port/ISCComponentManager/ISCComponentManagerServlet: ");
						IscDeployClient.urlRequested = inbuf.readLine();
						if (null != IscDeployClient.urlRequested)
							IscDeployClient.urlRequested = IscDeployClient.urlRequested.trim();

					} else {
						IscDeployClient.updateSiteUrl = inbuf.readLine();
						if (null != IscDeployClient.updateSiteUrl)
							IscDeployClient.updateSiteUrl = IscDeployClient.updateSiteUrl.trim();
						IscDeployClient.userID = inbuf.readLine();
						if (null != IscDeployClient.userID)
							IscDeployClient.userID = IscDeployClient.userID.trim();
						IscDeployClient.password = inbuf.readLine();
						if (null != IscDeployClient.password)
							IscDeployClient.password = IscDeployClient.password.trim();
						IscDeployClient.urlRequested = inbuf.readLine();
						if (null != IscDeployClient.urlRequested)
							IscDeployClient.urlRequested = IscDeployClient.urlRequested.trim();
					}
					// Closing the reader also closes System.in.
					inbuf.close();
					int success = checkArguments(IscDeployClient.urlRequested);
					if(success==IscClientConstants.SUCCESS){
						return IscClientConstants.SUCCESS;
					}
					else{
						return success;
					}
				}
				catch(java.io.IOException e){
					System.out.println("<" + e + ">");
				}
			}
			else{
				IscDeployClient.usage();
			    IscDeployClient.logger.exiting(IscDeployClient.CLASSNAME,"parseArguments"+IscClientConstants.ERROR_CMDLINE_NUM_OF_ARGS);
				return IscClientConstants.ERROR_CMDLINE_NUM_OF_ARGS;
			}
		}
		else {
			IscDeployClient.updateSiteUrl= args[0].trim();
			IscDeployClient.userID = args[1].trim();
			IscDeployClient.password = args[2].trim();
			IscDeployClient.urlRequested = args[3].trim();
			if(args.length==5)
				IscDeployClient.restartCheck = args[4].trim();
			
			int success = checkArguments(IscDeployClient.urlRequested);
			if(success != IscClientConstants.SUCCESS){
				IscDeployClient.logger.exiting(IscDeployClient.CLASSNAME,"parseArguments"+success);
				return success;				
			}
			else{
				IscDeployClient.logger.exiting(IscDeployClient.CLASSNAME,"parseArguments"+IscClientConstants.SUCCESS);
				return IscClientConstants.SUCCESS;
			}
		}
		// Reached only when reading standard input failed.
		return IscClientConstants.ERROR;
	}//end parseArguments


	/**
	 * The text comes from bundle key deployUsage, and MessageFormat quoting rules apply to it.
	 */
	public static void usage(){
	    String msg = null;
	    java.util.ResourceBundle rb = java.util.ResourceBundle.getBundle("com.ibm.isc.client.deploy.CLI.client");
	    String strFormat = rb.getString("deployUsage");
	    Object[] formatArgs = new Object[0];
	    msg = java.text.MessageFormat.format(strFormat, formatArgs);
	    System.out.println(msg);
	  }
}//end class IscDeployClient
