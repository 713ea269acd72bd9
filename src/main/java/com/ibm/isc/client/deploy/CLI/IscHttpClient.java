/*
 * Sends one authenticated multipart POST to a servlet URL asking it to deploy, replace,
 * prerequisite-check, remove or dependency-check a console component, and returns the outcome as a
 * string. main validates five arguments, and go dispatches on the flag to a static helper. Each
 * helper builds an instance, stores the war path or component uid in a static field, then calls an
 * execute method. Every execute method runs setupBasicRequest before executeRequest, because
 * request headers can no longer be set once the output stream is opened. The result is the body of
 * a 200 response or a decimal code from IscClientConstants.
 */
package com.ibm.isc.client.deploy.CLI;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import java.util.Base64;

/**
 * IscHttpClient
 * This class handles the creation of the client request to be sent to execute ISC Management operations
 * on a remote machine
 */

public class IscHttpClient {

	  private final static java.lang.String copyright = Copyright.ISC_v500;
		  
	/**
	 * Parsed and opened in the constructor; an HttpURLConnection carries one request, so each
	 * instance serves a single execute call.
	 */
	private URL  url;
	private HttpURLConnection httpurlconnection ;
	/**
	 * Body of the last 200 response, shown by showResponse; stays null on every other outcome.
	 */
	private String response;
	static public java.io.File warfile;
	/**
	 * Static, so the value is shared by all instances and must be set just before the execute call
	 * that sends it. Only the remove and dependency-check requests read componentUid; all others
	 * read updateSiteUrl.
	 */
	static public String componentUid;
	static public String updateSiteUrl;
	/**
	 * Sent as the Check field by executeDeployRequest; if it is left null, string concatenation
	 * sends the text null.
	 */
	public String restartRequired;
	public String user;
	public String pwd;
	
	/**
	 * new URL throws for a string without a scheme, and openConnection does not yet contact the
	 * server.
	 */
	public IscHttpClient(String userid, String password, String requestedURL) throws Exception{
		
        url = new URL(requestedURL);
        httpurlconnection = (HttpURLConnection)url.openConnection();
        user = userid;
        pwd  = password;
	}
		
	public void setupBasicRequest() throws java.lang.Exception{
		
		httpurlconnection.setAllowUserInteraction(true);
		httpurlconnection.setDoOutput(true);
		httpurlconnection.setDoInput(true);
		
		httpurlconnection.setRequestProperty("User-Agent", "ISC Command Line Interface");
		
		// This boundary must equal the one executeRequest writes, which prefixes it with two
		// hyphens.
		httpurlconnection.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=------------------------"
				+"12012133613061");
		// Basic authentication header
	    String authString = user + ":" + pwd; 
	    
	    // The credentials are encoded with the platform default charset; for user a and password
	    // b, the text a:b becomes the header value Basic YTpi.
	    httpurlconnection.setRequestProperty("Authorization",
	    		"Basic " + Base64.getEncoder().encodeToString(authString.getBytes()));
		httpurlconnection.setRequestMethod("POST");
		
