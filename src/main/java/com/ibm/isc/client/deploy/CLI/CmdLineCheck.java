/*
 * Validates the argument list of a start, stop or general command and turns it into a process exit
 * code of SUCCESS or SYNTAX_ERROR. main reads os.name and the first argument, hands the whole
 * array to one of five count checkers, and exits with whatever that checker returns. A checker
 * that rejects its input first prints the matching usage text. The usage methods load that text
 * from the com.ibm.isc.client.deploy.CLI.client resource bundle and pass it through MessageFormat
 * with no arguments.
 */
package com.ibm.isc.client.deploy.CLI;

////////////////////////////////////////////////////////////////////////////////
public class CmdLineCheck {

	private final static java.lang.String copyright = Copyright.ISC_v500;

	public static final int SUCCESS = 0;
	public static final int SYNTAX_ERROR = 1;

  /**
   * The first argument picks the command. With no arguments, args[0] throws, and the catch prints
   * the general usage and exits with SYNTAX_ERROR. On OS/400, a first word other than start or
   * stop returns without calling exit.
   */
  public static void main(String[] args) {
    try
		{
      //Check to see if we are running on OS400
	    String os = java.lang.System.getProperty("os.name");
	    // The name match ignores case, so any capitalisation of OS/400 selects the OS/400
	    // checkers.
	    if (os != null && os.equalsIgnoreCase("OS/400"))
	    {
		    if(args[0].equalsIgnoreCase("start")){
		      java.lang.System.exit(parseArgumentsOS400Start(args));
		    }
		    else{
		      if(args[0].equalsIgnoreCase("stop")){
		        java.lang.System.exit(parseArgumentsOS400Stop(args));
		      }
		    }
	    }
	    else
	    {
	      if(args[0].equalsIgnoreCase("start")){
	        java.lang.System.exit(parseArgumentsStart(args));
	      }
	      else{
	        if(args[0].equalsIgnoreCase("stop")){
	          java.lang.System.exit(parseArgumentsStop(args));
	        }
	        else{
	          // Every first word other than start or stop, including -help, lands here and is
	          // judged by the total argument count.
	          java.lang.System.exit(parseArguments(args));
	        }
	      }
	    }
	  }
	  catch (Exception e) {
	    CmdLineCheck.usage();
	    java.lang.System.exit(SYNTAX_ERROR);
	  }
	}
  
  /**
   * Accepts exactly three arguments, or one argument that is not a help flag. For example,
   * {"status"} gives SUCCESS, while {"-?"} or {"a","b"} print the general usage and give
   * SYNTAX_ERROR.
   */
  public static int parseArguments(String args[]) {
    if (args.length==3){
      return SUCCESS;
    }
    else if(args.length==1){
        if (args[0].equalsIgnoreCase("-help") || args[0].equalsIgnoreCase("-?")){
          CmdLineCheck.usage("general");
          return SYNTAX_ERROR;
        }
        else{
          return SUCCESS;
        }
    }
    else{
      CmdLineCheck.usage("general");
      return SYNTAX_ERROR;
    }
  }
  
  
  /**
   * args[0] is the word start, so at least one more argument is required; {"start"} alone prints
   * usage, and only args[1] is checked for a help flag.
   */
  public static int parseArgumentsStart(String args[]) {
    if (args.length>=2){
        if (args[1].equalsIgnoreCase("-help") || args[1].equalsIgnoreCase("-?")){
          CmdLineCheck.usage("start");
          return SYNTAX_ERROR;
        }
        else{
          return SUCCESS;
        }
    }
    else{
      CmdLineCheck.usage("start");
      return SYNTAX_ERROR;
    }
  }
  
  public static int parseArgumentsStop(String args[]) {
    // Any count of two or more except three passes: {"stop","x"} and {"stop","x","y","z"} succeed,
    // while {"stop","x","y"} prints usage.
    if (args.length>=2 && args.length!=3){
        if (args[1].equalsIgnoreCase("-help") || args[1].equalsIgnoreCase("-?")){
          CmdLineCheck.usage("stop");
          return SYNTAX_ERROR;
        }
        else{
          return SUCCESS;
        }
    }
    else{
      CmdLineCheck.usage("stop");
      return SYNTAX_ERROR;
    }
  }
  
  
  public static int parseArgumentsOS400Start(String args[]) {
    if (args.length==3){
      return SUCCESS;
    }
    else{
      CmdLineCheck.usageOS400("Start");
      return SYNTAX_ERROR;
    }
  }
  
  public static int parseArgumentsOS400Stop(String args[]) {
    // Three arguments, or five or more, pass; four prints the Stop usage.
    if (args.length>=3 && args.length!=4){
        if (args[1].equalsIgnoreCase("-help") || args[1].equalsIgnoreCase("-?")){
          CmdLineCheck.usageOS400("Stop");
          return SYNTAX_ERROR;
        }
        else{
          return SUCCESS;
        }
    }
    else{
      CmdLineCheck.usageOS400("Stop");
      return SYNTAX_ERROR;
    }
  }
  
  public static void usageOS400(String type) {
    
    String msg = null;
    java.util.ResourceBundle rb = java.util.ResourceBundle.getBundle("com.ibm.isc.client.deploy.CLI.client");

    String strFormat = "";
    // A type other than Start or Stop leaves strFormat empty, so a blank line is printed.
    if(type.equalsIgnoreCase("Start")){
      strFormat = rb.getString("IscServerManagerUsageOS400Start");
    }
    else{
      if(type.equalsIgnoreCase("Stop")){
        strFormat = rb.getString("IscServerManagerUsageOS400Stop");
      }
    }
    
    Object[] formatArgs = new Object[0];
    
    // Even with an empty argument array, MessageFormat applies its quoting rules, so a single
    // apostrophe in the bundle text is consumed and a doubled one prints as one.
    msg = java.text.MessageFormat.format(strFormat, formatArgs);
    
    System.out.println(msg);
}

public static void usage(String type) {
    
    String msg = null;
    java.util.ResourceBundle rb = java.util.ResourceBundle.getBundle("com.ibm.isc.client.deploy.CLI.client");

    String strFormat = "";
    
    // Any type other than start or stop, compared without case, falls back to the general usage
    // text.
    if(type.equalsIgnoreCase("start")){
      strFormat = rb.getString("IscServerManagerUsageStart");
    }
    else{
      if(type.equalsIgnoreCase("stop")){
        strFormat = rb.getString("IscServerManagerUsageStop");
      }
      else {
        strFormat = rb.getString("IscServerManagerUsage");
      }
    }
    
    Object[] formatArgs = new Object[0];
    
    msg = java.text.MessageFormat.format(strFormat, formatArgs);
    
    System.out.println(msg);
}

public static void usage() {
    
    String msg = null;
    java.util.ResourceBundle rb = java.util.ResourceBundle.getBundle("com.ibm.isc.client.deploy.CLI.client");

    String strFormat = rb.getString("IscServerManagerUsage");
    
    Object[] formatArgs = new Object[0];
    
    msg = java.text.MessageFormat.format(strFormat, formatArgs);
    
    System.out.println(msg);
    
  }
  
}