		httpurlconnection.setUseCaches(false);
	}
	
	public String executeDeployRequest() throws Exception{
		setupBasicRequest();
		return executeRequest("deploy",restartRequired);
	}

	public String executeReplaceRequest() throws Exception{
		setupBasicRequest();
		return executeRequest("replace",null);
	}
	
	/**
	 * A prerequisite check is the deploy service with Check set to on, just as
	 * executeDependChkRequest is the remove service with Check on.
	 */
	public String executePreReqChkRequest() throws Exception{
		setupBasicRequest();
		return executeRequest("deploy","on");
	}
	
	public String executeRemoveRequest() throws Exception{
		setupBasicRequest();
		return executeRequest("remove",null);
	}

	public String executeDependChkRequest() throws Exception{
		setupBasicRequest();
		return executeRequest("remove","on");
	}
	
	/**
	 * Writes the service, Check and target fields as a multipart body, then maps the reply. A
	 * failure while opening or writing prints and returns "4", a 200 returns the body, a 401
	 * returns "104", and any other status returns "5". An IOException while reading the reply
	 * prints to standard error and returns "5".
	 */
	private String executeRequest(String service, String check) throws Exception{

		String responseCode = new Integer(IscClientConstants.SUCCESS).toString();
		
	    BufferedOutputStream os = null;
	    try
	    {
		try
		{
		    // getOutputStream is where the connection is made, so an unreachable host is caught by
		    // the inner catch and reported as SERVER_NOT_FOUND.
		    os = new BufferedOutputStream(
		    	     httpurlconnection.getOutputStream());
		    String boundary = "------------------------12012133613061";
		    PrintWriter writer = new PrintWriter(os);
		    String msg_begin = "--" + boundary + "\r\n";
		    writer.print(msg_begin);
		    //Writing service name to be executed
		    writer.print("Content-Disposition: form-data; name=\"myButton\" \r\n\r\n");
		    writer.print(service + "\r\n");
		    msg_begin = "--" + boundary + "\r\n";
		    writer.print(msg_begin);
		    writer.print("Content-Disposition: form-data; name=\"Check\" \r\n\r\n");
		    writer.print(check + "\r\n");
		    msg_begin = "--" + boundary + "\r\n";
		    writer.print(msg_begin);
		    if(service.equals("remove")){
		        writer.print("Content-Disposition: form-data; name=\"componentUID\" \r\n\r\n");
			    writer.print(componentUid + "\r\n");
		    } else {
		        writer.print("Content-Disposition: form-data; name=\"updateSiteUrl\" \r\n\r\n");
		        writer.print(updateSiteUrl + "\r\n");
		    }

		    writer.print("\r\n");
		    msg_begin = "--" + boundary + "--\r\n";
		    writer.print(msg_begin);
		    // The PrintWriter buffers on top of os, and the finally block closes only os, so
		    // without this flush the body could be cut short.
		    writer.flush();
		    
	    }
	    catch (Exception e){
	    	System.out.println(IscClientConstants.SERVER_NOT_FOUND);
	    	responseCode = new Integer(IscClientConstants.SERVER_NOT_FOUND).toString();
	    	return responseCode;
	    }
	    finally {
	        // Closing the output stream completes the request body before getResponseCode sends it
	        // and waits for the status.
	        if (os != null) {
	          try {
	              os.close();
	            } catch (IOException e) {
	            }
	        }
	    }
    	 
    	 if(httpurlconnection.getResponseCode()==HttpURLConnection.HTTP_OK){
         	 java.io.BufferedReader in = null;
         	 in = new BufferedReader(
                     new InputStreamReader(httpurlconnection.getInputStream()));    	
	    	 StringBuffer inbuf = new StringBuffer();
	    	 String line;
	    	 try {
	    		 // readLine drops line terminators, so a body of "1001\n" comes back as "1001",
	    		 // and several lines are joined with no separator.
	    		 while ((line = in.readLine()) != null) {
	    			 inbuf.append(line);
	    		 }
	    	 }
	    	 finally {
	    		 in.close();
	    	 }

            response = inbuf.toString();
            return response;
    	 }
    	 else if(httpurlconnection.getResponseCode()==HttpURLConnection.HTTP_UNAUTHORIZED){
	    	 return new Integer(IscClientConstants.INVALID_CREDENTIALS).toString();
    	 }
    	 else{
    		 return new Integer(IscClientConstants.BAD_RESPONSE).toString(); 
    	 }
	    }
	    catch (IOException e){
	    	System.err.println("HTTP Error: " + e);
	    	responseCode = new Integer(IscClientConstants.BAD_RESPONSE).toString();
	    }
        return responseCode;
	}
	
	public void showResponse(){
		System.out.println(response);
	}

	  /**
	   * The main method of the client.  It is called from the command line with
	   * the arguments described in usage().
	   */
	  public static void main(String[] args) {
	   
	    // A rejected argument list and an exception from go both end with exit code 11; a
	    // completed request exits with 0 whatever code it returned.
	    int success = parseArguments(args);
	    if(success==IscClientConstants.SUCCESS){
		    try
			{
		    	String result;
			    
			    // Argument order is flag, war file or component uid, user id, password, servlet
			    // URL.
			    result = IscHttpClient.go(args[0],args[1],args[2],args[3],args[4]);
	    		System.out.println(result);
			    System.exit(IscClientConstants.SUCCESS);
			}
			catch(java.lang.Exception e){
				System.out.println("<" + e + ">");
			}
	    } 
		System.exit(IscClientConstants.ERROR_CMDLINE_SYNTAX);
	  } 

	  public static String go(String service, String fileName, String userName, String password,
				String url) throws Exception {
		String deployService = new String ("-d");
		String preReqChkService = new String ("-p");
		String replaceService = new String ("-m");
		String removeService = new String ("-r");
		String dependChkService = new String ("-c");
		if(service.equals(deployService)){
		    return deploy(fileName,userName, password, url);
		}
		else if(service.equals(preReqChkService)){
		    return preReqChk(fileName,userName, password, url);
		}
		else if(service.equals(replaceService)) {
		    return replace(fileName,userName, password, url);
		}
		else if (service.equals(removeService)){
		    return remove(fileName,userName,password, url);
		}
		else if (service.equals(dependChkService)){
		    return dependChk(fileName,userName,password, url);
		}
		else {
		    return new Integer(IscClientConstants.ERROR_CMDLINE_SYNTAX).toString();
		}
	  }

	  /**
	   * Creating a File does not touch the file system, so a missing war file is not detected
	   * here.
	   */
	  public static java.io.File createFile(String name) throws IOException {
			return new File(name);
	  }

	  public static String deploy(String fileName, String userName, String password,
					String url) throws Exception {
		File plugin;
		IscHttpClient httpclient = new IscHttpClient(userName,password,url);
		plugin = createFile(fileName);
		// The path sent is the one File normalizes, for example with a trailing separator dropped.
		IscHttpClient.updateSiteUrl = plugin.getPath();
		return (httpclient.executeDeployRequest());
	  }
	  
	  public static String replace(String fileName, String userName, String password,
				String url) throws Exception {
		File plugin;
		IscHttpClient httpclient = new IscHttpClient(userName,password,url);
		plugin = createFile(fileName);
		IscHttpClient.updateSiteUrl = plugin.getPath();
		return (httpclient.executeReplaceRequest());
	  }


	  public static String preReqChk(String fileName, String userName, String password,
				String url) throws Exception {
		File plugin;
		IscHttpClient httpclient = new IscHttpClient(userName,password,url);
		plugin = createFile(fileName);
		IscHttpClient.updateSiteUrl = plugin.getPath();
		return (httpclient.executePreReqChkRequest());
	  }

	  public static String remove(String componentUid, String userName, String password,
				String url) throws Exception {
				IscHttpClient httpclient = new IscHttpClient(userName,password,url);
				IscHttpClient.componentUid = componentUid;
				return (httpclient.executeRemoveRequest());
		
	  }

	  public static String dependChk(String componentUid, String userName, String password,
				String url) throws Exception{
				IscHttpClient httpclient = new IscHttpClient(userName,password,url);
				IscHttpClient.componentUid = componentUid;
				return (httpclient.executeDependChkRequest());
	  }

	  /**
	   * Checks only the count and the flag in args[0]; the other four values are passed on
	   * unchecked.
	   */
	  public static int parseArguments(String [] args) {
	    
		    if (args.length != 5){
		    	usage();
		    	return IscClientConstants.ERROR_CMDLINE_NUM_OF_ARGS;
		    }
		    else {
		    	String service = new String(args[0]);
		    	String fileName = new String (args[1]); 
		    	String deployService = new String ("-d");
		    	String preReqChkService = new String ("-p");
		    	String replaceService = new String ("-m");
		    	String removeService= new String ("-r");  
		    	String dependChkService= new String ("-c");
		    	// The non-short-circuit | evaluates all five comparisons, which gives the same
		    	// result as || because equals has no side effects.
		    	if ((service.equals(deployService)
		    			| service.equals(replaceService)) 
		    			| (service.equals(preReqChkService)
		    			| service.equals(removeService) )
				    	| service.equals(dependChkService))
				return IscClientConstants.SUCCESS;
			else{
				usage();
				return IscClientConstants.ERROR_CMDLINE_SYNTAX;
		    	}
		    }

	    }
	    public static void usage() {
	        System.out.println("Invokation: com.ibm.isc.client.deploy.CLI.IscHttpClient "
					+ "[<-d|-m|-p> <warfile>] | [<-r|-c> <component uid>]" +
							" <userid> <password> <URL of the deploy context root>"); 
			System.out.println("where\t-d is deploy");
			System.out.println("    \t-m is replace");
			System.out.println(" \t\t-p is prerequiste check");
			System.out.println("\t\t-r is remove");
			System.out.println("\t\t-c is dependency check");
			System.out.println("    \t<userid> is the userid of a user belonging to the iscadmins group" );
			System.out.println("\t\t<password> is the password of the user" );
			System.out.println(
					"\t\t<URL of the deploy context root> is the fully qualified hostname of the ISC + ");
			System.out.println("\t\tthe deploy context root");
			System.out.println("While deploying a component, replacing a component or doing a "+
					"prerequiste check, the parameter that follows -d or -m or -p is the name of the " +
					"console component war file.  While removing a component or doing a dependency " +
					"check, -r or -c flags are  used and the next paramter is the console component uid. ");
	      }

}
